/*
 * Handles the audit operation of quotes. It loads the fields it needs, registers a data validator
 * and an audit validator, and inside the operation sets each valid bill's bizstatus from its open
 * type. After the transaction it passes the audited bills to the afterQuoteAuditOp method of the
 * IQuoteOperateService business service. The status step reads getValidExtDataEntities, so it only
 * touches bills that passed validation.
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
import kd.scm.common.enums.SupInquiryStatusEnum;
import kd.scm.quo.opplugin.validator.QuoQuoAduitValidator;
import kd.scm.quo.opplugin.validator.QuoQuoDataValidator;

/**
 * 报价单审核插件操作
 *
 */
public class QuoQuoteAuditOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // The bills are loaded with the fields listed here; opentype and bizstatus are the ones
        // this plugin itself reads and writes.
        e.getFieldKeys().add("inquiryno");
        e.getFieldKeys().add("billstatus");
        e.getFieldKeys().add("bizstatus");
        e.getFieldKeys().add("supplier");
        e.getFieldKeys().add("bizpartner");
        e.getFieldKeys().add("opentype");
        e.getFieldKeys().add("enddate");
        e.getFieldKeys().add("billno");
        e.getFieldKeys().add("org");
        e.getFieldKeys().add("exchtype");
        e.getFieldKeys().add("turns");
        e.getFieldKeys().add("materialentry.taxamount");
        e.getFieldKeys().add("materialentry.material");
        e.getFieldKeys().add("materialentry.supplier");
        e.getFieldKeys().add("materialentry.quotecurr");
        e.getFieldKeys().add("materialentry.entrystatus");
        e.getFieldKeys().add("materialentry.quoturns");
        e.getFieldKeys().add("materialentry.lastwinprice");
        e.getFieldKeys().add("materialentry.lastwinbillid");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // 报价单数据校验器
        args.addValidator(new QuoQuoDataValidator());
        args.addValidator(new QuoQuoAduitValidator());
    }


    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs beforeOperationArgs) {
        List<ExtendedDataEntity> validExtDataEntities = beforeOperationArgs.getValidExtDataEntities();
        for (ExtendedDataEntity extendedDataEntity : validExtDataEntities) {
            // 根据报价单的开标类型设置业务状态
            DynamicObject quoteBillObject = extendedDataEntity.getDataEntity();
            String openType = quoteBillObject.getString("opentype");
            // Open type "1" marks the bill as bid opened; any other value gives quoted price.
            if (openType.equals("1")) {
                quoteBillObject.set("bizstatus", SupInquiryStatusEnum.OPENEDTHEBID.getVal());
            } else {
                quoteBillObject.set("bizstatus", SupInquiryStatusEnum.QUOTEDPRICE.getVal());
            }
        }
    }

    /**
     * 审核后调用报价服务处理后续业务
     *
     * @param e
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        String operationKey = e.getOperationKey();
        DynamicObject[] quoteBillObs = e.getDataEntities();
        // Only the audit operation key triggers the follow-up; any other key bound to this plugin
        // does nothing here.
        switch (operationKey) {
            case "audit":
                // The operation's bills are sent as one list argument to the service reached
                // through the scm cloud and the quo app.
                DispatchServiceHelper.invokeBizService("scm", "quo", "IQuoteOperateService", "afterQuoteAuditOp", new Object[]{Arrays.asList(quoteBillObs)});
                break;
        }
    }
}
