/*
 * Hosts the app's main screen, where a bottom navigation bar switches among three or four
 * fragments; the fourth, a web page, exists only while a server flag (getIs_betting() == 1) is on.
 * initView builds the tabs from a "config" intent extra, loads remote config with a bundled
 * fallback, fetches the push server address, then starts and binds HomeWebSocketService, and
 * registers on EventBus. Between onStart and onStop a handler polls the flag every 30 seconds and
 * rebuilds the menu and fragments when it changes. EventBus events trigger socket sends and QQ or
 * WeChat login, whose results go to the login API and are stored through AccessManager and
 * UserLiveData.
 */
package com.tortelin.module;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.tortelin.R;
import com.tortelin.base.BaseActivity;
import com.tortelin.data.AccessManager;
import com.tortelin.data.ConfigManager;
import com.tortelin.data.UserLiveData;
import com.tortelin.dialog.LoadingDialog;
import com.tortelin.entity.WebSocketAddressEntity;
import com.tortelin.entity.model.User;
import com.tortelin.entity.model.UserEntity;
import com.tortelin.event.UserStateEvent;
import com.tortelin.jpush.MsgEvent;
import com.tortelin.model.ConfigEntity;
import com.tortelin.model.ConfigStaticString;
import com.tortelin.model.PushEntity;
import com.tortelin.model.StarConfigsEntity;
import com.tortelin.module.find.FindFragment;
import com.tortelin.module.menu.MenuFragment;
import com.tortelin.module.user.ContainerActivity;
import com.tortelin.module.user.UserFragment;
import com.tortelin.module.user.WebviewFragment;
import com.tortelin.netwrok.AResult;
import com.tortelin.netwrok.GsonTools;
import com.tortelin.netwrok.RxHelper;
import com.tortelin.netwrok.RxObserver;
import com.tortelin.netwrok.RxThreadTransform;
import com.tortelin.util.LogUtil;
import com.tortelin.util.ParseUtils;
import com.tortelin.util.ToastShow;
import com.tortelin.util.WebSocketUtils;
import com.tortelin.websocket.HomeWebSocketService;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    /**
     * Mirrors the last seen flag; it decides which menu is inflated and whether fragments holds a
     * fourth web page.
     */
    private boolean isOpen = false;
    @BindView(R.id.container)
    FrameLayout fltContainer;
    @BindView(R.id.navigation)
    BottomNavigationView bvNavigation;
    /**
     * Indexed by tab: 0 menu, 1 find, 2 user, and 3 the web page when present; it is built once in
     * showContentView and only appended to afterwards.
     */
    private List<Fragment> fragments;
    /**
     * Page address taken from the flag response, or null, in which case the web fragment gets a
     * fixed fallback address.
     */
    private String goUrl = null;

    /**
     * Set in onServiceConnected and null until the socket service binds, which is why pushEvent
     * checks it first.
     */
    private HomeWebSocketService.ServiceBinder binder;

    @Override
    protected int getLayoutRES() {
        return R.layout.activity_main;
    }

    /**
     * Once bound, sends an identification message with the current tokens, device number and user
     * id.
     */
    private ServiceConnection mHomeWebSocketConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d("socketService----bindWebSocketService---->服务绑定成功");
            binder = (HomeWebSocketService.ServiceBinder) service;
            PushEntity entity = new PushEntity();
            PushEntity.PushInfo pushInfoEntity = new PushEntity.PushInfo();
            entity.setInfo(pushInfoEntity);

            pushInfoEntity.setToken(AccessManager.getInstance().getToken());
            pushInfoEntity.setDevice_number(AccessManager.getInstance().getDeviceNumber());
            pushInfoEntity.setAccess_token(AccessManager.getInstance().getAccessToken());
            String userId = AccessManager.getInstance().getUser().getUser_id();
            // An empty user id is sent as "0", so a user without an id yields user_id "0".
            if (TextUtils.isEmpty(userId)) {
                pushInfoEntity.setUser_id("0");
            } else {
                pushInfoEntity.setUser_id(userId);
            }
            String push = GsonTools.toJson(entity);
            // The message is sent only when the service reports status 2; otherwise nothing is
            // sent, and nothing here keeps it for later.
            if (binder.getService().getStatus() == 2) {
                binder.getService().send(push);
            }
            log("pushEvent-----------登录成功第一次send消息");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d("socketService----bindWebSocketService---->服务绑定失败，重新绑定");
            // Calls initService, which starts the service again and binds anew.
            initService();
        }
    };

    private static final int MSG_OPEN_WHAT = 0x11;
    /**
     * Main-looper handler that drives the flag polling loop; MSG_OPEN_WHAT is the only message it
     * acts on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (MSG_OPEN_WHAT == msg.what) {
                // Drops any other queued poll, so at most one is pending when this one runs.
                removeMessages(MSG_OPEN_WHAT);
                loadOpenState();
            }
        }
    };


    /**
     * Asks the server for the flag; success and error both schedule the next poll 30 seconds
     * later, so the loop runs until onStop clears the handler.
     */
    private void loadOpenState() {
        addDisposable(RxHelper.createRequest()
                .sportStatus()
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(new RxObserver<AResult<StarConfigsEntity>>() {
                    @Override
                    public void _onError(@NonNull String e) {
                        handler.sendEmptyMessageDelayed(MSG_OPEN_WHAT, 30 * 1000);
                    }

                    @Override
                    public void _onNext(@NonNull AResult<StarConfigsEntity> result) {
                        handler.sendEmptyMessageDelayed(MSG_OPEN_WHAT, 30 * 1000);
                        if (!result.isSuccess())
                            return;
                        StarConfigsEntity sportEntity = result.getData();
                        if (sportEntity == null)
                            return;
                        boolean showSports = sportEntity.getIs_betting() == 1;
                        // Nothing changes unless the flag flips; for example, repeated responses
                        // of 1 while isOpen is true return here without touching the UI.
                        if (isOpen == showSports)
                            return;
                        isOpen = showSports;
                        // When the flag turns off, goUrl keeps its previous value.
                        if (isOpen)
                            goUrl = sportEntity.getPage();
                        initNavigativeView();
                        resolveFragments();
                    }
                }));
    }

    /**
     * Adds the web fragment only while the list still has three entries, so reopening never
     * appends a second one; either way it returns to tab 0. When the flag turns off, the list
     * keeps its fourth entry, but the three-item menu has no item that leads to it.
     */
    private void resolveFragments() {
        if (isOpen) {
            if (fragments.size() == 3) {
                WebviewFragment webviewFragment = new WebviewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", goUrl == null ? "http://www.woniu.com" : goUrl);
                bundle.putBoolean("back", false);
                webviewFragment.setArguments(bundle);
                fragments.add(webviewFragment);
            }
            switchFragment(0);
        } else {
            switchFragment(0);
        }
    }

    /**
     * Replaces the menu items to match the current flag and reattaches the selection listener,
     * since the menu is rebuilt from scratch.
     */
    private void initNavigativeView() {
        BottomNavigationView bottomNavigationView = findViewById(R.id.navigation);
        Menu menu = bottomNavigationView.getMenu();
        menu.clear();
        if (isOpen)
            bottomNavigationView.inflateMenu(R.menu.navigation_4);
        else
            bottomNavigationView.inflateMenu(R.menu.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Triggers a poll immediately on every start.
        handler.sendEmptyMessage(MSG_OPEN_WHAT);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears all pending polls so none runs while the activity is stopped.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key, sends the whole task to the background; the key is still passed on to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            moveTaskToBack(true);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Index into fragments of the visible tab; it starts at 0, matching the menu fragment that
     * showContentView adds.
     */
    private int currentShowingIndex;

    /**
     * Hides the visible fragment, adds the target to the container on first use only, then shows
     * it; calling it with the current index hides and re-shows the same fragment.
     */
    private void switchFragment(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // 隐藏当前Fragment
        ft.hide(fragments.get(currentShowingIndex));
        // 判断需要显示的Fragment是否已经被加入到Activity中，如果没有则添加（保证只被加入一次）
        if (!fragments.get(position).isAdded()) {
            ft.add(R.id.container, fragments.get(position));
        }
        // 显示需要切换的Fragment
        ft.show(fragments.get(position)).commit();
        // 更新角标，方便下一次处理
        currentShowingIndex = position;
    }

    /**
     * Maps menu items to list indexes; navigation_all uses index 3, which exists only when the
     * list has four entries.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = (@NonNull MenuItem item) -> {
        switch (item.getItemId()) {
            case R.id.navigation_find:
                switchFragment(1);
                return true;
            case R.id.navigation_all:
                switchFragment(3);
                return true;
            case R.id.navigation_menu:
                switchFragment(0);
                return true;
            case R.id.navigation_user:
                switchFragment(2);
                return true;
        }
        return false;
    };

    private IWXAPI api;

    /**
     * showContentView runs first because fragments must be filled before polling or navigation
     * calls switchFragment; registering on EventBus delivers any sticky MsgEvent already posted
     * straight to pushEvent.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        checkPermissions();
        Intent intent = getIntent();
        StarConfigsEntity sportEntity = intent.getParcelableExtra("config");
        // Without a "config" extra an empty entity is used, and showContentView picks the menu
        // from its getIs_betting() value.
        if (sportEntity == null) {
            sportEntity = new StarConfigsEntity();
        }
        showContentView(sportEntity);
        getConfig();
        getWebServer();
        userLiveData(AccessManager.getInstance().getUser());
        EventBus.getDefault().register(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
    }

    /**
     * Requests, with request code 100, only the permissions not yet granted; nothing is requested
     * when both are already held.
     */
    private void checkPermissions() {
        List<String> permissions = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permissions.add(WRITE_EXTERNAL_STORAGE);
        if (ActivityCompat.checkSelfPermission(this, READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            permissions.add(READ_PHONE_STATE);
        if (!permissions.isEmpty())
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[]{}), 100);
    }

    private void userLiveData(User user) {
        UserLiveData.getInstance().setValue(user);
    }

    /**
     * Loads remote config into ConfigManager; a network error, a failed result, null data or an
     * empty list all fall back to the bundled config, so a successful response with an empty list
     * still ends up using the static one.
     */
    private void getConfig() {
        addDisposable(RxHelper.createRequest()
                .configs()
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(new RxObserver<AResult<ConfigEntity>>() {

                    @Override
                    public void _onError(@NonNull String e) {
                        initStaticConfig();
                    }

                    @Override
                    public void _onNext(@NonNull AResult<ConfigEntity> result) {
                        boolean success = false;
                        if (result.isSuccess()) {
                            ConfigEntity configEntity = result.getData();
                            if (configEntity != null && configEntity.getList() != null && configEntity.getList().size() > 0) {
                                success = true;
                                ConfigManager.getInstance().init(configEntity.getList());
                            }
                        }
                        if (!success) {
                            initStaticConfig();
                        }
                    }
                }));

    }

    private void initStaticConfig() {
        // Parses the JSON held in ConfigStaticString.config into the same structure the server
        // returns.
        ConfigEntity configEntity = GsonTools.fromJson(ConfigStaticString.config, ConfigEntity.class);
        ConfigManager.getInstance().init(configEntity.getList());
    }

    /**
     * Sticky subscriber: type 1 sends the event data over the socket, type 3 starts QQ login and
     * type 2 starts WeChat login; other types are ignored and stay sticky.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void pushEvent(MsgEvent event) {
        if (event.getType() == 1) {
            if (binder != null) {
                log("pushEvent-----------登录成功第二次send消息");
                if (binder.getService().getStatus() == 2) {
                    binder.getService().send(GsonTools.toJson(event.getData()));
                    // A type 1 event is removed only after a send, so if the binder is missing or
                    // the status is not 2, the event stays sticky.
                    EventBus.getDefault().removeStickyEvent(event);
                }
            }
        } else if (event.getType() == 3) {
            EventBus.getDefault().removeStickyEvent(event);
            authQQ();
        } else if (event.getType() == 2) {
            EventBus.getDefault().removeStickyEvent(event);
            wxAuth();
        }
    }

    /**
     * The loading dialog stays visible until onNewIntent receives an intent with b_type 1, which
     * hides it and passes on the code.
     */
    private void wxAuth() {
        showLoading();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
        req.state = "none";
        api.sendReq(req);
    }

    private Tencent mTencent;

    private void authQQ() {
        showLoading();
        // The Tencent instance is created once and reused; the login outcome reaches
        // loginListener.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        }
        mTencent.login(MainActivity.this, "all", loginListener);
    }

    /**
     * First-stage QQ listener: cancel and error hide the loading dialog, and a non-empty result
     * reaches doComplete, which stores the token and openid.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        public void onCancel() {
            super.onCancel();
            hideLoading();
        }

        @Override
        public void onError(UiError e) {
            super.onError(e);
            hideLoading();
        }

        @Override
        protected void doComplete(JSONObject values) {
            //建议登录成功时记录系统时间
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            initOpenidAndToken(values);
        }
    };

    /**
     * getString throws when a key is absent, and the catch absorbs it; the profile request runs
     * only when all three values are non-empty, and its reply goes to listener.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token)
                    && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                LogUtil.d("qq code :" + openId);
                mInfo = new UserInfo(this, mTencent.getQQToken());
                mInfo.getUserInfo(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private UserInfo mInfo;

    /**
     * Profile listener: it overrides onComplete itself, so the base class's empty-response check
     * does not run here.
     */
    IUiListener listener = new BaseUiListener() {
        @Override
        public void onError(UiError e) {
            hideLoading();
        }

        @Override
        public void onComplete(Object response) {
            LogUtil.d("onComplete xxx :" + response);
            hideLoading();
            try {
                String openID = mTencent.getOpenId();
                JSONObject object = (JSONObject) response;
                String name = object.has("nickname") ? object.getString("nickname") : "";
                // A missing gender defaults to "女"; qqLogin turns "男" into 0 and anything else
                // into 1.
                String gender = object.has("gender") ? object.getString("gender") : "女";
                // The stored openid is sent as the user id, and the icon is always empty.
                qqLogin(openID, name, gender, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel() {
            hideLoading();
        }

    };

    /**
     * Single loading dialog shared by all login flows, created lazily by showLoading.
     */
    private LoadingDialog dialog = null;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Other intents, including those without b_type, are ignored here.
        if (intent.getIntExtra("b_type", 0) == 1)//微信
        {
            hideLoading();
            String code = intent.getStringExtra("code");
            LogUtil.d("wx code received");
            wxLogin(code);
        }
    }

    private void showLoading() {
        // Reuses one dialog and shows it only if it is not already showing, so repeated calls
        // never stack dialogs.
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11101 is forwarded, and loginListener receives the parsed outcome.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }

    /**
     * Fetches the socket server and stores it as "server:port" (server "host" with port 9000 gives
     * "host:9000") before starting the service; on failure nothing is stored and the service is
     * not started from here.
     */
    private void getWebServer() {
        addDisposable(RxHelper.createRequest()
                .pushServer()
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(new RxObserver<AResult<WebSocketAddressEntity>>() {
                    @Override
                    public void _onNext(@NonNull AResult<WebSocketAddressEntity> result) {
                        if (result.isSuccess()) {
                            WebSocketAddressEntity addressEntity = result.getData();
                            if (addressEntity != null) {
                                WebSocketUtils.putAddress(addressEntity.getServer() + ":" + addressEntity.getPort());
                                initService();
                            }
                        }
                    }

                    @Override
                    public void _onError(@NonNull String e) {

                    }
                }));
    }

    /**
     * 开启websocket服务
     */
    private void initService() {
        Intent serviceIntent = new Intent(this, HomeWebSocketService.class);
        // On Android O and later the service is started as a foreground service; binding
        // afterwards with BIND_AUTO_CREATE delivers the binder to mHomeWebSocketConnection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }
        bindService(serviceIntent, mHomeWebSocketConnection, Context.BIND_AUTO_CREATE);
        LogUtil.d("socketService----bindWebSocketService---->开始服务绑定");
    }

    /**
     * Chooses the menu and the fragment list from the flag in sportEntity, then shows the menu
     * fragment; commitAllowingStateLoss lets the commit go through even after state has been
     * saved.
     */
    private void showContentView(StarConfigsEntity sportEntity) {
        BottomNavigationView bottomNavigationView = findViewById(R.id.navigation);
        if (sportEntity != null && sportEntity.getIs_betting() == 1) {
            isOpen = true;
            goUrl = sportEntity.getPage();
            bottomNavigationView.inflateMenu(R.menu.navigation_4);
        } else {
            goUrl = null;
            isOpen = false;
            bottomNavigationView.inflateMenu(R.menu.navigation);
        }
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        UserFragment userFragment = UserFragment.newInstance();
        MenuFragment menuFragment = MenuFragment.newInstance();
        FindFragment findFragment = FindFragment.newInstance();
        if (isOpen) {

            // The web fragment reads its address from the "url" argument with "back" set to false;
            // a null goUrl falls back to a fixed address.
            WebviewFragment webviewFragment = new WebviewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", goUrl == null ? "http://www.woniu.com" : goUrl);
            bundle.putBoolean("back", false);
            webviewFragment.setArguments(bundle);

            fragments = new ArrayList<>();
            fragments.add(menuFragment);
            fragments.add(findFragment);
            fragments.add(userFragment);
            fragments.add(webviewFragment);
        } else {
            fragments = new ArrayList<>();
            fragments.add(menuFragment);
            fragments.add(findFragment);
            fragments.add(userFragment);
        }
        getSupportFragmentManager()
                .beginTransaction().add(R.id.container, menuFragment).show(menuFragment).commitAllowingStateLoss();
    }

    /**
     * unbindService throws if the service was never bound, for example when the address request
     * failed, so it comes after the releases and the unregister. The surrounding catch keeps that
     * from crashing onDestroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            hideLoading();
            if (api != null) {
                api.detach();
                api = null;
            }
            if (mTencent != null) {
                mTencent.releaseResource();
                mTencent = null;
            }
            EventBus.getDefault().unregister(this);
            unbindService(mHomeWebSocketConnection);
            // The started service is stopped separately, because unbinding alone does not stop a
            // service that was also started.
            stopService(new Intent(this, HomeWebSocketService.class));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Publishes the user carried by a UserStateEvent whose name matches EVENT_NAME; other names
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserStateEvent event) {
        if (UserStateEvent.EVENT_NAME.equals(event.getName())) {
            userLiveData(event.getUser());
        }
    }

    private long lastBack = 0;

    @Override
    public void onBackPressed() {
        if ((System.currentTimeMillis() - lastBack) < 1500) {
            goHome();
        } else {
            lastBack = System.currentTimeMillis();
            ToastShow.showToast("亲，再按一下退出应用~");
        }
    }

    /**
     * Opens the home screen instead of finishing, so this activity stays alive.
     */
    private void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Shared QQ listener base: an empty JSON reply counts as failure and hides the loading dialog,
     * and any other reply calls doComplete, which does nothing unless overridden.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            LogUtil.e("onComplete: ");
            JSONObject jsonObject = (JSONObject) response;
            if (jsonObject.length() == 0) {
                showToast("登录失败");
                hideLoading();
                return;
            }
            showToast("登录成功");
            doComplete(jsonObject);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            LogUtil.e("onError: " + e.errorDetail);
        }

        @Override
        public void onCancel() {
            LogUtil.d("onCancel: ");
        }
    }

    /**
     * Login with a WeChat authorization code, type 1; the result goes to resolveData.
     */
    private void wxLogin(String wechatCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("wechat_code", wechatCode);
        map.put("land_source", 2);
        map.put("type", 1);
        addDisposable(RxHelper.createRequest()
                .login(ParseUtils.createBody(map))
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(new RxObserver<AResult<UserEntity>>(MainActivity.this) {

                    @Override
                    public void _onError(@NonNull String e) {
                        ToastShow.showToast(e);
                    }

                    @Override
                    public void _onNext(@NonNull AResult<UserEntity> result) {
                        resolveData(result);
                    }
                }));
    }

    /**
     * Login with a WeChat access token and openid, type 4, through the same login call and result
     * handling.
     */
    private void wxLogin(String wechatAccessToken, String openId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("wechat_access_token", wechatAccessToken);
        map.put("wechat_open_id", openId);
        map.put("land_source", 2);
        map.put("type", 4);
        addDisposable(RxHelper.createRequest()
                .login(ParseUtils.createBody(map))
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(new RxObserver<AResult<UserEntity>>(MainActivity.this) {

                    @Override
                    public void _onError(@NonNull String e) {
                        ToastShow.showToast(e);
                    }

                    @Override
                    public void _onNext(@NonNull AResult<UserEntity> result) {
                        resolveData(result);
                    }
                }));
    }

    /**
     * On success, stores the token and user and publishes the user, then sends a user with
     * is_mobile_bind() == 0 to the bind screen; a failed result only shows its message.
     */
    private void resolveData(AResult<UserEntity> result) {
        if (result.isSuccess()) {
            AccessManager.getInstance().setToken(result.getData().getToken());
            User user = result.getData().getInfo();
            UserLiveData.getInstance().setValue(user);
            AccessManager.getInstance().saveUser(user);
            if (user.is_mobile_bind() == 0) {
                ContainerActivity.actionStart(this, 0, ContainerActivity.TYPE_BIND);
            }
        } else {
            ToastShow.showToast(result.getMsg());
        }
    }

    /**
     * QQ profile login: gender is encoded as 0 for "男" and 1 otherwise, and land_source is always
     * 2 in these requests.
     */
    private void qqLogin(String userId, String name, String gender, String image) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", userId);
        map.put("icon", image);
        map.put("name", name);
        map.put("gender", "男".equals(gender) ? 0 : 1);
        map.put("land_source", 2);
        addDisposable(RxHelper.createRequest()
                .qqLogin(ParseUtils.createBody(map))
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(new RxObserver<AResult<UserEntity>>(MainActivity.this) {

                    @Override
                    public void _onError(@NonNull String e) {
                        ToastShow.showToast(e);
                    }

                    @Override
                    public void _onNext(@NonNull AResult<UserEntity> result) {
                        resolveData(result);
                    }
                }));
    }

    /**
     * QQ login by consumer key, type 5, through the same endpoint as the profile login.
     */
    private void qqLogin(String consumerKey) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("oauth_consumer_key", consumerKey);
        map.put("land_source", 2);
        map.put("type", 5);
        addDisposable(RxHelper.createRequest()
                .qqLogin(ParseUtils.createBody(map))
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(new RxObserver<AResult<UserEntity>>(MainActivity.this) {

                    @Override
                    public void _onError(@NonNull String e) {
                        ToastShow.showToast(e);
                    }

                    @Override
                    public void _onNext(@NonNull AResult<UserEntity> result) {
                        resolveData(result);
                    }
                }));
    }
}
