/*
 * Shows one of two child fragments in flt_container. It picks a login fragment when the current
 * User's getOffline() is true and an online fragment otherwise. The choice is made once from the
 * current UserLiveData value when the activity is created, and again whenever the observer
 * receives a new value.
 */
package com.tortelin.module.user;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tortelin.base.BaseFragment;
import com.tortelin.data.UserLiveData;
import com.tortelin.entity.model.User;
import com.tortelin.user.UserLoginFragment;
import com.tortelin.user.UserOnlineFragment;
import com.tortelin.util.LogUtil;
import com.zhizun.center.R;

/**
 * 我的界面
 */

public class UserFragment extends BaseFragment {
    public static UserFragment newInstance(){
        return new UserFragment();
    }

    private void createUserView(User user) {
        LogUtil.d("---------user : " + user.toString());
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The tags set here let createFragment find an existing instance instead of building a new
        // one.
        if(user.getOffline()){
            transaction.replace(R.id.flt_container, new UserLoginFragment(), "offline");
        } else {
            transaction.replace(R.id.flt_container, new UserOnlineFragment(), "online");
        }

        // The swap is committed even after the state has been saved; it may then be lost when the
        // state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The observer follows this fragment's lifecycle. If a value was already set, LiveData
        // also delivers it once the observer becomes active, so createFragment can run after
        // createUserView for the same user.
        UserLiveData.getInstance().observe(this, (user -> { createFragment(user);}));

        createUserView(UserLiveData.getInstance().getValue());
    }

    private void createFragment(User user) {
        LogUtil.d("user : " + (user != null ? user.toString() : " null"));

        if(user.getOffline()){
            // The instance still held under this tag is reused; a newly built one is added here
            // without a tag.
            Fragment fragment = getChildFragmentManager().findFragmentByTag("offline");
            if(fragment == null) {
                fragment = new UserLoginFragment();
            }
            getChildFragmentManager().beginTransaction().replace(R.id.flt_container, fragment).commitAllowingStateLoss();
        } else {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("online");
            if(fragment == null) {
                fragment = new UserOnlineFragment();
            }
            getChildFragmentManager().beginTransaction().replace(R.id.flt_container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void viewCreated(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutRES() {
        return com.tortelin.R.layout.fragment_user;
    }
}
