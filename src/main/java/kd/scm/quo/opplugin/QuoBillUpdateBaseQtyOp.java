/*
 * Fills in the base unit and base quantity of each material entry before a bill's save transaction
 * runs. onPreparePropertys loads the material, unit and quantity fields, and also the confirmed
 * quantities for sou_quote and quo_quote bills. beforeExecuteOperationTransaction hands every bill
 * to doSaveBaseQty, which walks its entries and converts each entry quantity into the base unit
 * with getDesQtyConv. The same two entity names decide both which confirmed fields are loaded and
 * whether the confirmed base quantity is written.
 */
package kd.scm.quo.opplugin;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

/**
 * 单据保存插件，用来计算主数量
 *
 */
public class QuoBillUpdateBaseQtyOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("id");
        e.getFieldKeys().add("materialentry.material");
        e.getFieldKeys().add("materialentry.material.masterid");
        e.getFieldKeys().add("materialentry.material.baseunit.*");
        e.getFieldKeys().add("materialentry.basicunit");
        e.getFieldKeys().add("materialentry.unit");
        e.getFieldKeys().add("materialentry.basicunit.precisionaccount");
        e.getFieldKeys().add("materialentry.basicunit.unitPrecision");
        e.getFieldKeys().add("materialentry.basicqty");
        e.getFieldKeys().add("materialentry.qty");
        // Only these two entity types load cfmqty and cfmbaseqty, and doSaveBaseQty writes
        // cfmbaseqty under the same condition, so the two checks must stay matched.
        if ("sou_quote".equals(this.billEntityType.getName()) || "quo_quote".equals(this.billEntityType.getName())) {
            e.getFieldKeys().add("materialentry.cfmqty");
            e.getFieldKeys().add("materialentry.cfmbaseqty");
        }
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        DynamicObject[] dyns = e.getDataEntities();
        doSaveBaseQty(dyns);
    }

    /**
     * 保存主数量或确认主数量
     *
     * @param dyns
     */
    private void doSaveBaseQty(DynamicObject[] dyns) {
        DynamicObject material = null;
        DynamicObject baseunit = null;
        DynamicObject unit = null;
        BigDecimal cfmbaseqty;
        for (DynamicObject bill : dyns) {
            DynamicObjectCollection entrys = bill.getDynamicObjectCollection("materialentry");
            for (DynamicObject entry : entrys) {
                BigDecimal baseqty = entry.getBigDecimal("basicqty");
                //引入时，主数量单位记得赋值处理
                boolean isimport = this.getOption().containsVariable("importtype");
                baseunit = entry.getDynamicObject("basicunit");
                // An entry is recomputed when importing, or when its base unit is missing, or when
                // its base quantity is null or zero; otherwise the stored base quantity is kept as
                // it is.
                if(isimport || baseunit == null || baseqty == null || BigDecimal.ZERO.compareTo(baseqty)==0){
                	//更新主数量单位
                	material =  entry.getDynamicObject("material");
                	// A missing base unit falls back to the material's base unit; with no
                	// material, both stay null and the conversion below yields zero.
                	if(baseunit == null && material != null){
                		baseunit = material.getDynamicObject("baseunit");
                        entry.set("basicunit", baseunit);
                	}
                	unit = entry.getDynamicObject("unit");
                	baseqty = getDesQtyConv(material, unit, entry.getBigDecimal("qty"), baseunit);
					entry.set("basicqty", baseqty);
                	if ("sou_quote".equals(this.billEntityType.getName()) || "quo_quote".equals(this.billEntityType.getName())) {
						//回填确认主数量
	                	cfmbaseqty = getDesQtyConv(material, unit, entry.getBigDecimal("cfmqty"), baseunit);
	                	entry.set("cfmbaseqty", cfmbaseqty);
                	}
                }
                
            }
        }
    }

    public static BigDecimal getDesQtyConv(DynamicObject material, DynamicObject srcUnit, BigDecimal srcQty, DynamicObject desUnit) {
        BigDecimal qty = BigDecimal.ZERO;
        // Any missing input gives zero; for example, an entry with no unit gets basicqty 0 rather
        // than null.
        if(material == null || srcUnit == null || desUnit==null || srcQty==null) {
            qty = BigDecimal.ZERO;
        } else if (srcUnit.getPkValue().equals(desUnit.getPkValue())) { //该物料的原单位与目标单位相同，无需转换
            qty = srcQty;
        }else{
        	// Units that differ are converted through the material's masterid and the two units'
        	// ids; for example, qty 5 in a unit equal to the base unit returns 5 from the branch
        	// above without this call.
        	Long materialId = material.getLong("masterid");
        	qty = BaseDataServiceHelper.getDesmuCount(materialId, srcUnit.getLong("id"), srcQty, desUnit.getLong("id"));
        }
        return qty;
    }

}
