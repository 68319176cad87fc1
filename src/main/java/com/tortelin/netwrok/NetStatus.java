package com.tortelin.netwrok;

public interface NetStatus {
    int SUCCESS = 200;//成功
    int NOT_FOUND = 404;//地址不对

    /**
     * OFFLINE reuses HTTP 401; the codes above 10000 fall outside the HTTP status range.
     */
    int OFFLINE = 401;//离线
    int ACCESS_TOKEN_ERROR = 10401;//AccessToken失效
    int TOKEN_ERROR = 10403;//token失效
    int PHONE_ERROR = 30418;//手机异常
}
