/*
 * Handles quote unaudit, the reverse of the audit plugin. Inside the operation it clears bizstatus
 * on every bill that passed validation. After the transaction it passes the bills to the
 * afterQuoteUnAuditOp method of the IQuoteOperateService business service. onPreparePropertys
 * loads the fields, and a data validator and an unaudit validator are registered.
 */
package kd.scm.quo.opplugin;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scm.quo.opplugin.validator.QuoQuoDataValidator;
import kd.scm.quo.opplugin.validator.QuoQuoteUnAuditValidator;

/**
 * 报价单反审核
 *
 */
public class QuoQuoteUnAuditOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("opentype");
        e.getFieldKeys().add("inquiryno");
        e.getFieldKeys().add("billstatus");
        e.getFieldKeys().add("bizstatus");
        e.getFieldKeys().add("supplier");
        e.getFieldKeys().add("enddate");
        e.getFieldKeys().add("materialentry");
        e.getFieldKeys().add("entrystatus");
    }


    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs beforeOperationArgs) {
        List<ExtendedDataEntity> validExtDataEntities = beforeOperationArgs.getValidExtDataEntities();
        for (ExtendedDataEntity extendedDataEntity : validExtDataEntities) {
            // 反审核时清空报价单的业务状态
            DynamicObject quoteBillObject = extendedDataEntity.getDataEntity();
            // An empty string, not null, is written, undoing the bid-opened or quoted-price status
            // that the audit plugin sets.
            quoteBillObject.set("bizstatus", "");
        }
    }
    
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        String operationKey = e.getOperationKey();
        DynamicObject[] quoteBillObs = e.getDataEntities();
        // Only the unaudit key triggers the service call, with the operation's bills sent as one
        // list argument.
        switch (operationKey) {
            case "unaudit":
                DispatchServiceHelper.invokeBizService("scm", "quo", "IQuoteOperateService", "afterQuoteUnAuditOp", new Object[]{Arrays.asList(quoteBillObs)});
                break;
        }
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // 报价单数据校验器
        args.addValidator(new QuoQuoDataValidator());
        // 报价单反审核校验器
        args.addValidator(new QuoQuoteUnAuditValidator());
    }

}
