package kd.scm.common.enums;

/**
 * Replacement for the sourcing module's supplier inquiry status: the two values that an audited
 * quote gives its supplier row.
 */
public enum SupInquiryStatusEnum {

    QUOTEDPRICE("B"), OPENEDTHEBID("C");

    private final String val;

    SupInquiryStatusEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
