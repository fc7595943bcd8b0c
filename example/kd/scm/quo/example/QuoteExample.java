/*
 * Runs the quote operations end to end. It seeds a signed-in user with its partner, supplier,
 * exchange rate, unit conversion and one inquiry, then saves, submits, audits, unaudits and
 * deletes quotes through OperationServiceHelper, printing each result and the stored fields it
 * changed. It then quotes the inquiry and follows the new bill id that the operation writes into
 * its OperateOption. seed must run before anything else, because every operation reads the user
 * and the rows it stores, and the tests reuse its helpers in the same order.
 */
package kd.scm.quo.example;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.OperationServiceHelper;
import kd.bos.servicehelper.SaveServiceHelper;

/**
 * The start: does the host's part for the quote plug-ins. Signs a user in, stores the rows that the
 * operations read, runs each operation through the host stand-in's runner and prints what came
 * back.
 */
public class QuoteExample {

    /**
     * Ids of the seeded rows. Several share the value 1 (USER, ORG, CNY, PCS) but live in
     * different tables. CNY/USD and PCS/BOX are the currency and unit ids that the save is
     * expected to fill in, for example quotecurr.id 2 and basicunit.id 1.
     */
    public static final long USER = 1L, PARTNER = 10L, SUPPLIER = 100L, ORG = 1L, CNY = 1L, USD = 2L, PCS = 1L, BOX = 2L;

    public static void main(String[] args) {
        // Must come first: it sets the current user and stores the partner, supplier, rate,
        // conversion and inquiry rows that every later operation reads.
        seed();
        // The new quote has no id; the later loads read quote.getPkValue() after the save, so they
        // depend on the save having put an id on this object.
        DynamicObject quote = quote("QUO-001");
        System.out.println("save quo_quote QUO-001: " + run("save", "quo_quote", quote, new OperateOption()));
        printLines(load("quo_quote", quote.getPkValue()));
        // The same quote content saved as sou_quote; its printed lines show which fields that save
        // fills, with exrate staying null as in the tests.
        DynamicObject souQuote = quote("QUO-002");
        System.out.println("save sou_quote QUO-002: " + run("save", "sou_quote", souQuote, new OperateOption()));
        printLines(load("sou_quote", souQuote.getPkValue()));
        // Each operation gets a freshly loaded copy so it starts from the stored state, not from
        // the object the previous operation changed.
        System.out.println("submit QUO-001: " + run("submit", "quo_quote", load("quo_quote", quote.getPkValue()), new OperateOption()));
        System.out.println("  billstatus " + load("quo_quote", quote.getPkValue()).getString("billstatus"));
        System.out.println("audit QUO-001: " + run("audit", "quo_quote", load("quo_quote", quote.getPkValue()), new OperateOption()));
        printStatus(quote.getPkValue());
        System.out.println("unaudit QUO-001: " + run("unaudit", "quo_quote", load("quo_quote", quote.getPkValue()), new OperateOption()));
        printStatus(quote.getPkValue());
        // QUO-002 was saved through sou_quote but is loaded and deleted here as quo_quote; the
        // count that follows shows what is left.
        System.out.println("delete QUO-002: " + run("delete", "quo_quote", load("quo_quote", souQuote.getPkValue()), new OperateOption()));
        System.out.println("  quotes left: " + BusinessDataServiceHelper.load("quo_quote", "id", new QFilter[0]).length);
        // A separate option is kept because the quote operation writes targetBillIds and
        // autoBillNoMap into its variables, which are read back below.
        OperateOption option = new OperateOption();
        System.out.println("quote INQ-001: " + run("quote", "quo_inquiry", load("quo_inquiry", 300L), option));
        String targetBillIds = option.getVariables().get("targetBillIds");
        System.out.println("  targetBillIds " + targetBillIds + ", autoBillNoMap " + option.getVariables().get("autoBillNoMap"));
        // targetBillIds holds a bracketed id list; trimming the first and last character, e.g.
        // "[7]" to "7", works only while exactly one bill was pushed.
        DynamicObject newQuote = load("quo_quote", Long.valueOf(targetBillIds.substring(1, targetBillIds.length() - 1)));
        System.out.println("  new quote: inquiryno " + newQuote.getString("inquiryno"));
        printLines(newQuote);
    }

    /**
     * Signs the user in and stores its partner link, its supplier, a rate from CNY to USD, a box of
     * 12 pieces of the material, and the inquiry INQ-001.
     */
    public static void seed() {
        // Clearing comes first so that, when the tests call seed before each case, rows saved by
        // an earlier case do not carry over.
        SaveServiceHelper.clear();
        RequestContext.setCurrUserId(USER);
        // Links user 1 to partner 10, and supplier 100 below to partner 10, so the user's
        // suppliers resolve to 100; a supplier under another partner is refused in the tests.
        save("bd_bizpartneruser", obj("user", USER, "bizpartner", PARTNER));
        save("bd_supplier", obj("id", SUPPLIER, "bizpartner", PARTNER, "enable", "1", "org", ORG));
        // Rate 0.14 from CNY (local) to USD (quote currency) in org 1, matching the quote's curr
        // and loccurr; the save is expected to copy it to exrate.
        save("bd_exrate", obj("org", ORG, "srccurr", CNY, "tgtcurr", USD, "rate", new BigDecimal("0.14")));
        // One box of material 500 is 12 pieces, so the quote line's 5 boxes give basicqty 60 and
        // its 4 confirmed boxes give cfmbaseqty 48.
        save("bd_unitconv", obj("material", 500L, "srcunit", BOX, "desunit", PCS, "rate", 12));
        // Id 300 with billno INQ-001, the inquiryno of every quote. Its enddate and deadline lie 7
        // days ahead and supplier 100's row has canshow, so verifyQuote passes. isautofillprice
        // puts it into getAutoFillNoMap's result.
        save("sou_inquiry", obj("id", 300L, "billno", "INQ-001", "org", ref(ORG, "ORG"), "curr", ref(USD, "USD"),
                "loccurr", ref(CNY, "CNY"), "enddate", daysFromNow(7), "taxtype", "1", "totalinquiry", false, "opentype", "1",
                "turns", 1, "isautofillprice", true,
                "materialentry", rows(obj("material", material(), "unit", ref(BOX, "box"), "qty", 5)),
                "entryentity", rows(obj("supplier", ref(SUPPLIER, "S100"), "canshow", true, "deadline", daysFromNow(7)))));
    }

    /**
     * A new quote of the user's supplier on INQ-001: one line of 5 boxes, 4 confirmed, with an
     * empty rate and quote currency.
     */
    public static DynamicObject quote(String billno) {
        // No id is set, so each call gives a new bill. taxprice 11.3 is price 10 plus taxrate 13
        // percent. Origin "1" and opentype "1" are the values the delete and audit tests vary.
        return obj("billno", billno, "inquiryno", "INQ-001", "supplier", ref(SUPPLIER, "S100"), "bizpartner", ref(PARTNER, "P10"),
                "origin", "1", "org", ref(ORG, "ORG"), "curr", ref(USD, "USD"), "loccurr", ref(CNY, "CNY"), "opentype", "1",
                "taxtype", "1", "enddate", daysFromNow(7),
                "materialentry", rows(obj("material", material(), "unit", ref(BOX, "box"), "qty", 5, "cfmqty", 4,
                        "taxprice", new BigDecimal("11.3"), "price", 10, "taxrate", 13)));
    }

    /**
     * Wraps the one bill in an array, so the result's ids and messages concern that bill only.
     */
    public static OperationResult run(String operationKey, String entityNumber, DynamicObject bill, OperateOption option) {
        return OperationServiceHelper.executeOperate(operationKey, entityNumber, new DynamicObject[] { bill }, option);
    }

    /**
     * Gives the first bill whose id matches, or null when none does; printStatus and the tests use
     * the result without a null check.
     */
    public static DynamicObject load(String entityNumber, Object id) {
        DynamicObject[] bills = BusinessDataServiceHelper.load(entityNumber, "id", new QFilter("id", "=", id).toArray());
        return bills.length == 0 ? null : bills[0];
    }

    /**
     * Stores directly rather than through run("save", ...); the submit test uses this to keep a
     * cleared exrate that the save operation would fill again.
     */
    public static void save(String entityNumber, DynamicObject bill) {
        SaveServiceHelper.save(entityNumber, new DynamicObject[] { bill });
    }

    /**
     * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on the
     * last key, and a repeated key keeps its last value.
     */
    public static DynamicObject obj(Object... keyValues) {
        DynamicObject obj = new DynamicObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            obj.set((String) keyValues[i], keyValues[i + 1]);
        }
        return obj;
    }

    public static DynamicObjectCollection rows(DynamicObject... rows) {
        DynamicObjectCollection collection = new DynamicObjectCollection();
        for (DynamicObject row : rows) {
            collection.add(row);
        }
        return collection;
    }

    public static Date daysFromNow(int days) {
        // The long literal makes the product long; a negative count gives a past date, which the
        // tests use for expired deadlines.
        return new Date(System.currentTimeMillis() + days * 86400000L);
    }

    private static DynamicObject ref(long id, String number) {
        // A reference carries only id and number, which is what the dotted reads such as
        // quotecurr.number in printLines reach.
        return obj("id", id, "number", number);
    }

    private static DynamicObject material() {
        // Id 500 matches the bd_unitconv row, and baseunit pcs (id 1) is the base unit that the
        // save is expected to copy to basicunit.
        return obj("id", 500L, "masterid", 500L, "number", "M500", "baseunit", ref(PCS, "pcs"));
    }

    private static void printStatus(Object quoteId) {
        DynamicObject quote = load("quo_quote", quoteId);
        // The first supplier row is supplier 100's, the only row seed gives INQ-001.
        DynamicObject row = load("quo_inquiry", 300L).getDynamicObjectCollection("entryentity").get(0);
        System.out.println("  billstatus " + quote.getString("billstatus") + ", bizstatus '" + quote.getString("bizstatus")
                + "', inquiry INQ-001 supplier row supentrystatus '" + row.getString("supentrystatus") + "'");
    }

    private static void printLines(DynamicObject bill) {
        // Dotted reads on a reference that was never filled print null rather than throwing.
        for (DynamicObject line : bill.getDynamicObjectCollection("materialentry")) {
            System.out.println("  line: exrate " + line.get("exrate") + ", quotecurr " + line.getString("quotecurr.number")
                    + ", basicunit " + line.getString("basicunit.number") + ", basicqty " + line.get("basicqty")
                    + ", cfmbaseqty " + line.get("cfmbaseqty"));
        }
    }
}
