// Stand-in for the Tencent QQ SDK's Tencent (not served by any registry): QQ sign-in and sharing are unavailable.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

/** Keeps the token and openid it is given; every QQ request reports an error to its listener. */
public class Tencent {
    private final QQToken mToken = new QQToken();
    private String mOpenId;

    private Tencent() { }
    public static Tencent createInstance(String appId, Context context) { return new Tencent(); }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError("QQ SDK not available"));
        return -1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) { listener.onError(new UiError("QQ SDK not available")); }

    /** No QQ activity was started, so there is no result to deliver. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) { return false; }
    public void setAccessToken(String accessToken, String expiresIn) { }
    public void setOpenId(String openId) { mOpenId = openId; }
    public String getOpenId() { return mOpenId; }
    public QQToken getQQToken() { return mToken; }
    public void releaseResource() { }
}
