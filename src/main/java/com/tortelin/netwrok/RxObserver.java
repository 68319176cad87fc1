/*
 * Base RxJava observer that turns request failures into user-facing toasts and can show a loading
 * dialog. When built with a Context, the dialog appears in onStart and is dismissed after each
 * onNext or on error. onError sorts the throwable by type into an ExceptionReason, and onException
 * shows the matching toast; ServerException and NullException instead toast their own message.
 * Subclasses receive the outcome through _onNext and _onError, the latter getting only the
 * exception's message.
 */
package com.tortelin.netwrok;

import android.content.Context;
import android.net.ParseException;

import com.tortelin.dialog.LoadingDialog;
import com.tortelin.netwrok.exception.NullException;
import com.tortelin.netwrok.exception.ServerException;
import com.tortelin.util.LogUtil;
import com.tortelin.util.ToastShow;
import com.google.gson.JsonParseException;

import io.reactivex.observers.DisposableObserver;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class RxObserver<T> extends DisposableObserver<T> {
    /**
     * Stays null when the no-argument constructor is used, and every dialog call checks for that.
     */
    private LoadingDialog mProgressDialog;

    public RxObserver() {

    }

    public RxObserver(Context context) {
        mProgressDialog = new LoadingDialog(context);
    }

    @Override
    public void onStart() {
        if (mProgressDialog != null)
            mProgressDialog.show();

    }

    @Override
    public void onNext(T result) {
        // The dialog is dismissed only after the subclass's _onNext has returned.
        _onNext(result);
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    @Override
    public void onError(Throwable e) {
        // The checks run in order and the first match wins. HttpException is Retrofit's non-2xx
        // HTTP status, and socket timeouts land in the InterruptedIOException branch because
        // SocketTimeoutException extends it.
        if (e instanceof HttpException) {
            // HTTP错误
            onException(ExceptionReason.BAD_NETWORK);
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            // 连接错误
            onException(ExceptionReason.CONNECT_ERROR);
        } else if (e instanceof InterruptedIOException) {
            //  连接超时
            onException(ExceptionReason.CONNECT_TIMEOUT);
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            //  解析错误
            onException(ExceptionReason.PARSE_ERROR);
        } else if (e instanceof ServerException) {
            // ServerException and NullException show their own getMessage text rather than a fixed
            // reason text.
            ToastShow.showToast(e.getMessage());
        } else if (e instanceof NullException) {
            ToastShow.showToast(e.getMessage());
        } else {
            onException(ExceptionReason.UNKNOWN_ERROR);
        }

        // Runs for every error type, after the toast, and passes only the message, which can be
        // null.
        _onError(e.getMessage());
        LogUtil.e("网络请求异常："+e.getMessage());
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    @Override
    public void onComplete() {

    }

    /**
     * Maps each reason to a fixed toast text; anything unmatched gets the unknown-error text.
     */
    private void onException(ExceptionReason reason) {
        switch (reason) {
            case CONNECT_ERROR:
                ToastShow.showToast("无法连接服务器，请检查网络连接是否正常！");
                break;

            case CONNECT_TIMEOUT:
                ToastShow.showToast("网络连接出现超时，请检查网络连接是否正常！");
                break;

            case BAD_NETWORK:
                ToastShow.showToast("与服务器交互时出现异常！");
                break;

            case PARSE_ERROR:
                ToastShow.showToast("数据解析异常，数据格式有误！");
                break;

            // UNKNOWN_ERROR falls through to default and shares its toast.
            case UNKNOWN_ERROR:

            default:
                ToastShow.showToast("发生未知异常！");
                break;
        }
    }

    /**
     * 请求成功
     *
     * @param response 服务器返回的数据
     */
    public abstract void _onNext(T response);


    /**
     * 请求失败
     *
     * @param msg 错误信息
     */
    public abstract void _onError(String msg);

    /**
     * 请求异常原因
     */
    public enum ExceptionReason {
        /**
         * 解析数据失败
         */
        PARSE_ERROR,
        /**
         * 网络问题
         */
        BAD_NETWORK,
        /**
         * 连接错误
         */
        CONNECT_ERROR,
        /**
         * 连接超时
         */
        CONNECT_TIMEOUT,
        /**
         * 未知错误
         */
        UNKNOWN_ERROR,
    }
}
