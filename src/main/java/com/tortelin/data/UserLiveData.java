/*
 * Gives one process-wide MutableLiveData for the current User, created by the holder class on the
 * first getInstance call.
 */
package com.tortelin.data;

import androidx.lifecycle.MutableLiveData;

import com.tortelin.entity.model.User;

public class UserLiveData extends MutableLiveData<User> {
    private static class Holder {
        public static final UserLiveData INSTANCE = new UserLiveData();
    }

    public static UserLiveData getInstance() {
        return Holder.INSTANCE;
    }
}
