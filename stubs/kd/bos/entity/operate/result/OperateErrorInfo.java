package kd.bos.entity.operate.result;

import kd.bos.entity.validate.ErrorLevel;

/**
 * Stand-in for the host's operation message: its text and level.
 */
public class OperateErrorInfo {

    private String message;

    private ErrorLevel level;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ErrorLevel getLevel() {
        return level;
    }

    public void setLevel(ErrorLevel level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return level + ": " + message;
    }
}
