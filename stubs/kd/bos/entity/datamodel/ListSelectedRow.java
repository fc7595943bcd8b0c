package kd.bos.entity.datamodel;

/**
 * Stand-in for the host's selected list row: the primary key of a selected bill.
 */
public class ListSelectedRow {

    private Object primaryKeyValue;

    public Object getPrimaryKeyValue() {
        return primaryKeyValue;
    }

    public void setPrimaryKeyValue(Object primaryKeyValue) {
        this.primaryKeyValue = primaryKeyValue;
    }
}
