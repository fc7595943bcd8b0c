package kd.scm.common.util;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Replacement for the common module's exchange rates: 1 for one currency, else the stored
 * bd_exrate row of the org from the source to the target currency, else null.
 */
public class ExchangeHelper {

    public static BigDecimal getExChangeRateByOrg(Long srcCurrency, Long tgtCurrency, Long orgId) {
        if (srcCurrency.equals(tgtCurrency)) {
            return BigDecimal.ONE;
        }
        DynamicObjectCollection rows = QueryServiceHelper.query("bd_exrate", "rate",
                new QFilter[] { new QFilter("org", "=", orgId), new QFilter("srccurr", "=", srcCurrency),
                        new QFilter("tgtcurr", "=", tgtCurrency) });
        return rows.isEmpty() ? null : rows.get(0).getBigDecimal("rate");
    }
}
