/*
 * Runs app-wide setup at process start, but only in the main process: crash reporting, global
 * helpers, debugging, logging, key-value storage, analytics and push. It also registers a local
 * receiver that waits for the download service's broadcast. The receiver resolves the finished
 * download to a file URI and opens the package installer. On Android 8.0 and later, when the app
 * may not yet install packages, the installer is launched together with the unknown-sources
 * settings screen. The receiver unregisters itself after handling one broadcast.
 */
package com.tortelin.application

import android.app.Application
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.multidex.MultiDex
import cn.jpush.android.api.JPushInterface
import com.tortelin.update.DownloadService
import com.tortelin.util.FileUtil
import com.tortelin.util.Global
import com.tortelin.util.LogUtil
import com.facebook.stetho.Stetho
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

class TortelinApplication : Application() {


    override fun onCreate() {
        super.onCreate()
        // Android can start the app in extra processes; comparing the process name with the
        // package name limits all setup below to the main process.
        var processName = getProcessName(Process.myPid())
        if (packageName == processName) {
            initBugly()
            Global.init(this)
            Stetho.initializeWithDefaults(this)
            Logger.addLogAdapter(AndroidLogAdapter(PrettyFormatStrategy.newBuilder().tag("BC").build()))
            val config = Hawk.init(this)
            // Hawk.init only returns a builder, and storage is usable only after build().
            config.build()
            regist()
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
        }

    }
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installs the secondary dex files before any code that may live in them runs, which is
        // why this sits in attachBaseContext rather than onCreate.
        MultiDex.install(this)
    }
    fun initBugly() {
        val context = applicationContext
        val packageName = context.packageName
        val processName = getProcessName(Process.myPid())
        val strategy = CrashReport.UserStrategy(context)
        // Crash reports upload from the main process, or from any process when its name could not
        // be read.
        strategy.setUploadProcess(processName == null || processName == packageName)
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy)
    }

    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
        return null
    }

    private fun regist() {
        myReceiver = MyReceiver()
        val intentFilter = IntentFilter(DownloadService.BROADCAST_ACTION)
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT)
        val lm = LocalBroadcastManager.getInstance(this)
        lm.registerReceiver(myReceiver, intentFilter)
    }

    private inner class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra gives id 0, which is passed on to the download manager unchanged.
            val id = intent.getLongExtra(DownloadService.EXTENDED_DATA_STATUS, 0L)
            LogUtil.d(id.toString())
            val downManager = this@TortelinApplication.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val fileUri = downManager.getUriForDownloadedFile(id)
            val path = FileUtil.getPath(context, fileUri)
            val afterChangeUri = FileUtil.file2Uri(context, path)
            installApk(afterChangeUri)
            val lm = LocalBroadcastManager.getInstance(this@TortelinApplication)
            // The receiver removes itself after one broadcast, and only onCreate registers it, so
            // later download broadcasts in this process are ignored.
            lm.unregisterReceiver(myReceiver)
        }
    }

    /**
     * Assigned in regist, which must run before onReceive reads it to unregister.
     */
    private lateinit var myReceiver: MyReceiver
    private fun installApk(afterChangeUri: Uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On 8.0 and later the installer is opened directly only when the app already holds
            // permission to install packages.
            if (packageManager.canRequestPackageInstalls()) {
                update(afterChangeUri)
            } else {
                requestInstall(afterChangeUri)
            }
        } else {
            update(afterChangeUri)
        }
    }

    /**
     * 8.0以下或已授权时，直接执行安装
     */
    private fun update(afterChangeUri: Uri) {
        val intent_install = Intent(Intent.ACTION_VIEW)
        intent_install.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent_install.setDataAndType(afterChangeUri, "application/vnd.android.package-archive")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the installer read the URI without holding its own permission to it.
            intent_install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(intent_install)
    }

    /**
     * 8.0以上未授权安装未知来源应用时，
     * 先跳转授权界面，返回后进入安装apk界面
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun requestInstall(afterChangeUri: Uri) {
        val intent_install = Intent(Intent.ACTION_VIEW)
        intent_install.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent_install.setDataAndType(afterChangeUri, "application/vnd.android.package-archive")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent_install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        //跳转授权弹窗
        val uri: Uri = Uri.parse("package:$packageName")
        val intent_unknown: Intent = Intent(
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,uri)
        intent_unknown.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The array order matters here: the last intent ends up on top of the stack.
        this.startActivities(arrayOf(intent_install, intent_unknown))
    }
}
