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

    public final OssRepositoryImpl.UploadTask emitter;

    public SingleUploadCallback(OssRepositoryImpl.UploadTask emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        UploadResult uploadResult = new UploadResult(OssRepositoryImpl.UploadTask.getRequest(emitter).filePath, OssRepositoryImpl.UploadTask.getRequest(emitter).url);
        OssRepositoryImpl.UploadTask.getCallback(emitter).onSuccess(uploadResult);
    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        Exception e = clientException == null ? serviceException : clientException;
        OssRepositoryImpl.UploadTask.getCallback(emitter).onFailure(e);
    }
}
