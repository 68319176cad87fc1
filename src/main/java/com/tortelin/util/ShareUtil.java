package com.tortelin.util;

import android.app.Activity;
import android.os.Bundle;

import com.tortelin.model.ShareEntity;
import com.tortelin.module.user.ContainerActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Sharing goes through the share page (ContainerActivity TYPE_SHARE, ShareFragment), which loads
 * the share data and offers WeChat, QQ, SMS and saving the QR code.
 */
public class ShareUtil {

    /**
     * Shares the app itself (resource 0).
     */
    public static void shareApp(Activity activity) {
        ContainerActivity.actionStart(activity, 0, ContainerActivity.TYPE_SHARE);
    }

    /**
     * Shares the post with this id (0 when none is loaded).
     */
    public static void shareAppContent(Activity activity, int invitationId) {
        ContainerActivity.actionStart(activity, invitationId, ContainerActivity.TYPE_SHARE);
    }

    /**
     * params holds the QQ share keys; the result returns through request code 10103 to listener.
     */
    public static void shareQQ(Activity activity, Tencent tencent, Bundle params, IUiListener listener) {
        tencent.shareToQQ(activity, params, listener);
    }

    /**
     * Sends a web page message (link, title, description) to WeChat; scene 0 is a chat.
     */
    public static void shareWxWebp(IWXAPI api, int scene, ShareEntity entity) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(entity.getTargetUrl()));
        msg.title = entity.getTitle();
        msg.description = entity.getContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
