/*
 * Checks quotes on submit. The quoting deadline must not have passed, and beforeSubmit then
 * examines the materialentry rows. checkQuo counts rows with a positive tax-inclusive price and
 * collects a line for each such row without a positive exchange rate. fitNullValue builds warning
 * text listing rows with a missing price or tax rate. beforeSubmit combines both results into at
 * most one further message per quote: the whole-order error, the exchange-rate errors, the
 * no-valid-quote error, or the warning.
 */
package kd.scm.quo.opplugin.validator;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.TimeServiceHelper;

public class QuoQuoSubmitValidator extends AbstractValidator {

    public String getEntityKey() {
		return entityKey;
	}

	@Override
    public void initializeConfiguration() {
        super.initializeConfiguration();
        // Fixes the validated entity to quo_quote; getEntityKey returns this value.
        entityKey = "quo_quote";
    }

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity rowDataEntity : dataEntities) {
            DynamicObject model = rowDataEntity.getDataEntity();
            Date enddate = model.getDate("enddate");
            if (enddate != null && enddate.before(TimeServiceHelper.now())) {
                this.addErrorMessage(rowDataEntity,
                        ResManager.loadKDString("截止报价时间已过。", "QuoQuoSubmitValidator_0", "scm-quo-opplugin", new Object[0]));
            }

            // Runs even after a deadline error, so one quote can get both that error and a row
            // error or warning.
            this.beforeSubmit(model, rowDataEntity);
        }
    }
    
    /**
     * Example: a whole-order inquiry has 3 rows, 2 of them with positive tax price and valid
     * rates. That gives quoCount 2, which is less than 3, with empty errorInfo, so the whole-order
     * error is added and the warning text is not used.
     */
    private void beforeSubmit(DynamicObject quoteBill, ExtendedDataEntity rowDataEntity) {
        boolean totalInquiry = quoteBill.getBoolean("totalinquiry");
        DynamicObjectCollection coll = quoteBill.getDynamicObjectCollection("materialentry");
        StringBuilder errorInfo = new StringBuilder();
        int quoCount = this.checkQuo(coll, errorInfo);
        // 下面为验证内容
        String content = fitNullValue(quoteBill, coll);

        // 报价行数小于询价行数，验证整单报价，不允许报价
        if (coll.size() > quoCount && totalInquiry && StringUtils.isBlank(errorInfo.toString())) {
            // Reached only when the inquiry is whole-order, fewer rows are priced than exist, and
            // no exchange-rate line was built. If rate lines exist, the else branch reports them
            // instead.
            this.addErrorMessage(rowDataEntity, ResManager
                    .loadKDString("询价单是整单询价，必须对全部商品进行报价。", "QuoQuoSubmitValidator_2", "scm-quo-opplugin", new Object[0]));
        }
        else {
            // Nothing is added when both the warning text and errorInfo are empty, for example
            // when every row is fully filled or fitNullValue cleared its text.
            if (content.length() > 0 || StringUtils.isNotBlank(errorInfo.toString())) {
                // 报价填写验证
                if (StringUtils.isNotBlank(errorInfo.toString())) {
                    this.addErrorMessage(rowDataEntity, errorInfo.toString());
                }
                else {
                    // Reached only when the warning text is non-empty. With no priced row at all,
                    // such as every taxprice being 0, the warning becomes this error instead.
                    if (quoCount == 0) {
                        this.addErrorMessage(rowDataEntity, ResManager
                                .loadKDString("请至少对一个商品进行有效报价。", "QuoQuoSubmitValidator_1", "scm-quo-opplugin", new Object[0]));
                    }
                    else {
                        // Some rows are priced and some fields are missing, so the assembled row
                        // list is attached as a warning rather than an error.
                        this.addWarningMessage(rowDataEntity, content);
                    }
                }
            }
        }
    }
    
    /**
     * @description 检核报价
     * @param dynamicObjectsParam 报价明细
     * @param errorInfo 汇率为空时追加的错误信息
     * @return 已报价行数
     */
    private int checkQuo(DynamicObjectCollection dynamicObjectsParam, StringBuilder errorInfo) {
        // i is the 1-based row number shown in messages. Only rows with taxprice above zero are
        // counted or rate-checked.
        int quoCount = 0;
        int i = 0;
        for (DynamicObject dynamicObject : dynamicObjectsParam) {
            i++;
            BigDecimal taxPrice = dynamicObject.getBigDecimal("taxprice");
            BigDecimal rate = dynamicObject.getBigDecimal("exrate");
            if (taxPrice != null && BigDecimal.ZERO.compareTo(taxPrice) < 0) {
                // A priced row with a null, zero or negative exchange rate adds one line to
                // errorInfo but still counts as quoted.
                if (rate == null || rate.compareTo(BigDecimal.ZERO) <= 0) {
                    errorInfo.append(MessageFormat.format(
                            ResManager.loadKDString("第{0}行汇率为空,请与采购商联系维护汇率关系。",
                                    "QuoQuoSubmitValidator_4", "scm-quo-opplugin", new Object[0]),
                            i));
                    errorInfo.append('\n');
                }
                quoCount++;
            }
        }
        return quoCount;
    }
    
    /**
     * @description 为0值则提示
     *
     * @param quoteBill 报价单
     * @param coll 报价明细
     * @return 警告信息提示
     */
    public String fitNullValue(DynamicObject quoteBill, DynamicObjectCollection coll) {
        // taxType is compared with the Strings "1", "2" and "3" through equals, so a value that is
        // not a String matches none of them, and only the tax rate is checked.
        Object taxType = quoteBill.get("taxtype");
        int rowCount = 1;
        boolean isShowWarning = false;
        // Starts with the header line followed by a newline; this whole text is discarded at the
        // end unless some row warned.
        StringBuilder content = new StringBuilder(ResManager
                .loadKDString("商品明细分录有商品未填税率(税率为0)或报价：", "QuoQuoSubmitValidator_3", "scm-quo-opplugin", new Object[0]))
                        .append('\n');
        StringBuilder contentRow = new StringBuilder();
        for (DynamicObject dynamicObject : coll) {
            // The same builder is reused for every row, so it is emptied at the start of each
            // pass.
            contentRow.setLength(0);
            boolean isLineWarning = false;

            // Tax types "1" and "3" check the tax-inclusive price, and type "2" checks the plain
            // price. A null, zero or negative value counts as missing.
            if ("1".equals(taxType) || "3".equals(taxType)) {
                BigDecimal taxPrice = dynamicObject.getBigDecimal("taxprice");
                if (taxPrice == null || BigDecimal.ZERO.compareTo(taxPrice) >= 0) {
                    contentRow.append(MessageFormat.format(
                            ResManager.loadKDString("第{0}行含税单价为空。", "QuoQuoSubmitValidator_11", "scm-quo-opplugin",
                                    new Object[0]),
                            rowCount));
                    isShowWarning = true;
                    isLineWarning = true;
                }

            }
            
            if ("2".equals(taxType)) {
                BigDecimal price = dynamicObject.getBigDecimal("price");
                if (price == null || BigDecimal.ZERO.compareTo(price) >= 0) {
                    contentRow.append(MessageFormat.format(
                            ResManager.loadKDString("第{0}行单价为空。", "QuoQuoSubmitValidator_12", "scm-quo-opplugin",
                                    new Object[0]),
                            rowCount));
                    isShowWarning = true;
                    isLineWarning = true;
                }
            }

            // The tax rate is checked on every row whatever the tax type. Zero or negative counts
            // as missing.
            BigDecimal taxRate = dynamicObject.getBigDecimal("taxrate");
            if (taxRate == null || BigDecimal.ZERO.compareTo(taxRate) >= 0) {
                contentRow.append(ResManager.loadKDString("税率为空(税率为0)。",
                        "QuoQuoSubmitValidator_7", "scm-quo-opplugin", new Object[0]));
                isShowWarning = true;
                isLineWarning = true;
            }
            
            // Only a warned row whose text is longer than five characters is added. Its last
            // character is replaced with a newline, so each row ends its own line.
            if (isLineWarning && contentRow.length() > 5) {
                content.append(contentRow.replace(contentRow.length() - 1, contentRow.length(), "\n"));
            }
            
            rowCount++;
        }
        
        // If the operation variable mobopvartaxrate is non-empty, or no row warned, the text is
        // emptied, so beforeSubmit sees no warning content.
        String mobTaxRateParam = this.getOption().getVariables().get("mobopvartaxrate");
        if (!isShowWarning || StringUtils.isNotEmpty(mobTaxRateParam)) {
            content.setLength(0);
        }
        return content.toString();
    }
    
}
