/*
 * Validates inquiry bills before they are turned into quotes. It reloads each selected bill from
 * quo_inquiry with the needed fields and asks QuoInquiryUtil.verifyQuote whether quoting is
 * allowed; on failure, the returned message is attached to the matching entity. It then passes all
 * loaded bills to the IQuoteAutoFillService business service and stores the returned map as JSON
 * in the operation variable autoBillNoMap.
 */
package kd.scm.quo.opplugin.validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidateContext;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scm.common.util.JacksonJsonUtil;
import kd.scm.quo.common.QuoInquiryUtil;

/**
 * @description 询价单转报价校验器
 *
 */
public class QuoToQuoteValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        List<Object> pkIds = new ArrayList<Object>(16);
        // Maps each bill's primary key to its entity, so results from the reloaded bills, which
        // are separate objects, can be tied back to the entities under validation.
        Map<Object, ExtendedDataEntity> entityMap = new HashMap<Object, ExtendedDataEntity>(16);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            entityMap.put(dataEntity.getBillPkId(), dataEntity);
            DynamicObject inquiryBill = dataEntity.getDataEntity();
            pkIds.add(inquiryBill.getPkValue());
        }
        // Bills are reloaded rather than read from the entity data, so the listed header and entry
        // fields are present. An id with no database row yields no bill and gets no check.
        DynamicObject[] bills = this.loadBillFromDB(pkIds);

        for (DynamicObject bill : bills) {
            Map<String, Object> checkMap = QuoInquiryUtil.verifyQuote(bill); // 是否能进行报价
            // Failure is signalled only by the String "false" under key "succed". Any other value,
            // including Boolean false, passes.
            if ("false".equals(checkMap.get("succed"))) {
                ExtendedDataEntity entity = entityMap.get(bill.getPkValue());
                // The lookup needs the reloaded pk to equal the stored billPkId key; if no entity
                // matches, the failure is not reported.
                if (entity != null) {
                    this.addErrorMessage(entity, String.valueOf(checkMap.get("message")));
                }
            }
        }
        // Gets the auto-fill number map for every loaded bill, including bills that just failed
        // verification.
        Map<String, String> autoBillNoMap = (Map<String, String>) DispatchServiceHelper.invokeBizService("scm", "quo",
                "IQuoteAutoFillService", "getAutoFillNoMap", new Object[] { Arrays.asList(bills) });
        ValidateContext validateContext = this.getValidateContext();
        OperateOption option = validateContext.getOption();
        // The map is written as JSON text under autoBillNoMap on the operation option that belongs
        // to this validation context.
        option.setVariableValue("autoBillNoMap", JacksonJsonUtil.toJSON(autoBillNoMap));
    }

    /**
     * description: 从数据库加载询价单
     *
     * @param pkIds
     *            询价单Ids
     * @return 询价单DynamicObject[]
     */
    protected DynamicObject[] loadBillFromDB(List<Object> pkIds) {
        // Loads inquiries by id with only the listed header, supplier-entry and material-entry
        // fields. The method is protected, so a subclass can change the query.
        return BusinessDataServiceHelper.load("quo_inquiry",
                "id,billno,isautofillprice,bizstatus,turns,auditdate,enddate,entryentity.supentrystatus,"
                + "entryentity.supplier,entryentity.canshow,entryentity.supentrystatus,"
                + "entryentity.quoter,entryentity.deadline,entryentity.entryturns,materialentry.newestturns",
                new QFilter[] { new QFilter("id", "in", pkIds) });
    }

}
