/*
 * Runs the invite screen. It requests share data for the "resource" argument, then shows the
 * user's share code, invite count and a QR code of the Android download URL. Taps on the share
 * buttons post a ShareEvent, send an SMS, save the QR image or close the screen, all through one
 * onClick switch on the view id. versionBean and qrBitmap are filled by the response and read by
 * onClick, so SMS and save do nothing before the data arrives, and WX and QQ then post a null
 * versionBean. A non-success response clears the user and closes the activity.
 */
package com.tortelin.module.user;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.tortelin.base.BaseFragment;
import com.tortelin.data.AccessManager;
import com.tortelin.entity.model.User;
import com.tortelin.event.ShareEvent;
import com.tortelin.image.ImageUtils;
import com.tortelin.model.VersionBean;
import com.tortelin.netwrok.AResult;
import com.tortelin.netwrok.RxHelper;
import com.tortelin.netwrok.RxObserver;
import com.tortelin.netwrok.RxThreadTransform;
import com.tortelin.util.PhotoUtil;
import com.tortelin.util.QRCodeUtils;
import com.tortelin.util.SmsUtil;
import com.tortelin.util.ToastShow;
import com.tortelin.util.UserLoginUtils;
import com.zhizun.center.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

public class ShareFragment extends BaseFragment {
    @BindView(com.tortelin.R.id.iv_qr)
    ImageView ivQr;
    @BindView(com.tortelin.R.id.tv_shareCount)
    TextView tv_shareCount;
    @BindView(com.tortelin.R.id.tv_shareCode)
    TextView tv_shareCode;
    @BindView(R.id.civ_avatar)
    CircleImageView civ_avatar;
    /**
     * Read from the "resource" argument, and 0 when absent; it selects the share request's second
     * and third parameters.
     */
    private int resource;
    /**
     * The last QR image built from the response; it is null when none was made, which turns the
     * save action into a no-op.
     */
    private Bitmap qrBitmap;
    @Override
    protected int getLayoutRES() {
        return com.tortelin.R.layout.frag_share;
    }

    @Override
    protected void viewCreated(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Must be set before loadShareData, which reads it when building the request.
            resource = bundle.getInt("resource",0);
        }
        loadShareData();

        // The avatar is shown only for a logged-in user with a non-empty avatar URL; otherwise the
        // view is removed from layout.
        User user = AccessManager.getInstance().getUser();
        if(null!=user&&!TextUtils.isEmpty(user.getAvatar_url())){
            civ_avatar.setVisibility(View.VISIBLE);
            ImageUtils.displayUserImage(this,user.getAvatar_url(),civ_avatar);
        }else{
            civ_avatar.setVisibility(View.GONE);
        }

    }

    private void loadShareData() {
        // The second argument is 0 when resource is 0 and 1 otherwise, so resource 0 sends
        // share(1, 0, 0) and resource 5 sends share(1, 1, 5).
        addDisposabe(RxHelper.createRequest().share(1,resource==0?0:1,resource)
                .compose(RxThreadTransform.threadTransform()).subscribeWith(new RxObserver<AResult<VersionBean>>(getContext()) {
                    @Override
                    public void _onError(String message) {
                        ToastShow.showToast(message);
                    }

                    @Override
                    public void _onNext(AResult<VersionBean> result) {
                        if (result.isSuccess()) {
                            versionBean = result.getData();
                            // The QR code encodes this Android download URL, not getTarget_url,
                            // which the SMS action uses.
                            String target_url = versionBean.getShareDownloadUrl().getAndroid().getDownload_url();
                            if(null!=versionBean.getShareData()){
                                String shareCode = versionBean.getShareData().getShareCode();
                                tv_shareCode.setText(shareCode);

                                int number = versionBean.getShareData().getNumber();
                                tv_shareCount.setText("您已成功邀请"+number+"人，请继续努力！");
                            }
                            if (!TextUtils.isEmpty(target_url)) {
                                // The QR is square, px400 on each side, drawn in black_222222 on
                                // white.
                                Bitmap temp = QRCodeUtils.createQRCodeBitmap(target_url, getResources().getDimensionPixelOffset(com.tortelin.R.dimen.px400), getResources().getDimensionPixelOffset(com.tortelin.R.dimen.px400), ContextCompat.getColor(getContext(), com.tortelin.R.color.black_222222), Color.WHITE);
                                if(null!=temp){
                                    qrBitmap = temp;
                                    ivQr.setImageBitmap(qrBitmap);
                                    ivQr.setBackgroundColor(Color.TRANSPARENT);
                                }else{
                                    // When generation fails, qrBitmap is reset so the save action
                                    // has nothing to write, and the view gets a grey background.
                                    qrBitmap = null;
                                    ivQr.setBackgroundColor(ContextCompat.getColor(getContext(), com.tortelin.R.color.greyE7));
                                }

                            }
                        }else{
                            // A non-success status clears the stored user via clearUser and closes
                            // the host activity.
                            UserLoginUtils.Companion.clearUser(result.getStatus());
                            getActivity().finish();
                        }
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Declared here but filled by loadShareData; it stays null until a successful response, and
     * the WX and QQ events carry it as is.
     */
    private VersionBean versionBean = null;
    @OnClick({R.id.tv_wx, R.id.tv_qq, com.tortelin.R.id.tv_msg, com.tortelin.R.id.tv_local, R.id.tv_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_wx:
                EventBus.getDefault().post(new ShareEvent("WX",versionBean));
                break;
            case R.id.tv_qq:
                EventBus.getDefault().post(new ShareEvent("QQ",versionBean));
                break;
            case com.tortelin.R.id.tv_msg:
                // SMS needs a loaded target URL. The body is the server content followed by the
                // URL; when the content is empty, it is a built-in text, a newline, then the URL.
                if(null!=versionBean&&!TextUtils.isEmpty(versionBean.getTarget_url())){
                    if (!TextUtils.isEmpty(versionBean.getContent()))
                        SmsUtil.sendSms(context, versionBean.getContent() + versionBean.getTarget_url());
                    else
                        SmsUtil.sendSms(context, "搏一搏，单车变摩托，赢了会所嫩模，输了下海干活，欢迎下载！\n" + versionBean.getTarget_url());
                }
                break;
            case com.tortelin.R.id.tv_local:
                if (null != qrBitmap) {

                    // Without storage permission, this tap only asks for it with request code 10,
                    // and nothing is saved on this tap.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},10);
                    }else {
                        // A non-null return from savePicture counts as success; null gives the
                        // failure message.
                        String msg = PhotoUtil.savePicture(getContext(), qrBitmap, "share") != null ? "保存成功" : "保存失败，请开启手机存储权限";

                        showMessage(msg);
                    }
                }
                break;

            case R.id.tv_share:
                getActivity().finish();
                break;


        }

    }


    public void showMessage(String message) {
        ToastShow.showToast(message);
    }
}
