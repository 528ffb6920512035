/*
 * Builds a transformer that turns streams of Retrofit Response objects into streams of their
 * bodies. Upstream errors are first converted into ApiException by CustomException.
 * ResponseFunction then checks each response against the success rule for its body type. Bodies
 * that fail their rule, and non-2xx responses, become ApiException errors carrying the server's
 * code and message.
 */
package com.beldetor.common.base.network;

import com.alibaba.fastjson.JSONObject;
import com.beldetor.common.base.network.entity.APIResponse;
import com.beldetor.common.base.network.entity.ERPAPIResponse;
import com.beldetor.common.base.network.entity.EZResponse;
import com.beldetor.common.base.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import retrofit2.Response;

public class ResponseTransformer {

    public static <T> ObservableTransformer<Response<T>, T> handleResult() {
        // onErrorResumeNext sits before flatMap, so only upstream transport and conversion errors
        // pass through CustomException. ApiExceptions raised by ResponseFunction reach subscribers
        // unchanged.
        return upstream -> upstream.onErrorResumeNext(new ErrorResumeFunction<>())
                .flatMap(new ResponseFunction<>());
    }

    private static class ResponseFunction<T> implements Function<Response<T>, ObservableSource<T>> {

        @Override
        public ObservableSource<T> apply(Response<T> response) throws Exception {
            String loginToken = response.headers().get("Authorization");
            // isSuccessful means an HTTP status in the 200–299 range.
            if (response.isSuccessful()) {

                if (response.body() instanceof APIResponse) {
                    APIResponse apiResponse = (APIResponse) (response.body());
                    int code = apiResponse.getCode();
                    String msg = apiResponse.getMessage();

                    // An APIResponse succeeds only with code 200; any other code, including 0,
                    // becomes an error.
                    if (code == 200)
                        return Observable.just(response.body());
                    else
                        return Observable.error(new ApiException(code, msg));
                }

                else if (response.body() instanceof ERPAPIResponse) {
                    ERPAPIResponse apiResponse = (ERPAPIResponse) (response.body());
                    int code = apiResponse.getCode();

                    String msg = apiResponse.getMessage();

                    // An ERPAPIResponse succeeds with any code of zero or more.
                    if (code >= 0)
                        return Observable.just(response.body());
                    else
                        return Observable.error(new ApiException(code, msg));
                }

                else if (response.body() instanceof EZResponse) {
                    EZResponse apiResponse = (EZResponse) (response.body());
                    // An EZResponse code arrives as a string: "200" passes, while a non-numeric
                    // value such as "OK" becomes 0 and so turns into an error.
                    int code = Utils.isNumeric(apiResponse.getCode()) ? Utils.toNumeric(apiResponse.getCode()) : 0;

                    String msg = apiResponse.getMsg();

                    if (code == 200)
                        return Observable.just(response.body());
                    else
                        return Observable.error(new ApiException(code, msg));
                }

                else if (response.body() != null) {
                    // Bodies of other types pass through unchecked. A 2xx response with a null
                    // body, such as a 204, completes without emitting an item.
                    return Observable.just(response.body());
                }

                return Observable.empty();
            }

            //失败处理
            String errorResponse = response.errorBody().string();
            // The error body is read as an APIResponse. When that yields null, the HTTP status and
            // reason are used instead; a 404 would give ApiException(404, "Not Found").
            APIResponse apiResponse = JSONObject.parseObject(errorResponse, APIResponse.class);
            int code = apiResponse == null ? response.code() : apiResponse.getCode();
            String msg = apiResponse == null ? response.message() : apiResponse.getMessage();

            return Observable.error(new ApiException(code, msg));
        }
    }

    /**
     * 异常处理
     * @param <T>
     */
    private static class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<? extends Response<T>>>{

        @Override
        public ObservableSource<? extends Response<T>> apply(Throwable throwable) throws Exception {
            // Re-emits the error as the ApiException that CustomException builds from it.
            return Observable.error(CustomException.handleException(throwable));
        }
    }
}
