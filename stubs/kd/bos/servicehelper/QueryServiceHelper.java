package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host's query: one row of the named fields a stored bill that matches every
 * filter; a reference field gives its id.
 */
public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject bill : SaveServiceHelper.find(entityName, filters)) {
            DynamicObject row = new DynamicObject();
            for (String field : selectFields.split(",")) {
                Object value = bill.get(field.trim());
                row.set(field.trim(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
            rows.add(row);
        }
        return rows;
    }
}
