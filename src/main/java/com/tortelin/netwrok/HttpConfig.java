/*
 * Holds shared request settings: a base URL overridable through the tortelin.base_url system
 * property, 30-second timeouts, and the success code.
 */
package com.tortelin.netwrok;

public class HttpConfig {
    static final String BASE_URL = System.getProperty("tortelin.base_url", "https://service.example/api/");

    /**
     * 30 * 1000 is milliseconds, the unit RxHelper passes to OkHttp.
     */
    static final long READ_TIME_OUT = 30 * 1000;
    static final long WRITE_TIME_OUT = 30 * 1000;
    static final long CONNECT_TIME_OUT = 30 * 1000;

    public static final int REQUEST_OK = 200;
}
