/*
 * Builds the login requests for three sign-in routes. Each method fills a HashMap using the
 * server's field names, turns it into a RequestBody with ParseUtils, sends it through the service
 * from RxHelper, and applies the shared thread transformer before returning the Observable. Phone
 * and WeChat login both use the same login call and differ only in their fields; QQ login uses its
 * own call.
 */
package com.tortelin.contract;

import com.tortelin.entity.model.UserEntity;
import com.tortelin.netwrok.AResult;
import com.tortelin.netwrok.RxHelper;
import com.tortelin.netwrok.RxThreadTransform;
import com.tortelin.util.ParseUtils;

import io.reactivex.Observable;
import okhttp3.RequestBody;

import java.util.HashMap;

public class UserContract
{

    public Observable<AResult<UserEntity>> userLogin(String phone, String password, String land_source, String origin) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("password", password);
        params.put("land_source", land_source);
        // The origin argument is sent under the key "type", not "origin".
        params.put("type", origin);
        RequestBody requestBody = ParseUtils.createBody(params);

        return RxHelper.createRequest()
                .login(requestBody)
                .compose(RxThreadTransform.threadTransform());
    }

    /**
     * 微信登录
     */
    public Observable<AResult<UserEntity>> wxLogin(String weixin_token, String weixin_openid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("wechat_access_token", weixin_token);
        params.put("wechat_open_id", weixin_openid);
        // WeChat login fixes land_source to 2 and type to 4 as Integers, whereas userLogin sends
        // both as whatever strings the caller passes.
        params.put("land_source", 2);
        params.put("type", 4);
        RequestBody requestBody = ParseUtils.createBody(params);

        return RxHelper.createRequest()
                .login(requestBody)
                .compose(RxThreadTransform.threadTransform());
    }

    public Observable<AResult<UserEntity>> qqLogin(String openId, String icon, String nickname, int sex) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", openId);
        params.put("icon", icon);
        params.put("name", nickname);
        // sex goes out as an int under "gender". This request has no "type" field, unlike the two
        // calls above.
        params.put("gender", sex);
        params.put("land_source", 2);

        RequestBody requestBody = ParseUtils.createBody(params);

        return RxHelper.createRequest()
                .qqLogin(requestBody)
                .compose(RxThreadTransform.threadTransform());
    }
}
