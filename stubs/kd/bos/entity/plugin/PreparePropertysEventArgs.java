package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's event that collects the fields an operation loads; the stand-in store
 * always loads whole bills.
 */
public class PreparePropertysEventArgs {

    private final List<String> fieldKeys = new ArrayList<String>();

    public List<String> getFieldKeys() {
        return fieldKeys;
    }
}
