package kd.bos.entity.plugin.args;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;

/**
 * Stand-in for the host's event arguments before the transaction: the bills that passed
 * validation, and the cancel flag that stops the operation.
 */
public class BeforeOperationArgs extends BeginOperationTransactionArgs {

    private final List<ExtendedDataEntity> validExtDataEntities;

    private boolean cancel;

    public BeforeOperationArgs(DynamicObject[] dataEntities, List<ExtendedDataEntity> validExtDataEntities) {
        super(dataEntities);
        this.validExtDataEntities = validExtDataEntities;
    }

    public List<ExtendedDataEntity> getValidExtDataEntities() {
        return validExtDataEntities;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
