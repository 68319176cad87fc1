// Stand-in for JPush's JPushInterface (the Android SDK is not served by any registry): push is off.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) { }
    public static void init(Context context) { }
}
