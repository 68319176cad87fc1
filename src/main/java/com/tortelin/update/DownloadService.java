package com.tortelin.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Downloads the APK at the intent's data Uri with the system DownloadManager. When it is done,
 * the download id goes out in a local broadcast, which TortelinApplication turns into the install.
 */
public class DownloadService extends Service {
    public static final String BROADCAST_ACTION = "lv.com.localvideo.update.BROADCAST";
    public static final String EXTENDED_DATA_STATUS = "lv.com.localvideo.update.STATUS";

    private long downloadId = -1;
    private DownloadManager downloadManager;

    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id != downloadId) {
                return;
            }
            // A failed download has no file, so there is nothing to install.
            if (downloadManager.getUriForDownloadedFile(id) != null) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent(BROADCAST_ACTION).putExtra(EXTENDED_DATA_STATUS, id));
            }
            stopSelf();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One download per service run: a second start while it runs is ignored.
        if (downloadId != -1) {
            return START_NOT_STICKY;
        }
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(intent.getData());
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The completion broadcast comes from the download provider, another app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(completeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(completeReceiver, filter);
        }
        downloadId = downloadManager.enqueue(request);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadId != -1) {
            unregisterReceiver(completeReceiver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
