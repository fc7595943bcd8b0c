package kd.bos.entity.validate;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;

/**
 * Stand-in for the host's validator base: the operation runner hands it the bills and the
 * context, then calls initializeConfiguration, initialize and validate.
 */
public abstract class AbstractValidator {

    protected String entityKey;

    private ExtendedDataEntity[] dataEntities;

    private ValidateContext validateContext;

    public void setContext(ValidateContext validateContext, ExtendedDataEntity[] dataEntities) {
        this.validateContext = validateContext;
        this.dataEntities = dataEntities;
    }

    public void initializeConfiguration() {
    }

    public void initialize() {
    }

    public abstract void validate();

    /**
     * The fields the validator reads; the stand-in store always loads whole bills.
     */
    public Set<String> preparePropertys() {
        return new HashSet<String>();
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public ValidateContext getValidateContext() {
        return validateContext;
    }

    public OperateOption getOption() {
        return validateContext.getOption();
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        validateContext.addMessage(dataEntity, message, ErrorLevel.Error);
    }

    public void addWarningMessage(ExtendedDataEntity dataEntity, String message) {
        validateContext.addMessage(dataEntity, message, ErrorLevel.Warning);
    }
}
