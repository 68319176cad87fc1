/*
 * Singleton that caches login credentials and the current user in memory and persists them with
 * Hawk, loading each one lazily from storage on first read. Setters write both the field and
 * storage. isLogin combines the token with the cached user, and getUser never returns null because
 * it falls back to an offline User.
 */
package com.tortelin.data;

import android.text.TextUtils;

import com.tortelin.entity.model.User;
import com.tortelin.netwrok.GsonTools;
import com.tortelin.util.LogUtil;
import com.orhanobut.hawk.Hawk;

import java.util.UUID;

public class AccessManager
{
	private static class ManagerHolder
	{
		private static AccessManager INSTANCE = new AccessManager();
	}

	private AccessManager() {

	}

	public static AccessManager getInstance() {
		return ManagerHolder.INSTANCE;
	}

	private String token;
	private String accessToken; // 登录 token
	private User user;

	private String deviceNumber;

	public String getToken() {
		// Storage is read only while the field is null; a missing entry becomes "", so later calls
		// skip storage.
		if (token == null) {
			token = Hawk.get("token", "");
		}

		LogUtil.d("----Token loaded");

		return token;
	}

	public String getAccessToken() {
		if (accessToken == null) {
			accessToken = Hawk.get("accessToken", "");
		}

		LogUtil.d("----AccessToken loaded");

		return accessToken;
	}

	/**
	 * Creates a random UUID on first use and stores it, so the number stays the same across
	 * launches as long as storage keeps it.
	 */
	public String getDeviceNumber() {
		if (deviceNumber == null) {
			deviceNumber = Hawk.get("device_number");
		}

		if (deviceNumber == null || deviceNumber.isEmpty()) {
			deviceNumber = UUID.randomUUID().toString();
			Hawk.put("device_number", deviceNumber);
		}

		return deviceNumber;
	}

	public void setToken(String token) {
		this.token = token;

		Hawk.put("token", token);
	}

	public void clearToken() {
		// Set to "" rather than null so that getToken does not reread storage.
		this.token = "";

		Hawk.delete("token");
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;

		LogUtil.d("----AccessToken set");

		Hawk.put("accessToken", accessToken);
	}

	public void saveUser(User user) {
		this.user = user;

		if (user == null) {
			Hawk.delete("user");
		} else {
			Hawk.put("user", GsonTools.toJson(user));
		}
	}

	public boolean isLogin() {
		String token = getToken();

		User user = getUser();

		if (TextUtils.isEmpty(token)) {
			return false;
		}

		// Logged in requires a non-empty token and a user that is not the offline placeholder
		// created by getUser.
		return !(user == null || user.getOffline());
	}

	/**
	 * Reads only the in-memory field, so it reports true before getUser or saveUser has run.
	 * Offline users also count as bound.
	 */
	public boolean isBindMobile() {
		if (user == null) {
			return true;
		}

		if (user.getOffline()) {
			return true;
		}

		return user.is_mobile_bind() == 1;
	}

	public User getUser() {
		if (user == null) {
			String userJson = Hawk.get("user", null);

			if (!TextUtils.isEmpty(userJson)) {
				user = GsonTools.fromJson(userJson, User.class);
			}
		}

		// 默认离线
		if (user == null) {
			// The placeholder is cached in the field and returned until saveUser replaces it.
			user = new User(true);
		}

		return user;
	}
}
