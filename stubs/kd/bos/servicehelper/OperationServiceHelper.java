/*
 * Runs plug-ins and validators, then stores or deletes the bills left, all without a database
 * transaction, so bills already stored stay stored if a later step throws; the host runs this step
 * inside a transaction that is rolled back on failure.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidateContext;

/**
 * Stand-in for the host's operation runner. It creates the plug-ins that operation.properties
 * binds to entity.operation and calls their events; validators run over the bills, a bill with an
 * error drops out, a warning does not block. The host's own step then stores the bills left (save,
 * submit, audit, unaudit set billstatus A, B, C, A; save keeps one already set) or deletes them;
 * other operations store nothing.
 */
public class OperationServiceHelper {

    private static final Properties BINDINGS = SaveServiceHelper.settings("operation.properties");

    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities,
            OperateOption option) {
        OperationResult result = new OperationResult();
        List<AbstractOperationServicePlugIn> plugIns = new ArrayList<AbstractOperationServicePlugIn>();
        // Plug-ins are found through operation.properties here; the host takes an operation's
        // plug-ins from the entity's operation settings in its metadata.
        for (String className : BINDINGS.getProperty(entityNumber + "." + operationKey, "").split(",")) {
            if (!className.trim().isEmpty()) {
                AbstractOperationServicePlugIn plugIn = (AbstractOperationServicePlugIn) newInstance(className.trim());
                plugIn.setContext(new MainEntityType(entityNumber), option, result);
                plugIns.add(plugIn);
            }
        }
        PreparePropertysEventArgs prepareArgs = new PreparePropertysEventArgs();
        AddValidatorsEventArgs validatorArgs = new AddValidatorsEventArgs();
        for (AbstractOperationServicePlugIn plugIn : plugIns) {
            plugIn.onPreparePropertys(prepareArgs);
        }
        for (AbstractOperationServicePlugIn plugIn : plugIns) {
            plugIn.onAddValidators(validatorArgs);
        }
        ExtendedDataEntity[] extDataEntities = new ExtendedDataEntity[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            extDataEntities[i] = new ExtendedDataEntity(dataEntities[i]);
        }
        ValidateContext validateContext = new ValidateContext(option, result);
        if (extDataEntities.length > 0) {
            for (AbstractValidator validator : validatorArgs.getValidators()) {
                validator.setContext(validateContext, extDataEntities);
                validator.initializeConfiguration();
                validator.initialize();
                validator.validate();
            }
        }
        List<ExtendedDataEntity> validExtDataEntities = new ArrayList<ExtendedDataEntity>();
        List<DynamicObject> validBills = new ArrayList<DynamicObject>();
        for (ExtendedDataEntity extDataEntity : extDataEntities) {
            if (!validateContext.hasError(extDataEntity)) {
                validExtDataEntities.add(extDataEntity);
                validBills.add(extDataEntity.getDataEntity());
            }
        }
        if (validBills.isEmpty()) {
            return result;
        }
        DynamicObject[] bills = validBills.toArray(new DynamicObject[0]);
        BeforeOperationArgs beforeArgs = new BeforeOperationArgs(bills, validExtDataEntities);
        for (AbstractOperationServicePlugIn plugIn : plugIns) {
            plugIn.beforeExecuteOperationTransaction(beforeArgs);
            if (beforeArgs.isCancel()) {
                return result;
            }
        }
        BeginOperationTransactionArgs beginArgs = new BeginOperationTransactionArgs(bills);
        for (AbstractOperationServicePlugIn plugIn : plugIns) {
            plugIn.beginOperationTransaction(beginArgs);
        }
        for (DynamicObject bill : bills) {
            String billStatus = billStatus(operationKey, bill);
            if ("delete".equals(operationKey)) {
                SaveServiceHelper.delete(entityNumber, bill);
            } else if (billStatus != null) {
                bill.set("billstatus", billStatus);
                SaveServiceHelper.save(entityNumber, new DynamicObject[] { bill });
            }
            result.getSuccessPkIds().add(bill.getPkValue());
        }
        AfterOperationArgs afterArgs = new AfterOperationArgs(operationKey, bills);
        for (AbstractOperationServicePlugIn plugIn : plugIns) {
            plugIn.afterExecuteOperationTransaction(afterArgs);
        }
        return result;
    }

    private static String billStatus(String operationKey, DynamicObject bill) {
        switch (operationKey) {
            case "save":
                return bill.get("billstatus") == null ? "A" : bill.getString("billstatus");
            case "submit":
                return "B";
            case "audit":
                return "C";
            case "unaudit":
                return "A";
            default:
                return null;
        }
    }

    private static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + className, e);
        }
    }
}
