/*
 * Uploads a local file to Alibaba OSS using short-lived STS credentials. Each upload first asks
 * the commui servant for an STSRsp. ensureClient then reuses or rebuilds the shared OSS client
 * from the returned keys and endpoint. The response's domain, filename and bucket are packed into
 * an OssUploadParams. That object goes to OssUploadTask for a single result or to
 * ProgressUploadTask for a progress stream, and TaskObservables wraps either task as an
 * Observable. The client, provider and endpoint fields are shared across uploads and are replaced
 * only inside the synchronized ensureClient.
 */
package com.ai.fly.repository;

import android.net.Uri;
import android.text.TextUtils;

import com.ai.fly.base.bean.UploadResult;
import com.ai.fly.base.repository.OssRepository;
import com.ai.fly.base.repository.ServiceType;
import com.ai.fly.base.wup.ZCOMM.STSReq;
import com.ai.fly.base.wup.ZCOMM.STSRsp;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.cache.RepositoryAccess;
import app.repository.MultiUploadCallback;
import app.repository.SingleUploadCallback;
import e.o.a.repository.Repository;
import lib.common.arch.task.ResultTask;
import lib.common.arch.task.StreamTask;
import lib.common.arch.task.TaskObservables;
import net.branoto.rpc.FuncName;
import net.branoto.rpc.Handler2;
import net.branoto.rpc.ServantName;

import io.reactivex.Observable;

import retrofit2.Service;

@Repository
public class OssRepositoryImpl extends RepositoryAccess implements OssRepository {

    public String endpoint;
    public OSSStsTokenCredentialProvider credentialProvider;
    public OSS ossClient;

    public OssService ossService;

    public OssRepositoryImpl() {
        OSSLog.enableLog();
        ossService = getRetrofit(ServiceType.WUP).create(OssService.class);
    }

    /**
     * Synchronized so that concurrent callers always see a matching provider, endpoint and client.
     * A rebuild happens when nothing is cached yet or when any of the four values differs from the
     * cached ones; otherwise the existing client is kept.
     */
    public final synchronized void ensureClient(String accessKeyId, String secretKeyId,
                                                String stsToken, String endpoint) {
        // Rebuild the client only when credentials or endpoint changed
        if (ossClient == null
                || credentialProvider == null
                || !TextUtils.equals(credentialProvider.getAccessKeyId(), accessKeyId)
                || !TextUtils.equals(credentialProvider.getSecretKeyId(), secretKeyId)
                || !TextUtils.equals(credentialProvider.getSecurityToken(), stsToken)
                || !TextUtils.equals(this.endpoint, endpoint)
        ) {

            credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, secretKeyId, stsToken);
            this.endpoint = endpoint;

            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(60 * 1000); // 连接超时
            conf.setSocketTimeout(60 * 1000); // socket超时
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数
            // an IP endpoint (the replacement server) sends its Host header from the configuration
            try {
                if (OSSUtils.isValidateIP(Uri.parse(endpoint).getHost())) {
                    conf.setIpWithHeader(Uri.parse(endpoint).getAuthority());
                }
            } catch (Exception ignored) {
            }
            // getApplication comes from RepositoryAccess; the client keeps this configuration
            // until the next rebuild.
            ossClient = new OSSClient(getApplication(), endpoint, credentialProvider, conf);
        }
    }

    @Override
    public Observable<UploadResult> uploadFile(String localFile) {
        // A new STS request is made for every upload; only the client is reused, and only when the
        // returned values repeat.
        return ossService.getSTS(new STSReq())
                .map(rsp -> {
                    ensureClient(rsp.sAccessKeyId, rsp.sAccessKeySecret, rsp.sSecurityToken, rsp.sEndpoint);

                    OssUploadParams params = new OssUploadParams();
                    String objectName = buildObjectName(localFile, rsp.sFilename);
                    params.ossClient = ossClient;
                    // A domain ending in "/" is joined directly; otherwise a "/" is inserted. So
                    // both "d/" and "d" with object name "n.mp4" give "d/n.mp4".
                    if (rsp.sDomain.endsWith("/")) {
                        params.url = rsp.sDomain + objectName;
                    } else {
                        params.url = rsp.sDomain + "/" + objectName;
                    }
                    params.bucketName = rsp.sBucketName;
                    params.objectKey = objectName;
                    params.filePath = localFile;
                    return params;
                })
                .flatMap(params -> {
                    // fromTask turns the task's single callback result into an Observable.
                    return TaskObservables.fromTask(new OssUploadTask(params));
                });
    }

    @Override
    public Observable<UploadResult> uploadFileWithProgress(String localFile) {
        // Builds the same params as uploadFile; only the task differs, and it emits progress
        // before completing.
        return ossService.getSTS(new STSReq())
                .map(rsp -> {
                    ensureClient(rsp.sAccessKeyId, rsp.sAccessKeySecret, rsp.sSecurityToken, rsp.sEndpoint);
                    OssUploadParams params = new OssUploadParams();
                    params.ossClient = ossClient;
                    String objectName = buildObjectName(localFile, rsp.sFilename);
                    if (rsp.sDomain.endsWith("/")) {
                        params.url = rsp.sDomain + objectName;
                    } else {
                        params.url = rsp.sDomain + "/" + objectName;
                    }
                    params.bucketName = rsp.sBucketName;
                    params.objectKey = objectName;
                    params.filePath = localFile;
                    return params;
                })
                .flatMap(params -> TaskObservables.fromStreamTask(new ProgressUploadTask(params)));
    }

    // Appends the local file's extension (at most 5 chars including the dot) to the given name
    public final String buildObjectName(String localFile, String fileName) {
        String ext = "";
        int pos = localFile.lastIndexOf(".");
        if (pos != -1) {
            String tmpExt = localFile.substring(pos);
            // For "/a/clip.mp4" the suffix is ".mp4" (4 chars), so it is kept. For "x.jpeg2" the
            // suffix ".jpeg2" is 6 chars and is dropped. A path with no dot returns fileName
            // unchanged.
            if (!TextUtils.isEmpty(tmpExt) && tmpExt.length() <= 5) {
                ext = tmpExt;
            }
        }
        return fileName + ext;
    }

    /**
     * Same getSTS call as OssService_Internal, declared on a private service that the constructor
     * creates.
     */
    @ServantName("commui")
    @Handler2(LaunchRepositoryImpl.UserIdProvider.class)
    @Service
    private interface OssService {
        @FuncName("getSTS")
        Observable<STSRsp> getSTS(STSReq req);
    }

    /**
     * Plain holder that carries the STS-derived values from the map step to the upload task.
     */
    public static class OssUploadParams {
        public String bucketName;
        public String objectKey;
        public String filePath;
        public String url;
        public OSS ossClient;

        public OssUploadParams() {
        }
    }

    /**
     * Single-result upload task. cancel has an effect only after execute has stored the
     * OSSAsyncTask.
     */
    public static class OssUploadTask implements ResultTask<UploadResult> {
        public OssUploadParams request;
        public ResultTask.Callback<UploadResult> callback;
        public OSSAsyncTask task;

        public OssUploadTask(OssUploadParams request) {
            this.request = request;
        }

        @Override
        public void cancel() {
            if (task != null) {
                task.cancel();
            }
        }

        @Override
        public void execute(ResultTask.Callback<UploadResult> callback) {
            this.callback = callback;

            // 构造上传请求
            PutObjectRequest put = new PutObjectRequest(request.bucketName, request.objectKey, request.filePath);

            // asyncPutObject returns at once. The outcome arrives through SingleUploadCallback,
            // which holds this task and so can reach the stored callback.
            task = request.ossClient.asyncPutObject(put, new SingleUploadCallback(this));
        }
    }

    /**
     * Streaming upload task: it emits progress updates through the emitter while the upload runs.
     */
    public static class ProgressUploadTask implements StreamTask<UploadResult> {
        public OssUploadParams request;
        public StreamTask.Emitter<UploadResult> callback;
        public OSSAsyncTask task;
        public UploadResult result;

        public ProgressUploadTask(OssUploadParams request) {
            this.request = request;
        }

        @Override
        public void cancel() {
            if (task != null) {
                task.cancel();
            }
        }

        @Override
        public void start(StreamTask.Emitter<UploadResult> callback) {
            this.callback = callback;

            // 构造上传请求
            PutObjectRequest put = new PutObjectRequest(request.bucketName, request.objectKey, request.filePath);
            ObjectMetadata objectMetadata = new ObjectMetadata();
            // 31536000 seconds is 365 days, so the uploaded object is marked as publicly cacheable
            // for a year.
            objectMetadata.setCacheControl("public,max-age=31536000");
            put.setMetadata(objectMetadata);

            // 异步上传时可以设置进度回调
            put.setProgressCallback((request1, currentSize, totalSize) -> {
                // result is overwritten on every tick. onNext fires only while currentSize is
                // below totalSize, so the tick that reaches totalSize stores result but emits
                // nothing here.
                result = new UploadResult(request.filePath, request.url, currentSize, totalSize);
                if (currentSize < totalSize) {
                    this.callback.onNext(result);
                }
            });

            // MultiUploadCallback holds this task, so it can reach both the emitter and the last
            // stored result.
            task = request.ossClient.asyncPutObject(put, new MultiUploadCallback(this));
        }
    }
}
