/*
 * Wraps the time request: it passes the body and token to the service obtained from RxHelper and
 * applies the shared thread transformer before returning the Observable.
 */
package com.tortelin.contract;

import com.tortelin.model.TimeEntity;
import com.tortelin.netwrok.AResult;
import com.tortelin.netwrok.RxHelper;
import com.tortelin.netwrok.RxThreadTransform;

import io.reactivex.Observable;

public class KaiJiangContract {

    public Observable<AResult<TimeEntity>> time(String body, String token) {

        return RxHelper.createRequest()
                .time(body, token)
                .compose(RxThreadTransform.threadTransform());
    }

}
