package com.tortelin.util;

import com.orhanobut.hawk.Hawk;

/**
 * Keeps the push socket address ("server:port") for HomeWebSocketService. It is stored with
 * Hawk, so a restarted service still finds it; "" until the first putAddress.
 */
public class WebSocketUtils {

    public static void putAddress(String hostPort) {
        Hawk.put("socket_address", hostPort);
    }

    public static String getAddress() {
        return Hawk.get("socket_address", "");
    }
}
