package kd.scm.quo.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.util.BizPartnerUtil;

/**
 * 报价自动填充服务
 *
 */
public class QuoteAutoFillServiceImpl {

    /**
     * For each inquiry with isautofillprice, maps its billno to the billno of the newest quote of
     * the current user's suppliers on that inquiry. Inquiries without such a quote are left out.
     *
     * @param inquiries 询价单
     * @return 询价单号 -> 最新报价单号
     */
    public Map<String, String> getAutoFillNoMap(List<DynamicObject> inquiries) {
        // Keyed by billno, so when two inquiries share a billno only the later one's entry is
        // kept.
        Map<String, String> autoFillNoMap = new HashMap<String, String>(inquiries.size());
        // The user's suppliers are read once, and the filter is reused for every inquiry.
        QFilter supplierFilter = new QFilter("supplier", "in",
                BizPartnerUtil.getSupplierWithEnableStatusByUserOfBizPartner().keySet());
        for (DynamicObject inquiry : inquiries) {
            if (!inquiry.getBoolean("isautofillprice")) {
                continue;
            }
            String billno = inquiry.getString("billno");
            DynamicObject newest = null;
            for (DynamicObject quote : QueryServiceHelper.query("quo_quote", "id,billno",
                    new QFilter[] { new QFilter("inquiryno", "=", billno), supplierFilter })) {
                // Newest means the largest id. Of Q1 and Q2 saved in that order, Q2 is taken.
                if (newest == null || quote.getLong("id") > newest.getLong("id")) {
                    newest = quote;
                }
            }
            if (newest != null) {
                autoFillNoMap.put(billno, newest.getString("billno"));
            }
        }
        return autoFillNoMap;
    }
}
