/*
 * Pushes the selected sou_inquiry bills into new sou_quote bills and saves them before the
 * operation's own transaction. onPreparePropertys loads header, material entry and supplier entry
 * fields, and onAddValidators registers two validators. beforeExecuteOperationTransaction builds
 * PushArgs from the bills' ids, forwards every operation option variable as a custom parameter and
 * calls ConvertServiceHelper.pushAndSave. The created quote ids are written back into the option
 * as JSON under targetBillIds. A failed source bill or a thrown exception adds an Info-level
 * message through addErrorInfo and cancels the operation.
 */
package kd.scm.quo.opplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.servicehelper.botp.ConvertServiceHelper;
import kd.scm.common.util.JacksonJsonUtil;
import kd.scm.quo.opplugin.validator.QuoInquiryToQuoteValidator;
import kd.scm.quo.opplugin.validator.QuoToQuoteValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 询价报价
 *
 */
public class QuoInquiryToQuoteOp extends AbstractOperationServicePlugIn {

    private static final Log log = LogFactory.getLog(QuoInquiryToQuoteOp.class);

    /**
     * 设置字段
     *
     * @param e
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("billno");
        fieldKeys.add("id");
        fieldKeys.add("taxtype");
        fieldKeys.add("sumtax");
        fieldKeys.add("sumtaxamount");
        fieldKeys.add("sumamount");
        fieldKeys.add("bizstatus");
        fieldKeys.add("enddate");
        fieldKeys.add("org");
        fieldKeys.add("turns");
        fieldKeys.add("isautofillprice");
        fieldKeys.add("materialentry.quotecurr");
        fieldKeys.add("materialentry.taxrateid");
        fieldKeys.add("materialentry.taxrate");
        fieldKeys.add("materialentry.price");
        fieldKeys.add("materialentry.taxprice");
        fieldKeys.add("materialentry.exrate");
        fieldKeys.add("materialentry.curr");
        fieldKeys.add("materialentry.dctrate");
        fieldKeys.add("materialentry.qty");
        fieldKeys.add("materialentry.amount");
        fieldKeys.add("materialentry.tax");
        fieldKeys.add("materialentry.taxamount");
        fieldKeys.add("entryentity.supentrystatus");
        fieldKeys.add("entryentity.quoter");
        fieldKeys.add("entryentity.supplier");
        fieldKeys.add("entryentity.canshow");
        fieldKeys.add("entryentity.deadline");
        fieldKeys.add("entryentity.entryturns");
    }


    /**
     * 执行前将询价单下推并保存成报价单
     *
     * @param e
     */
    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        PushArgs pushArgs = new PushArgs();
        pushArgs.setSourceEntityNumber("sou_inquiry");
        pushArgs.setTargetEntityNumber("sou_quote");
        // The conversion report is requested so that getBillReports below can tell which source
        // bills did not fully convert.
        pushArgs.setBuildConvReport(true);
        List<ListSelectedRow> selectedRowList = new ArrayList<>(16);
        for (DynamicObject dataEntity : dataEntities) {
            ListSelectedRow listSelectedRow = new ListSelectedRow();
            // Each inquiry becomes one selected row keyed only by its primary key; no entry rows
            // are selected.
            listSelectedRow.setPrimaryKeyValue(dataEntity.getLong("id"));
            selectedRowList.add(listSelectedRow);
        }
        pushArgs.setSelectedRows(selectedRowList);
        Map<String, String> customParams = pushArgs.getCustomParams();
        OperateOption option = this.getOption();
        // Every variable on this operation's option is copied into the push's custom parameters,
        // so values set by the caller travel with the conversion.
        customParams.putAll(option.getVariables());
        ConvertOperationResult result = null;
        OperationResult operationResult = this.getOperationResult();
        List<OperateErrorInfo> allErrorInfos = operationResult.getAllErrorInfo();
        try {
            result = ConvertServiceHelper.pushAndSave(pushArgs);
            Set<Object> targetBillIds = result.getTargetBillIds();
            // The ids of the saved quotes are stored on the operation option as a JSON string,
            // where code holding the same option can read them back.
            this.getOption().setVariableValue("targetBillIds", JacksonJsonUtil.toJSON(targetBillIds));
            List<SourceBillReport> billReports = result.getBillReports();
            for (SourceBillReport billReport : billReports) {
                // A single source bill that is not fully converted cancels the whole operation,
                // and each such bill adds its own fail message.
                if (!billReport.isFullSuccess()) {
                    addErrorInfo(billReport.getFailMessage(), allErrorInfos);
                    e.setCancel(true);
                }
            }
        } catch (Exception e1) {
            addErrorInfo(ResManager.loadKDString("下推发生了错误，请再次执行",
                    "BillPushAssistUtil_0", "scm-common", new Object[0]), allErrorInfos);
            e.setCancel(true);
            log.error("下推发生了错误", e1);
        }
    }

    /**
     * 添加错误信息
     *
     * @param failMessage
     * @param allErrorInfos
     */
    private void addErrorInfo(String failMessage, List<OperateErrorInfo> allErrorInfos) {
        OperateErrorInfo errorInfo = new OperateErrorInfo();
        errorInfo.setMessage(failMessage);
        // Messages are added at Info level, not Error; the cancel flag set by the caller is what
        // stops the operation.
        errorInfo.setLevel(ErrorLevel.Info);
        allErrorInfos.add(errorInfo);
    }

    /**
     * 校验
     *
     * @param e
     */
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new QuoToQuoteValidator());
        e.addValidator(new QuoInquiryToQuoteValidator());
    }

}
