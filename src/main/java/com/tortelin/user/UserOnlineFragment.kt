/*
 * Shows the signed-in user's name and avatar, a banner carousel loaded from the server, and a list
 * of tappable menu rows built from the texts array. Changing the avatar runs through a permission
 * check, a camera or album activity result, parsing in ImageThread, a multipart upload and an
 * updateUser call. The server's reply is then written back into AccessManager and UserLiveData,
 * and refreshUI redraws the header. bindOnline, called from onActivityCreated, fills the lateinit
 * views, so cirAvatar, tvName and banner must not be touched before then. The disclaimer and
 * about-us rows share one cached urlData that is fetched on first use, and type records which page
 * to open when it arrives.
 */
package com.tortelin.user

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.tortelin.api.TortelinApi
import com.tortelin.base.BaseFragment
import com.tortelin.constant.RequestCode
import com.tortelin.data.AccessManager
import com.tortelin.data.UserLiveData
import com.tortelin.entity.ConcatAndDisclaimerEntity
import com.tortelin.entity.model.DataList
import com.tortelin.entity.model.UpdateUserEntity
import com.tortelin.entity.model.User
import com.tortelin.image.ImageUtils
import com.tortelin.model.BannerEntity
import com.tortelin.model.PathBean
import com.tortelin.model.VersionBean
import com.tortelin.module.user.ContainerActivity
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.GlideImageLoader
import com.tortelin.util.LogUtil
import com.tortelin.util.ParseUtils
import com.tortelin.util.PhotoUtil
import com.tortelin.util.ShareUtil
import com.tortelin.util.SmsUtil
import com.tortelin.util.ToastShow
import com.tortelin.util.UserLoginUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import com.zhizun.center.R
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The fragment is the click listener for the share icon, the user row and the avatar, and also the
 * banner's click listener. Menu rows get their own lambdas in createSection.
 */
class UserOnlineFragment : BaseFragment(), View.OnClickListener, OnBannerListener {

    private lateinit var cirAvatar: CircleImageView
    private lateinit var tvName: TextView
    private lateinit var banner: Banner
    /**
     * Holds the camera output file created in goCamera. It is kept as a field because the photo
     * only arrives later, in onActivityResult, where it is handed to ImageThread as cameraFile.
     */
    private var pictureFile: File? = null
    /**
     * The most recent parse job, kept so that onDestroy can clear its callback.
     */
    private var imageThread: ImageThread? = null
    private var info: User? = null
    /**
     * Set in initBanner. OnBannerClick indexes into it with the carousel position.
     */
    private var bannerList: List<BannerEntity>? = null
    /**
     * First entry of the concat_or_disclaimer response, or null until loadUrlData succeeds. Once
     * it is set, rows 4 and 6 open their pages without another request.
     */
    private var urlData: ConcatAndDisclaimerEntity? = null
    /**
     * Tells loadUrlData which page to open when its reply arrives: 1 for the disclaimer and 2 for
     * the contact page. clickItem sets it just before sending the request.
     */
    private var type: Int = 0
    /**
     * Row labels in display order. Each row passes its index to clickItem, so reordering or
     * inserting entries here changes which action a row triggers; for example, index 7 runs the
     * SMS share.
     */
    private val texts = arrayOf(
        "邀请好友",
        "我的帖子",

        "我的关注",
        "站内消息",
        "免责声明",
        "意见反馈",
        "关于我们",
        "短信分享"
    )

    /**
     * Dispatches by view id. A null view or an id not listed here does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_share1 -> {
                ShareUtil.shareApp(activity)
            }

            R.id.rlt_user -> {
                ContainerActivity.actionStart(context, 0, ContainerActivity.TYPE_USER)
            }

            R.id.civ_avatar -> {
                ContainerActivity.actionStart(context, 0, ContainerActivity.TYPE_UPDATE_AVATAR)
            }
        }
    }

    /**
     * Index 0 of the two-entry menu goes to the camera path and index 1 to the album path; each
     * path checks its own permission before launching anything.
     */
    private fun pickAvatar() {
        val items = arrayOf("拍照", "相册")
        QMUIDialog.MenuDialogBuilder(getContext())
            .addItems(items) { dialog, index ->
                dialog.dismiss()
                if (index == 0) {
                    takePhoto()
                } else if (index == 1) {
                    pickPhoto()
                }
            }
            .create()
            .show()
    }

    /**
     * If CAMERA is not granted, the request is sent with code 43 and the flow stops here.
     * onRequestPermissionsResult resumes it through goCamera once the grant comes back.
     */
    private fun takePhoto() {
        val permission = ActivityCompat.checkSelfPermission(
            getContext()!!, Manifest.permission.CAMERA
        )
        if (permission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                43
            )
            return
        }
        goCamera()
    }

    /**
     * Same pattern as takePhoto, but for READ_EXTERNAL_STORAGE with code 45. A granted permission
     * leads to goAlbum either here or from the permission callback.
     */
    private fun pickPhoto() {
        val permission = ActivityCompat.checkSelfPermission(
            getContext()!!, Manifest.permission.READ_EXTERNAL_STORAGE
        )
        if (permission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                45
            )
            return
        }
        goAlbum()
    }

    /**
     * The output file is created before launch so that the same File can be read back when the
     * result returns. The !! requires PhotoUtil.getPictureFile to return a file.
     */
    private fun goCamera() {
        pictureFile = PhotoUtil.getPictureFile()
        openCamera(pictureFile!!)
    }

    /**
     * Codes 45 and 43 match pickPhoto and takePhoto. Only the first result is checked, since each
     * request asks for a single permission, and an empty result array counts as a denial and shows
     * the toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (45 == requestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goAlbum()
            } else {
                showToast("您拒绝访问相册")
            }
        } else if (requestCode == 43) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goCamera()
            } else {
                showToast("您拒绝使用相机")
            }
        }
    }

    private fun goAlbum() {
        openAlbum()
    }

    private fun openAlbum() {
        try {
            val intent = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                var intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "image/*"
                intent
            } else {
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            }
            startActivityForResult(intent, RequestCode.OPEN_ALBUM)
        } catch (e: Exception) {
            if (e is SecurityException) {
                showToast("用户拒绝了相册权限")
            } else {
                showToast("打开图库失败，请选择其他方式获取图片")
            }
            LogUtil.d("openAlbum:$e")
        }
    }


    /**
     * Only successful camera or album results are handled. A cancelled capture or pick fails the
     * RESULT_OK check and is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 拍照(34)或相册(33)返回
        if (resultCode == Activity.RESULT_OK && (requestCode == RequestCode.OPEN_CAMERA || requestCode == RequestCode.OPEN_ALBUM)) {
            if (imageThread != null) {
                imageThread = null
            }
            // The parse job gets the raw activity result and pictureFile for both request codes.
            // Its callback starts the upload with the returned path, and the !! requires the parse
            // to yield a path.
            imageThread = ImageThread(
                context,
                requestCode,
                resultCode,
                data,
                pictureFile,
                object : PhotoUtil.OnPhotoResult {
                    override fun onResult(photo: Bitmap?, path: String?) {
                        upload(path!!)
                    }
                })
            imageThread!!.run()
        }

    }

    /**
     * Sends the file as one multipart form part named in_files, labelled image/jpeg. On a
     * successful status, the server path from the reply becomes the new avatar through
     * updateUserInfo. A failed status shows the server's msg.
     */
    fun upload(path: String) {
        val file = File(path)

        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(
                "in_files",
                file.name,
                RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
            ).build()

        // Subscribing on io and observing on the main thread lets the callbacks show toasts and go
        // on to UI updates.
        addDisposabe(
            RxHelper.getImageService(TortelinApi::class.java).upload(0, multipartBody)
                .subscribeOn(
                    Schedulers.io()
                ).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribeWith(object : RxObserver<AResult<PathBean>>(getContext()) {
                    override fun _onNext(pathBeanResult: AResult<PathBean>) {
                        LogUtil.d(pathBeanResult.toString())
                        if (pathBeanResult.isSuccess()) {
                            val pathBean = pathBeanResult.data!!

                            updateUserInfo(pathBean.path, null)
                        } else {
                            ToastShow.showToast(pathBeanResult.msg)
                        }
                    }

                    override fun _onError(message: String) {
                    }
                })
        )


    }

    /**
     * A null argument falls back to the stored value. For example, updateUserInfo("a/b.jpg", null)
     * with a stored user named u1 sends avatar_url a/b.jpg and user_name u1. If no user is stored,
     * a null argument leaves its key out of the body entirely.
     */
    private fun updateUserInfo(newPath: String?, name: String?) {
        val map = HashMap<String, Any?>()
        val user = AccessManager.getInstance().user

        if (newPath != null) {
            map["avatar_url"] = newPath
        } else if (user != null) {
            map["avatar_url"] = user.avatar_url
        }

        if (name == null) {
            if (user != null) {
                map["user_name"] = user.user_name
            }
        } else {
            map["user_name"] = name
        }
        val body = ParseUtils.createBody(map)
        // On success, this observer copies username and avatar_url into the stored User, or into a
        // new User(true) when none is stored. It then saves the user, publishes it through
        // UserLiveData and redraws the header. A failed status passes its status code to
        // UserLoginUtils.clearUser.
        class UpdateUserObserver(context: Context?) : RxObserver<AResult<UpdateUserEntity>>(context) {
            override fun _onError(message: String) {
                ToastShow.showToast(message)
            }

            override fun _onNext(userResult: AResult<UpdateUserEntity>) {

                if (userResult.isSuccess()) {
                    val user = userResult.data!!
                    var oldUser = AccessManager.getInstance().user
                    if (oldUser != null) {
                        oldUser.user_name = user.username
                        oldUser.avatar_url = user.avatar_url
                    } else {
                        oldUser = User(true)
                        oldUser.user_name = user.username
                        oldUser.avatar_url = user.avatar_url
                    }
                    // The save must happen before refreshUI, because refreshUI rereads the user
                    // from AccessManager rather than from this reply.
                    AccessManager.getInstance().saveUser(oldUser)
                    UserLiveData.getInstance().value = oldUser
                    refreshUI()
                } else {
                    UserLoginUtils.clearUser(userResult.status)
                }
            }
        }

        addDisposabe(
            RxHelper.createRequest().updateUser(body).compose(
                RxThreadTransform.threadTransform()
            ).subscribeWith(
                UpdateUserObserver(getContext())
            )
        )
    }

    /**
     * Reads the user from AccessManager, so the header reflects the latest saved user. An empty
     * name or avatar URL leaves the current view content as it is instead of clearing it, and
     * nothing changes when no user is stored.
     */
    private fun refreshUI() {
        info = AccessManager.getInstance().user
        info?.let {

            var userName = info?.user_name
            if (TextUtils.isEmpty(userName)) {
                userName = info?.user_name
            }
            if (!TextUtils.isEmpty(userName)) {
                tvName.text = userName
            }

            if (!TextUtils.isEmpty(info?.avatar_url)) {
                ImageUtils.displayUserImage(context, info?.avatar_url, cirAvatar)
            }
        }

    }

    /**
     * Bundles the arguments ImageUtils.onParseResult needs into one object that can run apart from
     * onActivityResult. release only clears the stored callback reference.
     */
    private inner class ImageThread(
        var context: Context,
        private var requestCode: Int,
        private var resultCode: Int,
        private var data: Intent?,
        private var cameraFile: File?,
        private var result: PhotoUtil.OnPhotoResult?
    ) : Thread() {
        override fun run() {
            ImageUtils.onParseResult(
                context,
                requestCode,
                resultCode,
                data,
                cameraFile,
                result
            )
        }

        fun release() {
            result = null
        }
    }


    /**
     * Passes the file through ImageUtils.file2Uri as EXTRA_OUTPUT, so the camera app writes the
     * image to that location. On N and above, assigning flags replaces any existing flags with the
     * read grant, and the write grant is then added. Launch failures are handled the same way as
     * in openAlbum.
     */
    private fun openCamera(cameraFile: File) {
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            LogUtil.d("file path :" + cameraFile.absolutePath)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.file2Uri(getContext(), cameraFile))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            startActivityForResult(intent, RequestCode.OPEN_CAMERA)
        } catch (e: Exception) {
            if (e is SecurityException) {
                showToast("用户拒绝了相册权限")
            } else {
                showToast("打开相机失败")
            }
            LogUtil.d("openCamera:$e")
        }
    }

    override fun getLayoutRES() = com.tortelin.R.layout.view_user_online

    override fun viewCreated(savedInstanceState: Bundle?) {
    }

    /**
     * Views are bound here, which runs before onStart and onResume, so banner and tvName exist
     * when startAutoPlay and refreshUI first use them. The banner request is made after binding
     * because its reply goes to initBanner, which uses banner.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        bindOnline()

        loadBanners()
    }

    /**
     * Refreshes the header on every resume, so edits saved elsewhere show up when the user returns
     * to this screen.
     */
    override fun onResume() {
        super.onResume()

        refreshUI()


    }

    /**
     * Fetches banners with the argument "3". On success, the list goes to initBanner, and the !!
     * requires both data and its list to be present. A failed status or transport error shows a
     * toast.
     */
    private fun loadBanners() {
        addDisposabe(
            RxHelper.createRequest().getBanners("3").compose(
                RxThreadTransform.threadTransform()
            ).subscribeWith(object : RxObserver<AResult<DataList<BannerEntity>>>() {
                override fun _onNext(dataListAResult: AResult<DataList<BannerEntity>>) {
                    if (dataListAResult.isSuccess()) {
                        val data = dataListAResult.data

                        initBanner(data?.list!!)
                    } else {
                        ToastShow.showToast(dataListAResult.msg)
                    }
                }

                override fun _onError(message: String) {
                    ToastShow.showToast(message)
                }
            })
        )

    }

    /**
     * Stores the list for click lookup, then sets up the carousel. It uses style 1 with Glide
     * loading, a depth-page animation, autoplay every 5000 ms and a centred indicator, and
     * registers this fragment for clicks before calling start.
     */
    private fun initBanner(banners: List<BannerEntity>) {
        bannerList = banners
        banner.setBannerStyle(1)
        banner.setImageLoader(GlideImageLoader())
        banner.setImages(banners)
        banner.setBannerAnimation(Transformer.DepthPage)
        banner.isAutoPlay(true)
        banner.setDelayTime(5000)
        banner.setIndicatorGravity(BannerConfig.CENTER)
        banner.setOnBannerListener(this)
        banner.start()


    }

    /**
     * Autoplay resumes on start and pauses on stop, so the carousel does not advance while the
     * fragment is stopped.
     */
    override fun onStart() {
        banner.startAutoPlay()
        super.onStart()
    }

    override fun onStop() {
        banner.stopAutoPlay()
        super.onStop()
    }

    /**
     * Releases the carousel before the view is torn down.
     */
    override fun onDestroyView() {
        banner.releaseBanner()
        super.onDestroyView()
    }

    /**
     * Clears the callback of the last parse job, if there is one.
     */
    override fun onDestroy() {
        imageThread?.release()

        super.onDestroy()
    }

    /**
     * Looks up the header views, wires their clicks, then builds the menu list in code and appends
     * it to llt_content. requireView throws if called before the view exists.
     */
    private fun bindOnline() {
        cirAvatar = requireView().findViewById(com.tortelin.R.id.civ_avatar)
        val ivShare = requireView().findViewById<ImageView>(com.tortelin.R.id.tv_share1)
        ivShare.setOnClickListener(this)

        tvName = requireView().findViewById(com.tortelin.R.id.tv_name)
        banner = requireView().findViewById(com.tortelin.R.id.b_banner)
        requireView().findViewById<LinearLayout>(com.tortelin.R.id.rlt_user).setOnClickListener(this)
        cirAvatar.setOnClickListener(this)

        val groupListView = QMUIGroupListView(context)
        createSection(groupListView)
        requireView().findViewById<LinearLayout>(com.tortelin.R.id.llt_content).addView(groupListView)
    }

    /**
     * Adds one row per texts entry, each with a custom TextView accessory that shows only the
     * right-arrow drawable. Each lambda captures its own i, so row i calls clickItem(i).
     */
    private fun createSection(listView: QMUIGroupListView) {
        val section = QMUIGroupListView.newSection(context).setUseTitleViewForSectionSpace(false)
        for (i in 0 until texts.size) {
            val itemView = listView.createItemView(texts[i])
            itemView.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM
            val textView = TextView(context)
            textView.textSize = 16f
            textView.compoundDrawablePadding = 20
            textView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                com.tortelin.R.mipmap.ic_right_grey,
                0
            )

            itemView.addAccessoryCustomView(textView)
            section.addItemView(itemView) {
                clickItem(i)
            }
        }
        section.addTo(listView)
    }

    /**
     * Maps a row index to its action. Rows 4 and 6 need urlData and fetch it on first use, and row
     * 7 requests share content before sending an SMS. Indices outside 0 to 7 do nothing.
     */
    private fun clickItem(index: Int) {
        when (index) {
            0 -> {
                ContainerActivity.actionStart(context, 0, ContainerActivity.TYPE_SHARE)
            }

            1 -> {
//                我的帖子

                ContainerActivity.actionStart(context, 0, ContainerActivity.TYPE_MY_CONTENT)
            }

            2 -> {
                ContainerActivity.actionStart(activity, 0, ContainerActivity.TYPE_FOCUS)
            }

            3 -> {
//                站内信息
                ContainerActivity.actionStart(activity, 0, ContainerActivity.TYPE_MSG)
            }

            4 -> {
//                免责声明
                if (urlData == null) {
                    type = 1
                    loadUrlData()
                } else {
                    goNotice()
                }
            }

            5 -> {
//                意见反馈
                ContainerActivity.actionStart(activity, 0, ContainerActivity.TYPE_FEED)
            }

            6 -> {
//                关于我们
                if (urlData == null) {
                    type = 2
                    loadUrlData()
                } else {
                    goContact()
                }
            }

            7 -> {
//                短信分享
                addDisposabe(
                    RxHelper.createRequest().share(1, 0, 0).compose(
                        RxThreadTransform.threadTransform()
                    ).subscribeWith(object : RxObserver<AResult<VersionBean>>(
                        getContext()
                    ) {
                        // The SMS body is the server content followed directly by target_url. When
                        // content is empty, a built-in text, a newline and target_url are used
                        // instead. A failed status passes its status code to
                        // UserLoginUtils.clearUser.
                        override fun _onNext(result: AResult<VersionBean>) {
                            if (result.isSuccess()) {
                                val data = result.data!!
                                if (!TextUtils.isEmpty(data.content)) {
                                    SmsUtil.sendSms(this@UserOnlineFragment.context, data.content + data.target_url)
                                } else {
                                    SmsUtil.sendSms(
                                        this@UserOnlineFragment.context,
                                        "搏一搏，单车变摩托，赢了会所嫩模，输了下海干活，欢迎下载！\n" + data.target_url
                                    )
                                }
                            } else {
                                UserLoginUtils.clearUser(result.status)
                            }
                        }

                        override fun _onError(message: String) {
                            ToastShow.showToast(message)
                        }
                    })
                )
            }

        }
    }

    /**
     * Opens the disclaimer URL in the web container with no_cache set. The !! requires urlData to
     * be loaded, and both callers call this only once it is.
     */
    private fun goNotice() {
        val bundle = Bundle()
        bundle.putInt("type", ContainerActivity.TYPE_WEB)
        bundle.putString("url", urlData!!.disclaimer)
        bundle.putBoolean("no_cache", true)
        ContainerActivity.actionStart(activity, bundle)
    }

    /**
     * Same as goNotice, but opens concat_url instead of disclaimer.
     */
    private fun goContact() {
        val bundle = Bundle()
        bundle.putInt("type", ContainerActivity.TYPE_WEB)
        bundle.putString("url", urlData!!.concat_url)
        bundle.putBoolean("no_cache", true)
        ContainerActivity.actionStart(activity, bundle)
    }

    /**
     * Requests with platform 1 and caches only the first list entry. It then opens whichever page
     * type names; any type other than 1 or 2 only fills the cache. A failed status shows a generic
     * error toast.
     */
    private fun loadUrlData() {
        val body = ParseUtils.createBody(mapOf("platform" to 1))
        addDisposabe(
            RxHelper.createRequest().concat_or_disclaimer(body).compose(
                RxThreadTransform.threadTransform()
            ).subscribeWith(object :
                RxObserver<AResult<DataList<ConcatAndDisclaimerEntity>>>(getContext()) {
                override fun _onNext(t: AResult<DataList<ConcatAndDisclaimerEntity>>?) {
                    if (t!!.isSuccess()) {
                        val urls = t.data!!

                        val list = urls.list!!
                        urlData = list[0]

                        if (type == 1) {
                            goNotice()
                        } else if (type == 2) {
                            goContact()
                        }

                    } else {
                        ToastShow.showToast("请求出错")
                    }
                }

                override fun _onError(message: String?) {
                    ToastShow.showToast(message)
                }
            })
        )


    }


    /**
     * Opens the clicked banner's target_url in the web container. position indexes bannerList, and
     * a null or empty list does nothing.
     */
    override fun OnBannerClick(position: Int) {
        if (bannerList != null && !bannerList!!.isEmpty()) {
            val bundle = Bundle()
            bundle.putInt("type", ContainerActivity.TYPE_WEB)
            bundle.putString("url", bannerList!![position].target_url)
            ContainerActivity.actionStart(activity, bundle)
        }
    }
}
