package kd.bos.entity.validate;

/**
 * Stand-in for the host's message levels: an Error drops the bill from the operation.
 */
public enum ErrorLevel {
    Info, Warning, Error
}
