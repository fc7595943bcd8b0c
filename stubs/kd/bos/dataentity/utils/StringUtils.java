/*
 * Each check forwards its text to the same-named commons-lang3 method.
 */
package kd.bos.dataentity.utils;

/**
 * Stand-in for the host's string helper; hands on to commons-lang3.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isBlank(text);
    }

    public static boolean isNotBlank(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isNotBlank(text);
    }
}
