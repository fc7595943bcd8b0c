package kd.scm.common.enums;

/**
 * Replacement for the common module's bill status: the audited status.
 */
public enum BillStatusEnum {

    AUDIT("C");

    private final String val;

    BillStatusEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
