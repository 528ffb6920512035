/*
 * Base RxJava observer for ERPAPIResponse streams. onNext sends non-negative codes to the
 * subclass's onSuccess with the payload and negative ones to onFailure. onError turns the stream
 * error into a code and message, then calls onFailure. The lifecycle callbacks are final, so
 * subclasses can hook in only through onSuccess and onFailure.
 */
package com.beldetor.common.base.network;

import android.content.Context;

import com.beldetor.common.base.network.entity.ERPAPIResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;

public abstract class ERPBaseObserver<T> implements Observer<ERPAPIResponse<T>> {
    private final String TAG = "ERPBaseObserver";

    private Context mContext;

    private final int RESPONSE_CODE_OK = 0;
    private final int RESPONSE_CODE_FAILED = -1;

    /**
     * These fields outlive each onError call: an error of an unlisted type reuses whatever they
     * last held, which at first is code 0 and this default message.
     */
    private String errorMsg = "未知的错误！";
    private int errorCode;

    public ERPBaseObserver(Context context) {
        mContext = context;
    }

    @Override
    public final void onSubscribe(Disposable d) {

    }

    @Override
    public final void onNext(ERPAPIResponse<T> response) {
        // Zero counts as success, which matches the code >= 0 rule ResponseTransformer applies to
        // ERP responses.
        if (response.getCode() >= RESPONSE_CODE_OK) {
            onSuccess(response.getData());
        } else {
            onFailure(response.getCode(), response.getMessage());
        }
    }

    @Override
    public final void onError(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            errorCode = httpException.code();
            errorMsg = httpException.getMessage();
            getErrorMsg(httpException);
        } else if (e instanceof SocketTimeoutException) {
            // A timeout is reported as -1, which onFailure then treats specially.
            errorCode = RESPONSE_CODE_FAILED;
            errorMsg = "服务器响应超时";
        } else if (e instanceof ApiException) {
            ApiException exception = (ApiException) e;
            errorCode = exception.getCode();
            errorMsg = exception.getDisplayMessage();
        }
        onFailure(errorCode, errorMsg);
    }

    @Override
    public final void onComplete() {
    }

    public abstract void onSuccess(T model);

    public void onFailure(int code, String message) {
        // Failure handling is skipped only when the code is -1 and a context is present. For
        // example, a timeout seen by an observer built with a non-null context does not reach
        // disposeEorCode.
        if (code != RESPONSE_CODE_FAILED || mContext == null) {
            disposeEorCode(message, code);
        }
    }

    private final void getErrorMsg(HttpException httpException) {
    }

    private final void disposeEorCode(String Msg, int errorCode) {
    }
}
