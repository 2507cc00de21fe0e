/*
 * Passes the completion of an OSS put-object request to the callback of an
 * OssRepositoryImpl.ProgressUploadTask. On success it emits one UploadResult and then completes;
 * on failure it forwards the exception as an error.
 */
package app.repository;

import com.ai.fly.base.bean.UploadResult;
import com.ai.fly.repository.OssRepositoryImpl;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * OSS上传结果的回调
 */
public class MultiUploadCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

    public final OssRepositoryImpl.ProgressUploadTask emitter;

    public MultiUploadCallback(OssRepositoryImpl.ProgressUploadTask emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        UploadResult uploadResult;
        // Without an earlier result it emits the path and URL only. Otherwise it passes totalSize
        // for both size arguments, so the final emission carries the full size.
        if (emitter.result == null) {
            uploadResult = new UploadResult(emitter.request.filePath, emitter.request.url);
        } else {
            // 更新进度
            uploadResult = new UploadResult(emitter.request.filePath, emitter.request.url, emitter.result.totalSize, emitter.result.totalSize);
        }
        emitter.callback.onNext(uploadResult);
        emitter.callback.onComplete();
    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        // The client exception takes priority; the service exception is used only when the client
        // one is null.
        Exception e = clientException == null ? serviceException : clientException;
        emitter.callback.onError(e);
    }
}
