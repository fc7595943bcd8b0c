package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's operation result: the messages of validators and plug-ins, and the ids
 * of the bills that the host's own step handled.
 */
public class OperationResult {

    private final List<OperateErrorInfo> allErrorInfo = new ArrayList<OperateErrorInfo>();

    private final List<Object> successPkIds = new ArrayList<Object>();

    public List<OperateErrorInfo> getAllErrorInfo() {
        return allErrorInfo;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    @Override
    public String toString() {
        return "success " + successPkIds + ", messages " + allErrorInfo;
    }
}
