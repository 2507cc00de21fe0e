/*
 * Passes the completion of an OSS put-object request to the callback of an
 * OssRepositoryImpl.OssUploadTask. Success reports one UploadResult with the task's file path and
 * URL, and failure reports the exception. Unlike MultiUploadCallback it carries no size values.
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
public class SingleUploadCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

    public final OssRepositoryImpl.OssUploadTask emitter;

    public SingleUploadCallback(OssRepositoryImpl.OssUploadTask emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        UploadResult uploadResult = new UploadResult(emitter.request.filePath, emitter.request.url);
        emitter.callback.onSuccess(uploadResult);
    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        // When both exceptions are set, the client exception wins. The service exception is passed
        // on only when the client one is null, and it may itself be null.
        Exception e = clientException == null ? serviceException : clientException;
        emitter.callback.onFailure(e);
    }
}
