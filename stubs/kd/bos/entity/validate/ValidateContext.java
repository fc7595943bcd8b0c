package kd.bos.entity.validate;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;

/**
 * Stand-in for the host's validation context: the operation's option, and where the validators'
 * messages go.
 */
public class ValidateContext {

    private final OperateOption option;

    private final OperationResult result;

    private final Set<ExtendedDataEntity> failed = new HashSet<ExtendedDataEntity>();

    public ValidateContext(OperateOption option, OperationResult result) {
        this.option = option;
        this.result = result;
    }

    public OperateOption getOption() {
        return option;
    }

    public boolean hasError(ExtendedDataEntity dataEntity) {
        return failed.contains(dataEntity);
    }

    void addMessage(ExtendedDataEntity dataEntity, String message, ErrorLevel level) {
        OperateErrorInfo info = new OperateErrorInfo();
        info.setMessage(message);
        info.setLevel(level);
        result.getAllErrorInfo().add(info);
        if (level == ErrorLevel.Error) {
            failed.add(dataEntity);
        }
    }
}
