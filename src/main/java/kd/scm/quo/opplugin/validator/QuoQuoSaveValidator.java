/*
 * Checks quotes before save in two passes. First, for each row, the supplier's business partner
 * must be among the current user's partner ids, and the inquiry number must not be empty. Then all
 * non-empty inquiry numbers are looked up together in quo_inquiry by billno, and each number with
 * no match is reported. A local map caches partner lookups between rows that share a supplier.
 */
package kd.scm.quo.opplugin.validator;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.BizPartnerUtil;

/**
 * @description 报价单保存校验器
 *
 */
public class QuoQuoSaveValidator extends AbstractValidator {
    
    /*
     * (non-Javadoc)
     * 
     * @see kd.bos.entity.validate.AbstractValidator#validate()
     */
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        Set<Long> bizSpIds = BizPartnerUtil.getBizPartnerIds();
        // Caches supplier id to partner id, so each distinct supplier is resolved at most once per
        // call. A miss is stored as 0 so it is cached too.
        Map<Long, Long> bizSpIdMap = new HashMap<Long, Long>(dataEntities.length);
        Map<String, ExtendedDataEntity> inquirynoMap = new HashMap<String, ExtendedDataEntity>(dataEntities.length);
        for (ExtendedDataEntity rowDataEntity : dataEntities) {
            DynamicObject model = rowDataEntity.getDataEntity();
            // 校验供应商对应的商务伙伴
            DynamicObject dyn = model.getDynamicObject("supplier");
            Long spId = dyn.getLong("id");
            Long bizSpId = bizSpIdMap.get(spId);
            if (bizSpId == null) {
                bizSpId = BizPartnerUtil.getBizPartnerBySupplier(spId);
                if (bizSpId == null) {
                    // 0L stands for "no partner". Such a row passes only if bizSpIds itself
                    // contains 0.
                    bizSpId = 0L;
                }
                bizSpIdMap.put(spId, bizSpId);
            }
            if (bizSpId == null || !bizSpIds.contains(bizSpId)) {
                this.addErrorMessage(rowDataEntity,
                        ResManager.loadKDString("引入不成功。", "QuoQuoSaveValidator_0", "scm-quo-opplugin", new Object[0]));
            }
            // 校验询价单号
            String inquiryno = model.getString("inquiryno");
            if (StringUtils.isEmpty(inquiryno)) {
                this.addErrorMessage(rowDataEntity,
                        ResManager.loadKDString("询价单号不能为空。", "QuoQuoSaveValidator_1", "scm-quo-opplugin", new Object[0]));
            }
            else {
                // Keyed by inquiry number. Rows sharing a number keep only the last row, so an
                // unknown number is reported once, on that row.
                inquirynoMap.put(inquiryno, rowDataEntity);
            }
        }
        // 校验询价单号
        if (!inquirynoMap.isEmpty()) {
            DynamicObjectCollection inquiryList = QueryServiceHelper.query("quo_inquiry", "id,billno",
                    new QFilter("billno", "in", inquirynoMap.keySet()).toArray());
            for (DynamicObject dyn : inquiryList) {
                // Each number that exists is removed, leaving only the numbers with no inquiry
                // bill.
                inquirynoMap.remove(dyn.getString("billno"));
            }
            for (Map.Entry<String, ExtendedDataEntity> entry : inquirynoMap.entrySet()) {
                // The unmatched inquiry number itself is inserted at {0} in the message.
                this.addErrorMessage(entry.getValue(), MessageFormat.format(ResManager
                        .loadKDString("询价单号({0})不存在。", "QuoQuoSaveValidator_2", "scm-quo-opplugin", new Object[0]),
                        entry.getKey()));
            }
        }
    }
}
