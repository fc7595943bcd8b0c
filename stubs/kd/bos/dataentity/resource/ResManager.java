package kd.bos.dataentity.resource;

/**
 * Stand-in for the host's resource manager: no translations here, so the text is returned as it
 * is.
 */
public class ResManager {

    public static String loadKDString(String text, String resourceId, String systemType, Object... args) {
        return text;
    }
}
