/*
 * The splash screen runs two startup checks side by side: it asks for storage and phone-state
 * permissions and posts an access request. That request stores the returned user and token and
 * keeps the startup banner and config. The gate in next() waits until both the permission result
 * and the request result are known. It then shows either a forced upgrade dialog or the banner,
 * with a countdown and a tappable image, before handing off to MainActivity. A failed request
 * shows a dialog that offers to quit or to retry.
 */
package com.tortelin

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.tortelin.base.BaseActivity
import com.tortelin.data.AccessManager
import com.tortelin.data.UserLiveData
import com.tortelin.entity.model.User
import com.tortelin.image.ImageUtils
import com.tortelin.model.AccessEntity
import com.tortelin.model.BannerEntity
import com.tortelin.model.StarConfigsEntity
import com.tortelin.module.MainActivity
import com.tortelin.module.user.ContainerActivity
import com.tortelin.netwrok.IntoResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.netwrok.UpdateEntity
import com.tortelin.update.DownloadService
import com.tortelin.util.LogUtil
import com.tortelin.util.ParseUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import java.util.concurrent.TimeUnit

/**
 * Acts as click listener for the two banner views, tv_go and iv_sb, which exist only after the
 * ViewStub has been inflated in showBanner.
 */
class SplashActivity : BaseActivity(), View.OnClickListener {
    private lateinit var upgradeDialog: AlertDialog
    private lateinit var downloadTipDialog: AlertDialog
    private var banner: BannerEntity? = null
    private lateinit var vsBanner: ViewStub //启动banner的占位
    private var subscribe: Disposable? = null
    private var config: StarConfigsEntity? = null
    private var versionData: UpdateEntity.DataBean? = null
    private var url: String? = null

    private var permissionState = 0 // 0 =未处理权限， 1=获取权限， -1=权限被拒绝
    private var netState = 0 // 0 未加载数据， 1 有新版本， -1 无需更新

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_go -> {
                goMain()
            }
            R.id.iv_sb -> {
                startMainAndWeb()
            }
        }
    }

    /**
     * Does nothing until showBanner has set url, so a tap on the image before the banner is ready
     * is ignored.
     */
    private fun startMainAndWeb() {
        if (TextUtils.isEmpty(url))
            return
        val intent = Intent(this, MainActivity::class.java)
        // MainActivity always gets a non-null config; when the server sent none, a default
        // StarConfigsEntity is created.
        if (config == null) {
            config = StarConfigsEntity()
        }
        intent.putExtra("config", config)

        val intentWeb = Intent(this, ContainerActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("type", ContainerActivity.TYPE_WEB)
        bundle.putString("url", url)
        intentWeb.putExtras(bundle)
        // Both activities start together with MainActivity below and the web page on top, so
        // pressing back on the page lands in MainActivity rather than the splash.
        startActivities(arrayOf(intent, intentWeb))
        finish()
    }

    override fun initView(savedInstanceState: Bundle?) {
        vsBanner = findViewById(R.id.vs_banner)
    }


    override fun getLayoutRES(): Int {
        return R.layout.activity_splash
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both startup checks start here and may finish in either order; each one ends by calling
        // next(), which proceeds only once both have reported.
        checkPermissions()
        loadAccess()

    }

    private fun checkPermissions() {
        val permissions = ArrayList<String>()
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissions.add(Manifest.permission.READ_PHONE_STATE)
        }
        // If anything is missing the outcome comes later in onRequestPermissionsResult under
        // request code 100; otherwise the permission side is marked done at once.
        if (permissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                this,
                permissions.toTypedArray(),
                100
            )
        } else {
            permissionState = 1
            next()
        }
    }

    /**
     * Each call, including each retry from the reload dialog, registers a new observer through
     * addDisposable.
     */
    private fun loadAccess() {
        val map = HashMap<String, Any>()
        map["version"] = "1.2.5"
        map["type"] = "1"
        val body = ParseUtils.createBody(map)
        val observer =
            RxHelper.createRequest().into(body)
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(object : DisposableObserver<IntoResult<AccessEntity>>() {
                    override fun onComplete() {
                    }

                    override fun onNext(result: IntoResult<AccessEntity>) {
                        if (result.isSuccess){
                            val entity = result.data
                            var user = entity.userInfo
                            // A response without userInfo still yields a User(true), so
                            // UserLiveData and AccessManager are never given null.
                            if (user == null) {
                                user = User(true)
                            }
                            UserLiveData.getInstance().value = user
                            //保存或更新用户信息以及accesstoken
                            AccessManager.getInstance().saveUser(user)
                            AccessManager.getInstance().accessToken = entity.access_token
                            banner = entity.start_banner
                            config = entity.start_configs

                            // An upgrade counts only when status is 1; a missing upgrade or any
                            // other status sets netState to -1, meaning no update.
                            if (result.isSuccess && result.upgrade != null && result.upgrade.status == 1) {
                                versionData = result.upgrade?.data
                                netState = 1
                            } else {
                                netState = -1
                            }
                            next()
                            LogUtil.d("onNext")
                        }else{
                            // A response with isSuccess false is handled like a network error: no
                            // state changes and the reload dialog appears.
                            showReloadUI()
                        }

                    }

                    override fun onError(e: Throwable) {
                        LogUtil.d("onError" + e.message)
                        showReloadUI()

                    }
                })
        addDisposable(observer)
    }

    /**
     * Acts as the join point of the two startup checks. For example, with permissions already
     * granted, checkPermissions calls next() while netState is still 0 and it returns; the later
     * onNext call then proceeds.
     */
    private fun next() {
        if (netState == 0 || permissionState == 0) {
            return
        }
        // A denied permission (-1) does not block this step; only the unset value 0 does.
        if (netState == -1) { // 无需更新, 有启动banner时先展示
            nextPage()
        } else {
            // Falls back to a fixed message when the server gives no upgrade text.
            val content = if (TextUtils.isEmpty(versionData?.content)) "有新版本来了" else versionData?.content
            // The dialog has only a positive button and cannot be cancelled, so the user cannot
            // get past this screen without updating.
            upgradeDialog = AlertDialog.Builder(this)
                .setTitle("版本升级")
                .setMessage(content)
                .setPositiveButton("更新") { dialog, which ->
                    startDownload(versionData?.download_url ?: throw NullPointerException())
                    dialog.dismiss()
                    // After the download service starts, a second dialog that cannot be cancelled
                    // replaces the first, so the app stays on the splash screen.
                    showTipDialog()
                }
                .setCancelable(false)
                .create()
            upgradeDialog.setCanceledOnTouchOutside(false)
            upgradeDialog.show()
        }
    }

    private fun showTipDialog() {
        downloadTipDialog = AlertDialog.Builder(this)
            .setTitle("更新提示")
            .setMessage("App下载中,请耐心等待下载完成")
            .setCancelable(false)
            .create()
        downloadTipDialog.setCanceledOnTouchOutside(false)
        downloadTipDialog.show()
    }

    private fun nextPage() {
        showBanner(banner)
    }

    private fun startDownload(url: String) {
        val intent = Intent(this, DownloadService::class.java)
        intent.data = Uri.parse(url)
        startService(intent)
    }

    /**
     * 展示banner
     */
    private fun showBanner(startBanner: BannerEntity?) {
        // The banner appears only when both the image and the target URL are present; otherwise
        // the app goes straight on.
        if (startBanner == null || TextUtils.isEmpty(startBanner.image_url) || TextUtils.isEmpty(startBanner.target_url)) {
            goMain();
            return;//直接进入主界面
        }
        // A ViewStub can be inflated only once; the tv_go and iv_sb listeners exist only after
        // this call.
        val bannerView = vsBanner.inflate();
        val tvGo = bannerView.findViewById<TextView>(R.id.tv_go)
        tvGo.setOnClickListener(this)
        val ivSb = bannerView.findViewById<ImageView>(R.id.iv_sb)
        ivSb.setOnClickListener(this)
        ImageUtils.displayBanner(this, startBanner.image_url, ivSb);
        url = startBanner.target_url
        startCountDown(tvGo)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            // Only the first entry of grantResults is read when deciding the state.
            permissionState = if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                1
            } else {
                -1
            }
            next()
        }

    }

    private fun startCountDown(textView: TextView) {
        // Interval ticks 0,1,2,3,4 arrive one second apart and give time 3,2,1,0,-1, so the label
        // reads 3s,3s,2s,1s,0s and goMain runs at the fifth tick, about five seconds in.
        val countTime = 3
        textView.text = "3s"
        subscribe = Observable.interval(1, TimeUnit.SECONDS)
            .compose(RxThreadTransform.threadTransform())
            .subscribe {
                val time = countTime - it
                if (time < 0) {
                    // The countdown is disposed before leaving so that no further tick can call
                    // goMain a second time.
                    stopCount()
                    goMain()
                } else {
                    textView.text = "${time}s"
                }
            }
    }

    private fun stopCount() {
        // Safe to call when no countdown was ever started, as it is from onDestroy on the upgrade
        // path.
        if (subscribe != null && !subscribe!!.isDisposed) {
            subscribe!!.dispose()
        }
    }


    private fun goMain() {
        // A user without a bound mobile gets the bind screen stacked over MainActivity, so
        // finishing the bind screen or pressing back returns to MainActivity.
        if (AccessManager.getInstance().isBindMobile) {
            val intent = Intent(this, MainActivity::class.java)
            if (config == null) {
                config = StarConfigsEntity()
            }
            intent.putExtra("config", config)
            startActivity(intent)
        } else { // 没有绑定
            Intent(this, MainActivity::class.java).run {
                if (config == null) {
                    config = StarConfigsEntity()
                }
                putExtra("config", config)
                val intentMobile = Intent(this@SplashActivity, ContainerActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("type", ContainerActivity.TYPE_BIND)
                intentMobile.putExtras(bundle)
                startActivities(arrayOf(this, intentMobile))
            }
        }
        // The splash is finished on both paths so it does not stay in the back stack.
        finish()
    }

    private fun showReloadUI() {
        showMessagePositiveDialog()
    }
    private fun showMessagePositiveDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("提示")
            .setMessage("加载失败，请稍后再试")
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .addAction(
                "退出"
            ) { dialog, index ->
                dialog.dismiss()
                finish()
            }
            .addAction(
                "重新加载"
            ) { dialog, index ->
                dialog.dismiss()
                // A retry reruns only the access request; the permission state kept from before
                // still counts in next().
                loadAccess()
            }
            .create().show()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopCount()
        // The dialogs are lateinit and are created only on the upgrade path, so they are checked
        // before they are dismissed to avoid an UninitializedPropertyAccessException.
        if (this::upgradeDialog.isInitialized) {
            upgradeDialog.dismiss()
        }

        if (this::downloadTipDialog.isInitialized) {
            downloadTipDialog.dismiss()
        }
    }
}
