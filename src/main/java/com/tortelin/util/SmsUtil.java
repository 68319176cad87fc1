package com.tortelin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SmsUtil {

    /**
     * Opens the SMS composer with body filled in and no recipient.
     */
    public static void sendSms(Context context, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body);
        context.startActivity(intent);
    }
}
