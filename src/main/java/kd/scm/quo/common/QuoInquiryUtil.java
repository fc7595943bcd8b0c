package kd.scm.quo.common;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.util.BizPartnerUtil;

/**
 * 询价单工具
 *
 */
public class QuoInquiryUtil {

    /**
     * Checks that the current user may still quote on the inquiry: neither the inquiry's enddate
     * nor the deadline on the user's supplier row has passed, and a row of entryentity with canshow
     * is for a supplier of the user.
     *
     * @param inquiry 询价单
     * @return succed "true" or "false", and the message
     */
    public static Map<String, Object> verifyQuote(DynamicObject inquiry) {
        Map<String, Object> result = new HashMap<String, Object>(2);
        Set<Long> suppliers = BizPartnerUtil.getSupplierWithEnableStatusByUserOfBizPartner().keySet();
        DynamicObject supplierRow = null;
        for (DynamicObject row : inquiry.getDynamicObjectCollection("entryentity")) {
            // The first row of one of the user's suppliers is kept unless a later such row has
            // canshow. With several rows, the last canshow row wins.
            if (suppliers.contains(row.getLong("supplier.id")) && (supplierRow == null || row.getBoolean("canshow"))) {
                supplierRow = row;
            }
        }
        Date now = TimeServiceHelper.now();
        Date enddate = inquiry.getDate("enddate");
        Date deadline = supplierRow == null ? null : supplierRow.getDate("deadline");
        // Fails by default; only the last branch turns succed to true.
        result.put("succed", "false");
        // A null enddate or deadline sets no limit. The deadline check comes first, so an expired
        // inquiry reports the deadline even to a supplier without a row.
        if ((enddate != null && enddate.before(now)) || (deadline != null && deadline.before(now))) {
            result.put("message", ResManager.loadKDString("截止报价时间已过。", "QuoInquiryUtil_0", "scm-quo-common", new Object[0]));
        } else if (supplierRow == null || !supplierRow.getBoolean("canshow")) {
            result.put("message", ResManager.loadKDString("无当前询价方的报价权限，请联系询价方维护后再报价。",
                    "QuoInquiryUtil_1", "scm-quo-common", new Object[0]));
        } else {
            result.put("succed", "true");
            result.put("message", "");
        }
        return result;
    }
}
