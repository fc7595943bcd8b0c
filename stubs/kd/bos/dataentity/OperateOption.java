package kd.bos.dataentity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's operation option: named string variables handed to an operation.
 */
public class OperateOption {

    private final Map<String, String> variables = new HashMap<String, String>();

    public Map<String, String> getVariables() {
        return variables;
    }

    public boolean containsVariable(String name) {
        return variables.containsKey(name);
    }

    public void setVariableValue(String name, String value) {
        variables.put(name, value);
    }
}
