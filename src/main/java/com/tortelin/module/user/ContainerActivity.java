/*
 * Generic single-fragment host: the "type" extra picks one of the user-area fragments, which gets
 * the whole extras bundle as arguments and goes into flt_container on first creation. While alive,
 * the activity is also an EventBus subscriber that turns ShareEvent posts into QQ or WeChat
 * shares. Each share client is created lazily and released in onDestroy. The type kept from
 * initFragment also decides whether back is allowed.
 */
package com.tortelin.module.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.tortelin.base.BaseActivity;
import com.tortelin.event.ShareEvent;
import com.tortelin.insider.InsiderFragment;
import com.tortelin.model.ShareEntity;
import com.tortelin.model.VersionBean;
import com.tortelin.tools.FilterFragment;
import com.tortelin.user.FollowFragment;
import com.tortelin.user.ForgetPwdFragment;
import com.tortelin.user.MobileFragment;
import com.tortelin.user.MyContentFragment;
import com.tortelin.user.RegisterFragment;
import com.tortelin.user.UpdateAvatarFragment;
import com.tortelin.util.ShareUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhizun.center.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContainerActivity extends BaseActivity {

    @BindView(R.id.flt_container)
    FrameLayout fltContainer;
    /**
     * Set by initFragment from the extras on every initView, including after recreation, and read
     * by onBackPressed.
     */
    private int type;
    public static final int TYPE_REGISTER = 0x01;
    public static final int TYPE_FOCUS = 0x02;
    public static final int TYPE_FEED = 0x03;
    public static final int TYPE_SHARE = 0x04;
    public static final int TYPE_WEB = 0x05;
    public static final int TYPE_USER = 0x06;
    public static final int TYPE_FORGET = 0x07;
    public static final int TYPE_INSIDER = 0x08;
    public static final int TYPE_MSG = 0x09;
    /**
     * These are hex literals, so 0x010 is 16, not 10: the codes run 1 to 9 and then 16 to 21. A
     * new value must not collide with any of them in the switch in initFragment.
     */
    public static final int TYPE_HELPER = 0x010;
    public static final int TYPE_MY_CONTENT = 0x011;
    public static final int TYPE_LINK = 0x012;
    public static final int TYPE_UPDATE_AVATAR = 0x013;
    public static final int TYPE_BIND = 0x014;
    public static final int TYPE_FILTER = 0x015;

    /**
     * The resource extra is not read here; it reaches the created fragment as part of its
     * arguments.
     */
    public static void actionStart(Context context, int resource, int type) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("resource", resource);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Every entry of the bundle becomes an intent extra and, through initFragment, part of the
     * fragment's arguments.
     */
    public static void actionStart(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private Fragment initFragment(Bundle extras) {
        // A missing key gives 0, which matches no constant, so the default branch yields a plain
        // TextFragment.
        type = extras.getInt("type", 0);
        Fragment f;
        switch (type) {
            case TYPE_REGISTER:
                f = new RegisterFragment();
                break;
            case TYPE_FOCUS:
                f = new FollowFragment();
                break;
            case TYPE_FEED:
                f = new FeedbackFragment();
                break;
            case TYPE_SHARE:
                f = new ShareFragment();
                break;
            case TYPE_WEB:
                f = new WebviewFragment();
                break;
            case TYPE_USER:
                f = new UserDetailFragment();
                break;
            case TYPE_FORGET:
                f = new ForgetPwdFragment();
                break;
            case TYPE_INSIDER:
                f = new InsiderFragment();
                break;
            case TYPE_MSG:
                f = new FocusListFragment();
                break;
            case TYPE_HELPER:
                f = new TextFragment();
                // Written into extras before setArguments below, so TextFragment finds the helper
                // text under "text"; other types get the bundle as it came.
                extras.putString("text", TextFragment.TEXT_HELPER);
                break;
            case TYPE_MY_CONTENT:
                f = new MyContentFragment();
                break;
            case TYPE_LINK:
                f = new LinkFragment();
                break;
            case TYPE_UPDATE_AVATAR:
                f = new UpdateAvatarFragment();
                break;
            case TYPE_BIND:
                f = new MobileFragment();
                break;
            case TYPE_FILTER:
                f = new FilterFragment();
                break;
            default:
                f = new TextFragment();

                break;
        }
        // Every branch, default included, ends here with the extras as the fragment's arguments.
        f.setArguments(extras);
        return f;
    }

    @Override
    protected int getLayoutRES() {
        return com.tortelin.R.layout.act_container;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		// request code of the QQ share flow
		if (requestCode == 10103) {
			Tencent.onActivityResultData(requestCode, resultCode, data, listener);
		}
    }

    private Tencent mTencent;
	private IWXAPI api;
	/**
	 * Receives the QQ SDK callbacks both from the share call in shareQQ and from onActivityResult.
	 */
	private IUiListener listener = new IUiListener() {
		@Override
		public void onComplete(Object o) {

		}

		@Override
		public void onError(UiError uiError) {

		}

		@Override
		public void onCancel() {

		}
	};

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // initFragment runs even when saved state exists because it also restores type; the new
        // fragment is then not added, and the restored one is kept.
        Fragment fragment = initFragment(extras);
        // The fragment is tagged with its simple class name. After recreation the restored one is
        // kept, so it is added only on the first creation.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.flt_container,
					fragment, fragment.getClass().getSimpleName()).commit();
        // Pairs with the unregister in onDestroy; without this registration onShareEvent never
        // fires.
        EventBus.getDefault().register(this);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// The WeChat API is detached and the Tencent instance released on destruction, and each
		// field is nulled to mark it as released.
		if (api != null) {
			api.detach();
			api = null;
		}
		if (mTencent != null) {
			mTencent.releaseResource();
			mTencent = null;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShareEvent(ShareEvent event) {
		// Any name other than exactly "QQ", including null, falls through to the WeChat share.
		if ("QQ".equals(event.getName())) {
			shareQQ(event.getShare());
		} else {
			shareWX(event.getShare());
		}
	}

	private void shareQQ(VersionBean share) {
		// Created on the first QQ share and reused afterwards until onDestroy releases it.
		if (null == mTencent) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		}
		Bundle params = new Bundle();
		params.putString("title", share.getTitle());
		params.putString("targetUrl", share
				.getTarget_url());
		params.putString("summary", share.getContent());
		params.putString("imageUrl", share.getImage_url());
		params.putString("appName", getString(com.tortelin.R.string.app_name));
		params.putInt("req_type", 1);
		ShareUtil.shareQQ(this, mTencent, params, listener);
	}

	private void shareWX(VersionBean share) {
		// A null share returns before the WeChat client is even created.
		if (null == share) {
			return;
		}
		int shareType = 0;
		if (api == null) {
			api = WXAPIFactory.createWXAPI(getApplicationContext(),
					"YOUR_WX_APP_ID", false);
		}
		// Only the title, content and target URL are sent to WeChat; the image URL used for QQ is
		// not part of the entity.
		ShareEntity shareEntity = new ShareEntity(share.getTitle(), share.getContent(),
				share.getTarget_url());
		ShareUtil.shareWxWebp(api, shareType, shareEntity);
	}

	@Override
	public void onBackPressed() {
		// For TYPE_BIND the back press is swallowed, so that screen cannot be left with the back
		// key; every other type behaves normally.
		if (type != TYPE_BIND) {
			super.onBackPressed();
		}
	}

	@Override
	public void onActivityReenter(int resultCode, Intent data) {
		super.onActivityReenter(resultCode, data);
	}
}
