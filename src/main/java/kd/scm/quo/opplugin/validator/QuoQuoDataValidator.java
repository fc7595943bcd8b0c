/*
 * Finds which selected quotes the current user's business partners may act on. It queries
 * quo_quote once with the partner filter plus the selected ids. Each selected quote missing from
 * the result gets a generic failure message. Entities are keyed by id and removed from the map as
 * they are found, so whatever remains at the end is the failing set.
 */
package kd.scm.quo.opplugin.validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.util.BizPartnerUtil;

/**
 * 校验报价单是否在当前用户商务伙伴的可操作范围内
 * 
 */
public class QuoQuoDataValidator extends AbstractValidator {
    
    /*
     * (non-Javadoc)
     * 
     * @see kd.bos.entity.validate.AbstractValidator#validate()
     */
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // Keyed by id. Two entities with the same id leave only the last one in the map, so only
        // that one can receive the error.
        Map<Long, ExtendedDataEntity> idMap = new HashMap<Long, ExtendedDataEntity>(dataEntities.length);
        for (ExtendedDataEntity rowDataEntity : dataEntities) {
            DynamicObject model = rowDataEntity.getDataEntity();
            idMap.put(model.getLong("id"), rowDataEntity);
        }
        if (!idMap.isEmpty()) {
            List<QFilter> qFilterList = new ArrayList<QFilter>(5);
            qFilterList.add(BizPartnerUtil.assembleQFilterBizPartner());
            qFilterList.add(new QFilter("id", "in", idMap.keySet()));
            Map<Long, Integer> supplierMap = BizPartnerUtil.getSupplierWithEnableStatusByUserOfBizPartner();
            List<Long> enableSupplier = new ArrayList<Long>(supplierMap.size());
            for (Map.Entry<Long, Integer> entry : supplierMap.entrySet()) {
                // Only suppliers with status value 1 count as enabled; suppliers with any other
                // value are left out of enableSupplier.
                if (entry.getValue() == 1) {
                    enableSupplier.add(entry.getKey());
                }
            }
            // With at least one enabled supplier, results are further limited to origin "1", or
            // origin "2" when the bill is audited. With none, only the partner and id filters
            // apply.
            if (!enableSupplier.isEmpty()) {
                qFilterList.add(new QFilter("origin", "=", "1").or(
                        new QFilter("origin", "=", "2").and(
                                new QFilter("billstatus", "=", BillStatusEnum.AUDIT.getVal()))));
            }
            DynamicObjectCollection dynList = QueryServiceHelper.query("quo_quote", "id",
                    qFilterList.toArray(new QFilter[qFilterList.size()]));
            // Every id returned by the query passes. Removing it leaves only the rejected entities
            // in idMap.
            if (dynList != null && !dynList.isEmpty()) {
                for (DynamicObject dyn : dynList) {
                    idMap.remove(dyn.getLong("id"));
                }
            }
            if (!idMap.isEmpty()) {
                // Each leftover entity gets the same message, which does not say which filter
                // excluded it.
                for (Map.Entry<Long, ExtendedDataEntity> entry : idMap.entrySet()) {
                    this.addErrorMessage(entry.getValue(),
                            ResManager.loadKDString("操作不成功。", "QuoQuoDataValidator_0", "scm-quo-opplugin", new Object[0]));
                }
            }
        }
    }
}
