/*
 * Shows and edits the stored user's profile. The name comes from the User held by AccessManager,
 * renaming goes through a QMUI text dialog, and logout calls the server before clearing local
 * credentials. An avatar change takes a longer path: pickAvatar, a permission check, the camera or
 * gallery activity, then onActivityResult, ImageThread and upload. The returned server path then
 * goes to updateUserInfo. updateUserInfo ends both name and avatar edits: it saves the server's
 * answer, publishes it through UserLiveData and refreshes the shown name. Each network call is
 * registered with addDisposabe.
 */
package com.tortelin.module.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.tortelin.api.TortelinApi;
import com.tortelin.base.BaseFragment;
import com.tortelin.constant.RequestCode;
import com.tortelin.data.AccessManager;
import com.tortelin.data.UserLiveData;
import com.tortelin.entity.model.UpdateUserEntity;
import com.tortelin.entity.model.User;
import com.tortelin.event.UserStateEvent;
import com.tortelin.image.ImageUtils;
import com.tortelin.model.PathBean;
import com.tortelin.netwrok.AResult;
import com.tortelin.netwrok.RxHelper;
import com.tortelin.netwrok.RxObserver;
import com.tortelin.netwrok.RxThreadTransform;
import com.tortelin.util.LogUtil;
import com.tortelin.util.ParseUtils;
import com.tortelin.util.PhotoUtil;
import com.tortelin.util.ToastShow;
import com.tortelin.util.UserLoginUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.zhizun.center.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class UserDetailFragment  extends BaseFragment {

    /**
     * Assigned and cleared by UserDetailFragment_ViewBinding, so it is only usable while the view
     * is bound.
     */
    @BindView(R.id.tv_name)
    TextView tvName;

    /**
     * The most recent image-parsing worker; kept so onDestroy can call release on it.
     */
    private ImageThread imageThread;

    /**
     * Re-read from AccessManager on every refreshUI call.
     */
    private User info;

    /**
     * Output file for the camera shot. goCamera sets it, and it is handed to ImageThread as
     * cameraFile when any camera or album result arrives.
     */
    private File pictureFile;

    @Override
    protected void viewCreated(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The name is filled here from whatever AccessManager holds once the host activity exists.
        refreshUI();
    }

    /**
     * If no user is stored or the name is empty, the current text is left as it is, so an empty
     * value never blanks a shown name.
     */
    private void refreshUI() {
        info = AccessManager.getInstance().getUser();
        if(info != null) {
            String name = info.getUser_name();
            if(TextUtils.isEmpty(name)) {
                name = info.getUser_name();
            }

            if(!TextUtils.isEmpty(name))
                tvName.setText(name);
        }
    }

    @OnClick({com.tortelin.R.id.rlt_name, R.id.tv_share, com.tortelin.R.id.rlt_sec, com.tortelin.R.id.rlt_pwd, R.id.tv_logout})
    public void onClick(View view) {
        // tv_share closes the host activity, rlt_pwd opens ContainerActivity with TYPE_FORGET, and
        // rlt_sec only shows a string resource as a toast.
        switch (view.getId()) {
            case com.tortelin.R.id.rlt_name:
                showEditTextDialog();
                break;
            case R.id.tv_share:
                getActivity().finish();
                break;
            case R.id.tv_logout:
                netLogout();
                break;
            case com.tortelin.R.id.rlt_pwd:
                ContainerActivity.actionStart(getContext(), 0, ContainerActivity.TYPE_FORGET);
                break;
            case com.tortelin.R.id.rlt_sec:
                ToastShow.showToast(getString(com.tortelin.R.string.str_next_tip));
                break;
        }
    }

    private void netLogout() {
        HashMap<String, Object> map = new HashMap<>();

        map.put("test", "1");
        RequestBody body = ParseUtils.createBody(map);

        // Local state is cleared only in _onNext, after the server replies. The AResult status is
        // not checked there, and an error leaves everything in place with the screen open.
        addDisposabe(RxHelper.createRequest().logout(body)
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(new RxObserver<AResult>(getContext()) {
                    @Override
                    public void _onNext(AResult s) {
                        localLogout();
                    }

                    @Override
                    public void _onError(String msg) {

                    }
                }));
    }

    /**
     * 清除用户信息
     */
    private void localLogout() {
        // The token is cleared first, then a new User(true) is saved over the stored one, so later
        // getUser calls return it instead of the old account.
        AccessManager.getInstance().clearToken();

        User user = new User(true);
        AccessManager.getInstance().saveUser(user);

        // The event carries the same User object that was just saved and is posted before the
        // activity finishes.
        UserStateEvent event = new UserStateEvent(user, UserStateEvent.EVENT_NAME);
        EventBus.getDefault().post(event);

        getActivity().finish();
    }

    private void showEditTextDialog() {
        // Cancel only dismisses the dialog. Confirm sends the name through updateUserInfo(null,
        // name), where null keeps the stored avatar.
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
        builder.setTitle("修改用户名")
                .setPlaceholder("请输入用户名")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        String name = builder.getEditText().getText().toString().trim();
                        // The input is trimmed first. For example, three spaces give length 0, so
                        // a toast appears and the dialog stays open; " abc " becomes "abc" and is
                        // sent.
                        if (name.length() > 0) {
                            dialog.dismiss();
                            updateUserInfo(null, name);
                        } else {
                            showMessage("请输入用户名");
                        }
                    }
                })
                .create().show();
    }

    private void pickAvatar() {
        // Menu index 0 leads to the camera route and index 1 to the gallery route. Each route
        // checks its permission before launching.
        String[] list = {"拍照", "相册"};
        new QMUIDialog.MenuDialogBuilder(getContext())
                .addItems(list, (dialog, index) -> {
                    dialog.dismiss();
                    if (index == 0) {
                        takePhoto();
                    } else if (index == 1) {
                        pickPhoto();
                    }
                })
                .create().show();
    }

    private void takePhoto() {
        // Without CAMERA permission it requests it with code 43 and stops here. If the user grants
        // it, goCamera runs later from onRequestPermissionsResult.
        if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager
                .PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    43);
        } else {
            goCamera();
        }
    }

    private void pickPhoto() {
        // The same pattern for READ_EXTERNAL_STORAGE, using code 45, which leads to goAlbum.
        if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager
                .PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    45);
        } else {
            goAlbum();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (45 == requestCode) {
            // Each request asks for one permission, so only the first result is read. An empty
            // array, as from a cancelled request, counts as a denial.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                goAlbum();
            }else{
                showMessage("您拒绝访问相册");
            }
        } else if (requestCode == 43) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goCamera();
            } else {
                showMessage("您拒绝使用相机");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful camera or album results are handled. Cancelled picks and any other
        // request codes fall through untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCode.OPEN_ALBUM || requestCode ==
                    RequestCode.OPEN_CAMERA) {
                if(imageThread != null) {
                    imageThread = null;
                }
                // A new worker is built for each result. Its callback ignores the bitmap and
                // uploads the parsed file path.
                imageThread = new ImageThread(getContext(), requestCode, resultCode, data, pictureFile,
                        (bitmap, path) -> {
                            upload(path);
                        });
                imageThread.run();
            }
        }
    }

    public void upload(String path) {
        File file = new File(path);
        // The file is sent as multipart form field "in_files" with type image/jpeg. The request
        // runs on the IO scheduler and its result is delivered on the main thread.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("in_files", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();

        TortelinApi imgService = RxHelper.getImageService(TortelinApi.class);
        addDisposabe(imgService.upload(0, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RxObserver<AResult<PathBean>>(getContext()) {
                    @Override
                    public void _onError(String msg) {

                    }

                    @Override
                    public void _onNext(AResult<PathBean> pathResult) {
                        // On success the returned path becomes the new avatar through
                        // updateUserInfo(path, null); otherwise the server's message is shown as a
                        // toast.
                        if (pathResult.isSuccess()) {
                            String path = pathResult.getData().getPath();
                            updateUserInfo(path, null);
                        } else {
                            ToastShow.showToast(pathResult.getMsg());
                        }
                    }
                }));
    }

    /**
     * Both fields are sent on every call, and a null argument means keep the stored value.
     * Example: updateUserInfo(null, "abc") sends the stored avatar_url and user_name "abc". If no
     * user is stored, the kept field is left out of the map.
     */
    private void updateUserInfo(String avatar, String name) {
        HashMap<String, Object> map = new HashMap<>();

        User user = AccessManager.getInstance().getUser();
        if(avatar != null) {
            map.put("avatar_url", avatar);
        } else {  // 不修改头像
            if(user != null) {
                map.put("avatar_url", user.getAvatar_url());
            }
        }

        if(name == null) {   // 不修改名字
            if(user != null) {
                map.put("user_name", user.getUser_name());
            }
        } else {
            map.put("user_name", name);
        }

        RequestBody body = ParseUtils.createBody(map);
        addDisposabe(RxHelper.createRequest().updateUser(body)
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(new RxObserver<AResult<UpdateUserEntity>>(getContext()) {
                    @Override
                    public void _onError(String msg) {
                        ToastShow.showToast(msg);
                    }

                    @Override
                    public void _onNext(AResult<UpdateUserEntity> result) {
                        // On success, the server's username and avatar_url overwrite the stored
                        // user, or a new User(true) if none is stored. A non-success status goes
                        // to UserLoginUtils.clearUser.
                        if(result.isSuccess()) {
                            UpdateUserEntity userResult = result.getData();
                            User user = AccessManager.getInstance().getUser();
                            if(user != null) {
                                user.setUser_name(userResult.getUsername());
                                user.setAvatar_url(userResult.getAvatar_url());
                            } else {
                                user = new User(true);
                                user.setUser_name(userResult.getUsername());
                                user.setAvatar_url(userResult.getAvatar_url());
                            }

                            // Saving must come before refreshUI, because refreshUI reads the user
                            // back from AccessManager rather than using this object.
                            AccessManager.getInstance().saveUser(user);
                            UserLiveData.getInstance().setValue(user);
                            refreshUI();
                        } else {
                            UserLoginUtils.Companion.clearUser(result.getStatus());
                        }
                    }
                }));
    }

    private void goCamera() {
        // The file is created and kept before launching, because the camera writes into it and the
        // later result handling needs the same file.
        pictureFile = PhotoUtil.getPictureFile();
        openCamera(pictureFile);
    }

    private void openCamera(File file) {
        try {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            LogUtil.d("file path :" + file.getAbsolutePath());
            // The file is passed as a Uri from ImageUtils.file2Uri. On N and above, the read and
            // write grant flags let the camera app open that Uri.
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.file2Uri(getContext(), file));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                openCameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            startActivityForResult(openCameraIntent, RequestCode.OPEN_CAMERA);
        } catch (Exception e) {
            // A SecurityException is reported as a permission refusal and any other failure as a
            // launch failure. Both are logged, and no activity result follows.
            if (e instanceof SecurityException) {
                showMessage("用户拒绝了相册权限");
            } else {
                showMessage("打开相机失败");
            }
            LogUtil.d("openCamera:" + e.toString());
        }
    }

    private void goAlbum(){
        openAlbum();
    }

    public void openAlbum() {
        try {
            Intent albumIntent;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                albumIntent.setType("image/*");
            } else {
                albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media
                        .EXTERNAL_CONTENT_URI);
            }
            startActivityForResult(albumIntent, RequestCode.OPEN_ALBUM);
        } catch (Exception e) {
            if (e instanceof SecurityException) {
                showMessage("用户拒绝了相册权限");
            } else {
                showMessage("打开图库失败，请选择其他方式获取图片");
            }
            LogUtil.d("openAlbum:" + e.toString());
        }
    }

    public void showMessage(String msg) {
        ToastShow.showToast(msg);
    }

    @Override
    protected int getLayoutRES() {
        return com.tortelin.R.layout.frag_user_detail;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release nulls the callback the worker holds, and that callback captures this fragment.
        if(imageThread != null) {
            imageThread.release();
        }
        imageThread = null;
    }

    /**
     * Carries one activity result, plus the camera file, into ImageUtils.onParseResult. resultCode
     * is always RESULT_OK here, since onActivityResult filters on it first.
     */
    private class ImageThread extends Thread {
        private final Context context;
        private final int requestCode;
        private final int resultCode;
        private final Intent data;
        private final File cameraFile;
        /**
         * Not final so that release can clear it.
         */
        private PhotoUtil.OnPhotoResult result;

        public ImageThread(Context context, int requestCode, int resultCode, Intent data, File cameraFile,
                           PhotoUtil.OnPhotoResult result) {
            this.context = context;
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
            this.cameraFile = cameraFile;
            this.result = result;
        }

        @Override
        public void run() {
            ImageUtils.onParseResult(context, requestCode, resultCode, data, cameraFile, result);
        }

        public void release() {
            result = null;
        }

    }
}
