/*
 * Builds each target bill by copying the fields that convert.properties lists, where the host
 * applies the conversion rule configured between the two entities, with its field mappings and
 * conditions.
 */
package kd.bos.servicehelper.botp;

import java.util.Properties;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.OperationServiceHelper;
import kd.bos.servicehelper.SaveServiceHelper;

/**
 * Stand-in for the host's push: each selected source bill becomes a target bill by the rule that
 * convert.properties names for source.target (target=source fields, or one name for both), and is
 * saved through the runner's save on the target, with the push's custom parameters as option
 * variables. One report a source bill.
 */
public class ConvertServiceHelper {

    private static final Properties RULES = SaveServiceHelper.settings("convert.properties");

    public static ConvertOperationResult pushAndSave(PushArgs pushArgs) {
        String source = pushArgs.getSourceEntityNumber();
        String target = pushArgs.getTargetEntityNumber();
        String[] rule = RULES.getProperty(source + "." + target).split(",");
        OperateOption option = new OperateOption();
        option.getVariables().putAll(pushArgs.getCustomParams());
        ConvertOperationResult result = new ConvertOperationResult();
        for (ListSelectedRow row : pushArgs.getSelectedRows()) {
            DynamicObject[] sourceBills = BusinessDataServiceHelper.load(source, "id",
                    new QFilter("id", "=", row.getPrimaryKeyValue()).toArray());
            if (sourceBills.length == 0) {
                result.getBillReports().add(new SourceBillReport(false, "Source bill " + row.getPrimaryKeyValue() + " does not exist."));
                continue;
            }
            DynamicObject targetBill = new DynamicObject();
            for (String field : rule) {
                String[] names = field.trim().split("=");
                targetBill.set(names[0], sourceBills[0].get(names[names.length - 1]));
            }
            OperationResult saved = OperationServiceHelper.executeOperate("save", target, new DynamicObject[] { targetBill }, option);
            if (saved.getSuccessPkIds().isEmpty()) {
                StringBuilder message = new StringBuilder();
                for (OperateErrorInfo info : saved.getAllErrorInfo()) {
                    message.append(info.getMessage()).append(' ');
                }
                result.getBillReports().add(new SourceBillReport(false, message.toString().trim()));
            } else {
                result.getTargetBillIds().add(targetBill.getPkValue());
                result.getBillReports().add(new SourceBillReport(true, null));
            }
        }
        return result;
    }
}
