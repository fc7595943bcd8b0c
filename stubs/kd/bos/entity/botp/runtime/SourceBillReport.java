package kd.bos.entity.botp.runtime;

/**
 * Stand-in for the host's push report of one source bill.
 */
public class SourceBillReport {

    private final boolean fullSuccess;

    private final String failMessage;

    public SourceBillReport(boolean fullSuccess, String failMessage) {
        this.fullSuccess = fullSuccess;
        this.failMessage = failMessage;
    }

    public boolean isFullSuccess() {
        return fullSuccess;
    }

    public String getFailMessage() {
        return failMessage;
    }
}
