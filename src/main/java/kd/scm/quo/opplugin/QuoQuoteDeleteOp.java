/*
 * Registers only the quote data validator on the delete operation; it loads no extra fields and
 * changes no data.
 */
package kd.scm.quo.opplugin;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.scm.quo.opplugin.validator.QuoQuoDataValidator;

public class QuoQuoteDeleteOp extends AbstractOperationServicePlugIn {

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		e.addValidator(new QuoQuoDataValidator());
	}

}
