/*
 * Fills gaps in quote material entries when the save transaction begins. Each entry with no usable
 * exchange rate gets one looked up by ExchangeHelper from the bill's local currency, currency and
 * organization. Each entry with no quote currency takes the bill currency. QuoQuoSaveValidator is
 * registered for the same operation.
 */
package kd.scm.quo.opplugin;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.scm.common.util.ExchangeHelper;
import kd.scm.quo.opplugin.validator.QuoQuoSaveValidator;

public class QuoQuoteSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new QuoQuoSaveValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("loccurr");
        e.getFieldKeys().add("curr");
        e.getFieldKeys().add("org");
        e.getFieldKeys().add("inquiryno");
        e.getFieldKeys().add("materialentry.exrate");
        e.getFieldKeys().add("materialentry.quotecurr");
    }


    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] entities = e.getDataEntities();
        for (DynamicObject dyn : entities) {
            DynamicObject loccurr = dyn.getDynamicObject("loccurr");
            DynamicObject curr = dyn.getDynamicObject("curr");
            DynamicObject org = dyn.getDynamicObject("org");
            // A bill missing any of the three is skipped entirely, so its entries keep a blank
            // exchange rate and quote currency.
            if (loccurr == null || curr == null || org == null) {
                continue;
            }
            DynamicObjectCollection entrys = dyn.getDynamicObjectCollection("materialentry");
            for (DynamicObject entry : entrys) {
                BigDecimal exrate = entry.getBigDecimal("exrate");
                // BigDecimal.equals also compares scale, so a stored zero such as 0E-10 (scale 10)
                // is not equal to BigDecimal.ZERO; the string check catches that form.
                if (exrate == null || BigDecimal.ZERO.equals(exrate) || "0E-10".equals(exrate.toString())) {
                    exrate = ExchangeHelper.getExChangeRateByOrg(loccurr.getLong("id"), curr.getLong("id"), org.getLong("id"));
                    entry.set("exrate", exrate);
                }
                DynamicObject quotecurr = entry.getDynamicObject("quotecurr");
                if (quotecurr == null) {
                    entry.set("quotecurr", curr);
                }
            }
        }
    }
}
