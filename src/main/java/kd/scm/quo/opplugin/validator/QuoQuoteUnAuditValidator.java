/*
 * Blocks un-audit of quotes with two independent checks per quote. The quoting deadline must not
 * have passed, and no materialentry row may have entrystatus "B", which the message treats as not
 * the latest quote round. Both checks run for each quote, so one quote can receive two errors.
 * initializeConfiguration fixes the entity key to quo_quote.
 */
package kd.scm.quo.opplugin.validator;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.TimeServiceHelper;

public class QuoQuoteUnAuditValidator extends AbstractValidator {

    public String getEntityKey() {
		return entityKey;
	}

	@Override
    public void initializeConfiguration() {
        super.initializeConfiguration();
        entityKey = "quo_quote";
    }

    @Override
    public void initialize() {
        super.initialize();
    }


    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity rowDataEntity : dataEntities) {
            DynamicObject model = rowDataEntity.getDataEntity();
            // 截止报价时间校验
            Date enddate = model.getDate("enddate");
            // A null enddate skips the deadline check. An enddate equal to now also passes.
            if (enddate != null && enddate.before(TimeServiceHelper.now())) {
                this.addErrorMessage(rowDataEntity, ResManager.loadKDString("截止报价时间已过,不允许反审核。",
                        "QuoQuoteUnAuditValidator_0", "scm-quo-opplugin", new Object[0]));
            }

            // 最新轮次校验
            DynamicObjectCollection entryCol = model.getDynamicObjectCollection("materialentry");
            for(DynamicObject entry : entryCol){
                String enStatus = entry.getString("entrystatus");
                // One row with status "B" is enough to fail. The loop stops at the first such row,
                // so this error is added at most once per quote.
                if ("B".equals(enStatus)) {
                    this.addErrorMessage(rowDataEntity,
                            ResManager.loadKDString("非本次最新报价，不允许反审核。", "QuoQuoteUnAuditValidator_1", "scm-quo-opplugin", new Object[0]));
                    break;
                }
            }
            
        }
    }
}
