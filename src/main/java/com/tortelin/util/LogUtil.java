package com.tortelin.util;

import com.orhanobut.logger.Logger;

/**
 * Logs through Logger as configured in TortelinApplication. The text is never used as a format
 * string, and null is allowed.
 */
public class LogUtil {

    public static void d(String msg) {
        Logger.d((Object) msg);
    }

    public static void e(String msg) {
        Logger.e(msg);
    }
}
