/*
 * Sets up the quote submit operation: it adds header and material entry fields to those loaded for
 * the bills and registers a data validator followed by a submit validator, with no data changes of
 * its own.
 */
package kd.scm.quo.opplugin;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.scm.quo.opplugin.validator.QuoQuoDataValidator;
import kd.scm.quo.opplugin.validator.QuoQuoSubmitValidator;

/**
 * 报价单提交操作插件
 *
 */
public class QuoQuoteSubmitOp extends AbstractOperationServicePlugIn {

    /**
     * None of these fields is read in this class; they are only loaded onto the bills the
     * operation handles.
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("inquiryno");
        e.getFieldKeys().add("billstatus");
        e.getFieldKeys().add("bizstatus");
        e.getFieldKeys().add("supplier");
        e.getFieldKeys().add("opentype");
        e.getFieldKeys().add("enddate");
        e.getFieldKeys().add("totalinquiry");
        e.getFieldKeys().add("taxtype");
        e.getFieldKeys().add("materialentry.quotecurr");
        e.getFieldKeys().add("materialentry.taxprice");
        e.getFieldKeys().add("materialentry.exrate");
        e.getFieldKeys().add("materialentry.price");
        e.getFieldKeys().add("materialentry.taxrate");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // 报价单数据校验器
        args.addValidator(new QuoQuoDataValidator());
        // 报价单提交校验器
        args.addValidator(new QuoQuoSubmitValidator());

    }

}
