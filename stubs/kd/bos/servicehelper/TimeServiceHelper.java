package kd.bos.servicehelper;

import java.util.Date;

/**
 * Stand-in for the host's server time: this machine's clock.
 */
public class TimeServiceHelper {

    public static Date now() {
        return new Date();
    }
}
