/*
 * Copies a quote's bizstatus onto the inquiry it answers, after both audit and unaudit. The two
 * entry points share one routine that finds inquiries by billno, sets supentrystatus on the rows
 * of the quote's supplier and saves them back.
 */
package kd.scm.quo.service.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.SaveServiceHelper;

/**
 * 报价单操作后续服务
 *
 */
public class QuoteOperateServiceImpl {

    /**
     * 审核后：询价单上该供应商的状态改为已报价或已开标
     */
    public void afterQuoteAuditOp(List<DynamicObject> quotes) {
        updateSupplierEntryStatus(quotes);
    }

    /**
     * 反审核后：清空询价单上该供应商的状态
     */
    public void afterQuoteUnAuditOp(List<DynamicObject> quotes) {
        updateSupplierEntryStatus(quotes);
    }

    /**
     * The inquiry whose billno is the quote's inquiryno takes the quote's bizstatus as
     * supentrystatus on its entryentity row for the quote's supplier.
     */
    private void updateSupplierEntryStatus(List<DynamicObject> quotes) {
        for (DynamicObject quote : quotes) {
            // Matches by billno, so every inquiry with that number is updated, and none matching
            // means an empty save. Only the id and entry fields are loaded.
            DynamicObject[] inquiries = BusinessDataServiceHelper.load("quo_inquiry", "id,entryentity.supplier,entryentity.supentrystatus",
                    new QFilter("billno", "=", quote.getString("inquiryno")).toArray());
            for (DynamicObject inquiry : inquiries) {
                for (DynamicObject row : inquiry.getDynamicObjectCollection("entryentity")) {
                    // Rows of other suppliers are left unchanged; a missing supplier reference
                    // reads as 0 on either side.
                    if (row.getLong("supplier.id") == quote.getLong("supplier.id")) {
                        row.set("supentrystatus", quote.getString("bizstatus"));
                    }
                }
            }
            // Saved once per quote, so two quotes on the same inquiry load and save it in turn,
            // and the later quote's status wins on a shared supplier row.
            SaveServiceHelper.save("quo_inquiry", inquiries);
        }
    }
}
