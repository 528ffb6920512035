/*
 * Callback base that ImageUploadHelper drives through the compression phase, and that OSS uses as
 * its completion callback. Every hook is a no-op, so a subclass overrides only the events it
 * needs.
 */
package com.beldetor.library.helper.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

import java.io.File;

/**
 * T1 and T2 tie the request and result types to those of the OSS call this callback is passed to.
 */
public class UploadCallback<T1 extends OSSRequest, T2 extends OSSResult> implements OSSCompletedCallback<T1, T2> {

    //压缩开始
    public void onCompressStart() {

    }

    //压缩成功
    public void onCompressSuccess(File file, String url) {

    }

    //压缩出错
    public void onCompressError(Throwable e) {

    }

    //上传完成
    public void onSuccess(T1 request, T2 result){

    }

    /**
     * Either exception may be null, depending on whether the failure came from the client or from
     * the service.
     */
    public void onFailure(T1 request,ClientException clientException, ServiceException serviceException){

    }
}
