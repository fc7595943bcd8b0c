/*
 * Audits and unaudits stored quotes and checks billstatus, bizstatus and the supentrystatus that
 * QuoteOperateServiceImpl copies to the inquiry's supplier row, as well as the refusals for
 * expired, foreign-partner and non-latest quotes.
 */
package kd.scm.quo.opplugin;

import static kd.scm.quo.example.QuoteExample.daysFromNow;
import static kd.scm.quo.example.QuoteExample.load;
import static kd.scm.quo.example.QuoteExample.obj;
import static kd.scm.quo.example.QuoteExample.quote;
import static kd.scm.quo.example.QuoteExample.run;
import static kd.scm.quo.opplugin.QuoQuoteOperationTest.line;
import static kd.scm.quo.opplugin.QuoQuoteOperationTest.messages;
import static kd.scm.quo.opplugin.QuoQuoteOperationTest.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.common.enums.SupInquiryStatusEnum;
import kd.scm.quo.example.QuoteExample;

/**
 * Audit and unaudit of a quote, and the inquiry's supplier row that follows them.
 */
public class QuoQuoteAuditTest {

    @BeforeEach
    public void seed() {
        QuoteExample.seed();
    }

    private static String operate(String operationKey, DynamicObject quote) {
        // The quote is reloaded so the operation runs on its stored state, and it is reloaded
        // again afterwards to read what was saved.
        String messages = messages(run(operationKey, "quo_quote", load("quo_quote", quote.getPkValue()), new OperateOption())).toString();
        DynamicObject stored = load("quo_quote", quote.getPkValue());
        DynamicObject row = load("quo_inquiry", 300L).getDynamicObjectCollection("entryentity").get(0);
        return messages + " " + stored.get("billstatus") + " " + stored.get("bizstatus") + " " + row.get("supentrystatus");
    }

    @Test
    public void auditSetsStatusFromOpenTypeOnQuoteAndInquiry() {
        // opentype "1" on the seeded quote is expected to give OPENEDTHEBID and "2" to give
        // QUOTEDPRICE, on both the quote and the inquiry row, with billstatus C.
        String opened = SupInquiryStatusEnum.OPENEDTHEBID.getVal(), quoted = SupInquiryStatusEnum.QUOTEDPRICE.getVal();
        assertEquals("[] C " + opened + " " + opened, operate("audit", stored(quote("Q1"))));
        DynamicObject sealed = quote("Q2");
        sealed.set("opentype", "2");
        assertEquals("[] C " + quoted + " " + quoted, operate("audit", stored(sealed)));
    }

    @Test
    public void unauditClearsStatusOnQuoteAndInquiry() {
        DynamicObject quote = stored(quote("Q1"));
        operate("audit", quote);
        // Unaudit returns billstatus to A and leaves both statuses as empty strings, hence the two
        // trailing spaces.
        assertEquals("[] A  ", operate("unaudit", quote));
    }

    @Test
    public void auditAndUnauditRefuseExpiredOutsideAndOutdatedQuotes() {
        DynamicObject expired = quote("Q1"), outside = quote("Q2"), outdated = quote("Q3");
        expired.set("enddate", daysFromNow(-1));
        outside.set("bizpartner", obj("id", 20L));
        line(outdated).set("entrystatus", "B");
        // Refused bills keep billstatus A, and bizstatus and supentrystatus stay null because no
        // audit ever set them.
        assertEquals("[Error 截止报价时间已过。] A null null", operate("audit", stored(expired)));
        // Unaudit of the never-audited expired quote is refused on the date with its own message.
        assertEquals("[Error 截止报价时间已过,不允许反审核。] A null null", operate("unaudit", expired));
        // Partner 20 is not the user's partner, so the audit fails with the generic message.
        assertEquals("[Error 操作不成功。] A null null", operate("audit", stored(outside)));
        // A line with entrystatus B makes the quote count as not the latest, so unaudit is refused
        // before any audit took place.
        assertEquals("[Error 非本次最新报价，不允许反审核。] A null null", operate("unaudit", stored(outdated)));
    }
}
