/*
 * Fails each quote whose enddate is earlier than the server time from TimeServiceHelper.now(),
 * reporting that the quoting deadline has passed. initializeConfiguration sets the entity key to
 * quo_quote, and getEntityKey returns it.
 */
package kd.scm.quo.opplugin.validator;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.TimeServiceHelper;

public class QuoQuoAduitValidator extends AbstractValidator {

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
            Date enddate = model.getDate("enddate");
            // A null enddate means no deadline and passes. An enddate equal to the current instant
            // is not before it, so it also passes.
            if (enddate != null && enddate.before(TimeServiceHelper.now())) {
                this.addErrorMessage(rowDataEntity, ResManager.loadKDString("截止报价时间已过。", "QuoQuoAduitValidator_0", "scm-quo-opplugin", new Object[0]));
            }
        }
    }
}
