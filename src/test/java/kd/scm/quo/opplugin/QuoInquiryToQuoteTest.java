/*
 * Quotes inquiry INQ-001 through the quote operation and checks the pushed sourcing quote, the
 * autoBillNoMap variable, and the refusals from verifyQuote's date and permission checks. Each
 * case starts from a fresh seed, and altered inquiries are saved before being quoted.
 */
package kd.scm.quo.opplugin;

import static kd.scm.quo.example.QuoteExample.daysFromNow;
import static kd.scm.quo.example.QuoteExample.load;
import static kd.scm.quo.example.QuoteExample.obj;
import static kd.scm.quo.example.QuoteExample.quote;
import static kd.scm.quo.example.QuoteExample.run;
import static kd.scm.quo.example.QuoteExample.save;
import static kd.scm.quo.opplugin.QuoQuoteOperationTest.line;
import static kd.scm.quo.opplugin.QuoQuoteOperationTest.messages;
import static kd.scm.quo.opplugin.QuoQuoteOperationTest.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.OperationServiceHelper;
import kd.scm.quo.example.QuoteExample;

/**
 * Quoting an inquiry: its push to a saved sourcing quote, and the checks before it.
 */
public class QuoInquiryToQuoteTest {

    /**
     * Expected form: the message list, then targetBillIds (null when nothing was pushed), then the
     * success ids (empty when refused).
     */
    private static final String NO_RIGHT = "[Error 无当前询价方的报价权限，请联系询价方维护后再报价。] null []";

    @BeforeEach
    public void seed() {
        QuoteExample.seed();
    }

    private static String quoteInquiry(DynamicObject inquiry, OperateOption option) {
        OperationResult result = run("quote", "quo_inquiry", inquiry, option);
        return messages(result) + " " + option.getVariables().get("targetBillIds") + " " + result.getSuccessPkIds();
    }

    /**
     * The altered inquiry is stored first so that the operation reads the same values it was
     * given.
     */
    private static String quoteStored(DynamicObject inquiry) {
        save("sou_inquiry", inquiry);
        return quoteInquiry(inquiry, new OperateOption());
    }

    /**
     * Supplier 100's row, the only one in the seeded inquiry.
     */
    private static DynamicObject supplierRow(DynamicObject inquiry) {
        return inquiry.getDynamicObjectCollection("entryentity").get(0);
    }

    @Test
    public void quotePushesInquiryToSavedQuote() {
        stored(quote("Q1"));
        stored(quote("Q2"));
        OperateOption option = new OperateOption();
        String result = quoteInquiry(load("quo_inquiry", 300L), option);
        // Q2 is expected because getAutoFillNoMap keeps the quote with the largest id, and Q2 is
        // saved after Q1.
        assertEquals("{\"INQ-001\":\"Q2\"}", option.getVariables().get("autoBillNoMap"));
        String ids = option.getVariables().get("targetBillIds");
        Long id = Long.valueOf(ids.substring(1, ids.length() - 1));
        // No messages, one new id, the inquiry 300 as the success id, INQ-001 carried over, and
        // basicqty 60 from 5 boxes times 12.
        assertEquals("[] [" + id + "] [300] INQ-001 60", result + " " + load("sou_quote", id).get("inquiryno") + " "
                + line(load("quo_quote", id)).get("basicqty"));
    }

    @Test
    public void quoteRefusesExpiredUninvitedHiddenAndOtherOrgInquiries() {
        DynamicObject expired = load("quo_inquiry", 300L), late = load("quo_inquiry", 300L), uninvited = load("quo_inquiry", 300L),
                hidden = load("quo_inquiry", 300L), otherOrg = load("quo_inquiry", 300L);
        expired.set("enddate", daysFromNow(-1));
        supplierRow(late).set("deadline", daysFromNow(-1));
        // Supplier 200 is not one of the user's suppliers, so verifyQuote finds no row and gives
        // the permission message.
        supplierRow(uninvited).set("supplier", obj("id", 200L));
        supplierRow(hidden).set("canshow", false);
        otherOrg.set("org", obj("id", 2L));
        // Expired and late share one message because verifyQuote checks the dates before the
        // supplier row.
        assertEquals("[Error 截止报价时间已过。] null []", quoteStored(expired));
        assertEquals("[Error 截止报价时间已过。] null []", quoteStored(late));
        assertEquals(NO_RIGHT, quoteStored(uninvited));
        assertEquals(NO_RIGHT, quoteStored(hidden));
        // The org change alone is expected to give the permission message as well.
        assertEquals(NO_RIGHT, quoteStored(otherOrg));
        // Reseeds because quoteStored saved the altered copies over inquiry 300.
        seed();
        DynamicObject first = load("quo_inquiry", 300L);
        // A new id keeps otherOrg a second inquiry beside the restored 300 in one batch.
        otherOrg.set("id", 301L);
        save("sou_inquiry", otherOrg);
        OperationResult batch = OperationServiceHelper.executeOperate("quote", "quo_inquiry", new DynamicObject[] { first, otherOrg },
                new OperateOption());
        // One bill's refusal does not stop the other: 300 still succeeds.
        assertEquals("[Error 无当前询价方的报价权限，请联系询价方维护后再报价。] [300]", messages(batch) + " " + batch.getSuccessPkIds());
    }

    @Test
    public void quoteIsCancelledWhenThePushFails() {
        DynamicObject missing = load("quo_inquiry", 300L);
        missing.set("id", 999L);
        // An unknown source id fails the push with an Info-level message, and the quote then has
        // no success ids and an empty targetBillIds.
        assertEquals("[Info Source bill 999 does not exist.] [] []", quoteInquiry(missing, new OperateOption()));
    }
}
