package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the host's event arguments after the transaction: the operation key and its bills.
 */
public class AfterOperationArgs extends BeginOperationTransactionArgs {

    private final String operationKey;

    public AfterOperationArgs(String operationKey, DynamicObject[] dataEntities) {
        super(dataEntities);
        this.operationKey = operationKey;
    }

    public String getOperationKey() {
        return operationKey;
    }
}
