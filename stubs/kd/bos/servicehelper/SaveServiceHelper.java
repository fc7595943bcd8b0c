package kd.bos.servicehelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host's data store: bills kept in memory by entity, as copies. An entity that
 * entity.properties names as a view of another reads and writes that entity's bills. A saved bill
 * without an id gets the next one.
 */
public class SaveServiceHelper {

    private static final Map<String, Map<Long, DynamicObject>> TABLES = new HashMap<String, Map<Long, DynamicObject>>();

    private static final Properties VIEWS = settings("entity.properties");

    private static long nextId = 100000L;

    public static synchronized void save(String entityNumber, DynamicObject[] dataEntities) {
        for (DynamicObject bill : dataEntities) {
            if (bill.getLong("id") == 0L) {
                bill.set("id", nextId++);
            }
            table(entityNumber).put(bill.getLong("id"), bill.copy());
        }
    }

    /**
     * Empties the store, for a new start.
     */
    public static synchronized void clear() {
        TABLES.clear();
        nextId = 100000L;
    }

    static synchronized List<DynamicObject> find(String entityNumber, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<DynamicObject>();
        for (DynamicObject bill : table(entityNumber).values()) {
            boolean matched = true;
            for (QFilter filter : filters) {
                matched = matched && filter.test(bill);
            }
            if (matched) {
                found.add(bill.copy());
            }
        }
        return found;
    }

    static synchronized void delete(String entityNumber, DynamicObject bill) {
        table(entityNumber).remove(bill.getLong("id"));
    }

    private static Map<Long, DynamicObject> table(String entityNumber) {
        String name = VIEWS.getProperty(entityNumber, entityNumber);
        Map<Long, DynamicObject> table = TABLES.get(name);
        if (table == null) {
            table = new LinkedHashMap<Long, DynamicObject>();
            TABLES.put(name, table);
        }
        return table;
    }

    /**
     * Reads a settings file of the main code's resources.
     */
    public static Properties settings(String resource) {
        Properties settings = new Properties();
        try (InputStream in = SaveServiceHelper.class.getClassLoader().getResourceAsStream(resource)) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + resource, e);
        }
        return settings;
    }
}
