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
        if (OssRepositoryImpl.ProgressUploadTask.getResult(emitter) == null) {
            uploadResult = new UploadResult(OssRepositoryImpl.ProgressUploadTask.getRequest(emitter).filePath, OssRepositoryImpl.ProgressUploadTask.getRequest(emitter).url);
        } else {
            // 更新进度
            uploadResult = new UploadResult(OssRepositoryImpl.ProgressUploadTask.getRequest(emitter).filePath, OssRepositoryImpl.ProgressUploadTask.getRequest(emitter).url, OssRepositoryImpl.ProgressUploadTask.getResult(emitter).totalSize, OssRepositoryImpl.ProgressUploadTask.getResult(emitter).totalSize);
        }
        OssRepositoryImpl.ProgressUploadTask.getCallback(emitter).onNext(uploadResult);
        OssRepositoryImpl.ProgressUploadTask.getCallback(emitter).onComplete();
    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        Exception e = clientException == null ? serviceException : clientException;
        OssRepositoryImpl.ProgressUploadTask.getCallback(emitter).onError(e);
    }
}
