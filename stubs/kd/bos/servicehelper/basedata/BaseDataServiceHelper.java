package kd.bos.servicehelper.basedata;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Stand-in for the host's unit conversion: qty times the rate of the stored bd_unitconv row of
 * the material from the source unit to the target unit; zero when there is none.
 */
public class BaseDataServiceHelper {

    public static BigDecimal getDesmuCount(Long materialId, Long srcUnitId, BigDecimal qty, Long desUnitId) {
        DynamicObjectCollection rows = QueryServiceHelper.query("bd_unitconv", "rate",
                new QFilter[] { new QFilter("material", "=", materialId), new QFilter("srcunit", "=", srcUnitId),
                        new QFilter("desunit", "=", desUnitId) });
        return rows.isEmpty() ? BigDecimal.ZERO : qty.multiply(rows.get(0).getBigDecimal("rate"));
    }
}
