package kd.bos.context;

/**
 * Stand-in for the host's sign-in: holds the current user's id. The host's sign-in service is not
 * rebuilt; the example and the tests set the user.
 */
public class RequestContext {

    private static long currUserId;

    public static long getCurrUserId() {
        return currUserId;
    }

    public static void setCurrUserId(long userId) {
        currUserId = userId;
    }
}
