/*
 * Runs save, submit and delete on quo_quote, and save on sou_quote, against the seeded data. It
 * checks the fields the save fills, the messages and billstatus of each refusal, and which bills a
 * batch keeps. The static helpers here are shared with the other test classes.
 */
package kd.scm.quo.opplugin;

import static kd.scm.quo.example.QuoteExample.daysFromNow;
import static kd.scm.quo.example.QuoteExample.load;
import static kd.scm.quo.example.QuoteExample.obj;
import static kd.scm.quo.example.QuoteExample.quote;
import static kd.scm.quo.example.QuoteExample.run;
import static kd.scm.quo.example.QuoteExample.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.OperationServiceHelper;
import kd.scm.quo.example.QuoteExample;

/**
 * Save, submit and delete of a quote, and the sourcing quote's save, through the runner.
 */
public class QuoQuoteOperationTest {

    @BeforeEach
    public void seed() {
        QuoteExample.seed();
    }

    /**
     * Each entry reads "Level message", so warnings and infos are listed beside errors.
     */
    static List<String> messages(OperationResult result) {
        List<String> messages = new ArrayList<String>();
        for (OperateErrorInfo info : result.getAllErrorInfo()) {
            messages.add(info.getLevel() + " " + info.getMessage());
        }
        return messages;
    }

    static DynamicObject line(DynamicObject bill) {
        return bill.getDynamicObjectCollection("materialentry").get(0);
    }

    /**
     * Saves through the operation, ignores its result and returns the same object, which callers
     * then use by its id.
     */
    static DynamicObject stored(DynamicObject quote) {
        run("save", "quo_quote", quote, new OperateOption());
        return quote;
    }

    private static String submit(DynamicObject quote) {
        // The passed object is submitted after saving, not a reload, and the stored billstatus is
        // read afterwards.
        OperationResult result = run("submit", "quo_quote", stored(quote), new OperateOption());
        return messages(result) + " " + load("quo_quote", quote.getPkValue()).getString("billstatus");
    }

    @Test
    public void saveFillsRateCurrencyAndBaseQuantities() {
        DynamicObject quote = quote("Q1");
        assertEquals("[]", messages(run("save", "quo_quote", quote, new OperateOption())).toString());
        DynamicObject line = line(load("quo_quote", quote.getPkValue()));
        // exrate 0.14 is the seeded CNY to USD rate, 2 is USD, 1 is pcs, and 60 and 48 are 5 and 4
        // boxes times 12.
        assertEquals("0.14 2 1 60 48", line.get("exrate") + " " + line.get("quotecurr.id") + " " + line.get("basicunit.id") + " "
                + line.get("basicqty") + " " + line.get("cfmbaseqty"));
        assertEquals("A", load("quo_quote", quote.getPkValue()).getString("billstatus"));
    }

    @Test
    public void sourcingQuoteSaveFillsBaseQuantitiesOnly() {
        DynamicObject quote = quote("Q1");
        run("save", "sou_quote", quote, new OperateOption());
        DynamicObject line = line(load("sou_quote", quote.getPkValue()));
        // The sourcing save leaves exrate null but still converts 5 and 4 boxes to 60 and 48.
        assertEquals("null 60 48", line.get("exrate") + " " + line.get("basicqty") + " " + line.get("cfmbaseqty"));
    }

    @Test
    public void saveRefusesOtherPartnersSupplierAndMissingInquiry() {
        save("bd_supplier", obj("id", 200L, "bizpartner", 20L, "enable", "1", "org", 1L));
        DynamicObject other = quote("Q1"), empty = quote("Q2"), unknown = quote("Q3");
        other.set("supplier", obj("id", 200L));
        empty.set("inquiryno", "");
        unknown.set("inquiryno", "INQ-X");
        OperationResult result = OperationServiceHelper.executeOperate("save", "quo_quote",
                new DynamicObject[] { other, empty, unknown }, new OperateOption());
        // One message per bill in bill order: another partner's supplier, an empty inquiryno and
        // an unknown one. No bill succeeds.
        assertEquals("[Error 引入不成功。, Error 询价单号不能为空。, Error 询价单号(INQ-X)不存在。]", messages(result).toString());
        assertEquals("[]", result.getSuccessPkIds().toString());
    }

    @Test
    public void baseQuantityIsKeptUnlessImportedAndSameUnitIsNotConverted() {
        DynamicObject kept = quote("Q1"), imported = quote("Q2"), sameUnit = quote("Q3");
        // basicunit and basicqty set beforehand: a plain save keeps 7, an import with importtype
        // "new" recalculates 60, and a unit already equal to pcs leaves 5 unconverted.
        line(kept).set("basicunit", obj("id", 1L));
        line(kept).set("basicqty", 7);
        line(imported).set("basicunit", obj("id", 1L));
        line(imported).set("basicqty", 7);
        line(sameUnit).set("unit", obj("id", 1L));
        OperateOption importOption = new OperateOption();
        importOption.setVariableValue("importtype", "new");
        run("save", "quo_quote", kept, new OperateOption());
        run("save", "quo_quote", imported, importOption);
        run("save", "quo_quote", sameUnit, new OperateOption());
        // Read from the passed objects, not reloads, so this relies on the save writing into them.
        assertEquals("7 60 5", line(kept).get("basicqty") + " " + line(imported).get("basicqty") + " " + line(sameUnit).get("basicqty"));
    }

    @Test
    public void submitChecksDeadlineRatesAndQuotedLines() {
        assertEquals("[] B", submit(quote("Q1")));
        DynamicObject expired = quote("Q2");
        expired.set("enddate", daysFromNow(-1));
        assertEquals("[Error 截止报价时间已过。] A", submit(expired));
        DynamicObject noRate = quote("Q3");
        // Saved through the operation, which fills exrate, then cleared and stored directly so
        // that the null reaches submit.
        stored(noRate);
        line(noRate).set("exrate", null);
        save("quo_quote", noRate);
        assertEquals("[Error 第1行汇率为空,请与采购商联系维护汇率关系。\n]",
                messages(run("submit", "quo_quote", noRate, new OperateOption())).toString());
        DynamicObject unquoted = quote("Q4");
        line(unquoted).set("taxprice", 0);
        // The only line has taxprice 0, so no line counts as quoted and billstatus stays A.
        assertEquals("[Error 请至少对一个商品进行有效报价。] A", submit(unquoted));
    }

    @Test
    public void submitWarnsOfMissingValuesAndEnforcesWholeInquiry() {
        DynamicObject noTaxRate = quote("Q1");
        line(noTaxRate).set("taxrate", 0);
        // A zero tax rate only warns: the submit still reaches B.
        assertEquals("[Warning 商品明细分录有商品未填税率(税率为0)或报价：\n税率为空(税率为0)\n] B", submit(noTaxRate));
        DynamicObject whole = quote("Q2");
        // The flag is set on the quote; the seeded inquiry keeps totalinquiry false. The extra
        // line with taxprice 0 is then refused.
        whole.set("totalinquiry", true);
        whole.getDynamicObjectCollection("materialentry").add(obj("taxprice", 0, "taxrate", 13));
        assertEquals("[Error 询价单是整单询价，必须对全部商品进行报价。] A", submit(whole));
    }

    @Test
    public void deleteKeepsQuotesOutsideTheUsersScope() {
        DynamicObject otherPartner = quote("Q1"), unaudited = quote("Q2"), audited = quote("Q3");
        otherPartner.set("bizpartner", obj("id", 20L));
        unaudited.set("origin", "2");
        unaudited.set("billstatus", "A");
        audited.set("origin", "2");
        audited.set("billstatus", "C");
        DynamicObject[] quotes = { stored(otherPartner), stored(unaudited), stored(audited) };
        OperationResult result = OperationServiceHelper.executeOperate("delete", "quo_quote", quotes, new OperateOption());
        // Two refusals: partner 20, and the origin "2" quote still in A. Only the audited origin
        // "2" quote is deleted, so its load gives null.
        assertEquals("[Error 操作不成功。, Error 操作不成功。]", messages(result).toString());
        assertEquals("Q1 Q2 null", load("quo_quote", otherPartner.getPkValue()).get("billno") + " "
                + load("quo_quote", unaudited.getPkValue()).get("billno") + " " + load("quo_quote", audited.getPkValue()));
    }
}
