/*
 * When invoked, cancels an in-flight OSS put-object task for any throwable, including null; its
 * shape matches a coroutine cancellation handler.
 */
package com.beldetor.library.capture.edit.upload

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult

internal class OssTaskCanceller(
    private val task: OSSAsyncTask<PutObjectResult>,
) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        task.cancel()
    }
}
