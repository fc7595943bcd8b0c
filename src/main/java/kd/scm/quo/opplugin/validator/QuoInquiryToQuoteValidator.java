/*
 * Rejects each selected record when looking up suppliers for its organisation
 * (BizPartnerUtil.getSupplierByUserAndOrgOfBizPartner) returns an empty list, and reports that the
 * user cannot quote for this inquirer. preparePropertys adds "org" to the loaded properties so
 * validate can read org.id from each entity.
 */
package kd.scm.quo.opplugin.validator;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.scm.common.util.BizPartnerUtil;

/**
 * @description 询价转报价校验：当前用户须有询价方组织的报价权限
 * 
 */
public class QuoInquiryToQuoteValidator extends AbstractValidator {
    
    @Override
    public Set<String> preparePropertys() {
        // The parent's property set is extended in place, not replaced, so fields the framework
        // already needs stay loaded.
        Set<String> preparePropertys = super.preparePropertys();
        preparePropertys.add("org");
        return preparePropertys;
    }
    
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject model = dataEntity.getDataEntity();
            // Each entity's organisation is looked up, and its result decides the error for that
            // entity alone.
            long org = model.getLong("org.id");
            List<Long> suppliers = BizPartnerUtil.getSupplierByUserAndOrgOfBizPartner(org);
            // Only an empty list fails; one matching supplier is enough to pass.
            if (suppliers.size() == 0) {
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString("无当前询价方的报价权限，请联系询价方维护后再报价。",
                                "QuoInquiryToQuoteValidator_0", "scm-quo-opplugin", new Object[0]));
            }
        }
    }
    
}
