package kd.scm.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Replacement for the common module's business partner helper. Users link to business partners in
 * bd_bizpartneruser (user, bizpartner); a bd_supplier row has id, bizpartner, enable and org.
 */
public class BizPartnerUtil {

    public static Set<Long> getBizPartnerIds() {
        Set<Long> ids = new HashSet<Long>();
        for (DynamicObject row : QueryServiceHelper.query("bd_bizpartneruser", "bizpartner",
                new QFilter("user", "=", RequestContext.getCurrUserId()).toArray())) {
            ids.add(row.getLong("bizpartner"));
        }
        return ids;
    }

    public static Long getBizPartnerBySupplier(Long supplierId) {
        DynamicObjectCollection rows = QueryServiceHelper.query("bd_supplier", "bizpartner", new QFilter("id", "=", supplierId).toArray());
        return rows.isEmpty() || rows.get(0).get("bizpartner") == null ? null : rows.get(0).getLong("bizpartner");
    }

    public static QFilter assembleQFilterBizPartner() {
        return new QFilter("bizpartner", "in", getBizPartnerIds());
    }

    /**
     * The suppliers of the user's partners, each with its enable status (1 enabled).
     */
    public static Map<Long, Integer> getSupplierWithEnableStatusByUserOfBizPartner() {
        Map<Long, Integer> suppliers = new HashMap<Long, Integer>();
        for (DynamicObject row : QueryServiceHelper.query("bd_supplier", "id,enable", assembleQFilterBizPartner().toArray())) {
            suppliers.put(row.getLong("id"), Integer.valueOf(row.getString("enable")));
        }
        return suppliers;
    }

    public static List<Long> getSupplierByUserAndOrgOfBizPartner(long orgId) {
        List<Long> suppliers = new ArrayList<Long>();
        for (DynamicObject row : QueryServiceHelper.query("bd_supplier", "id",
                new QFilter[] { assembleQFilterBizPartner(), new QFilter("org", "=", orgId) })) {
            suppliers.add(row.getLong("id"));
        }
        return suppliers;
    }
}
