/*
 * Tests rows in memory and handles only "=" and "in", throwing for any other operator, whereas the
 * host's filter becomes part of a database query and accepts more operators, such as ">" and
 * "like".
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the host's query filter: "=" and "in" on a field, joined by and/or from left to
 * right. A reference field is compared by its id; values are compared as text.
 */
public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<Object[]> nests = new ArrayList<Object[]>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[] { Boolean.TRUE, filter });
        return this;
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[] { Boolean.FALSE, filter });
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] { this };
    }

    public boolean test(DynamicObject row) {
        boolean matched = matches(row.get(property));
        for (Object[] nest : nests) {
            boolean other = ((QFilter) nest[1]).test(row);
            matched = (Boolean) nest[0] ? matched && other : matched || other;
        }
        return matched;
    }

    private boolean matches(Object fieldValue) {
        if (fieldValue instanceof DynamicObject) {
            fieldValue = ((DynamicObject) fieldValue).getPkValue();
        }
        String text = String.valueOf(fieldValue);
        if ("in".equals(cp)) {
            for (Object item : (Collection<?>) value) {
                if (text.equals(String.valueOf(item))) {
                    return true;
                }
            }
            return false;
        }
        if ("=".equals(cp)) {
            return text.equals(String.valueOf(value));
        }
        throw new UnsupportedOperationException("QFilter stand-in has no operator " + cp);
    }
}
