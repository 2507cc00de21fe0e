/*
 * Uploads a list of local files to OSS as one RxJava stream. Subscribing to upload stores the
 * emitter and fetches an STS token, either from the shared cache when the same ordered path list
 * is cached or from UploadTokenClient. The token success handler pairs each file with its entry in
 * the token's file list and starts one upload observable per file, all on a single OSSClient. A
 * file goes through a single put request, or through a resumable upload when parts mode is on and
 * the file exceeds the size threshold. All subscriptions live in one CompositeDisposable, which is
 * disposed when the outer stream is disposed.
 */
package app.oss

import android.os.Environment
import android.webkit.MimeTypeMap
import com.yy.mobile.util.FileUtil
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import com.bi.basesdk.oss.OssTokenBean
import com.yy.mobile.config.BasicConfig
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import log.util.KLog
import tv.athena.config.manager.AppConfig
import java.io.File

class OssFileUploader(
    private val files: List<File>,
    private val bUploadByParts: Boolean = false
) {

    /**
     * Set by TokenSuccessConsumer before uploads start; UploadOnSubscribe reads its bucket, which
     * is null if this was never set.
     */
    var mTokenBean: OssTokenBean? = null
    var lastProgressTime = 0L
    /**
     * Comma-separated bucket list from app config; the two-item default is used only when reading
     * the config throws.
     */
    val supportSha1Buckets = try {
        AppConfig.getString("support_sha1_bucket", "isoda-inner,isoda")
            .split(",")
    } catch (e: Exception) {
        listOf("isoda-inner", "isoda")
    }

    /**
     * Emitter of the current outer subscription; a later subscription overwrites it, and token
     * errors are forwarded to it.
     */
    var mEmitter: ObservableEmitter<UploadResult>? = null

    /**
     * Holds the token fetch and every per-file upload, so disposing it cancels them all; RxJava
     * disposes anything added after that, so one instance serves one upload run.
     */
    val disposable = CompositeDisposable()

    /** 断点重传目录 */
    fun getResumeDir(): File? {
        // Returns null only when resolving or creating the directory throws.
        return try {
            val resume = File(Environment.getExternalStorageDirectory().absolutePath + "/oss_record/")
            if (!resume.exists()) {
                resume.mkdirs()
            }
            resume
        } catch (e: Exception) {
            null
        }
    }

    private fun isUploadByParts(): Boolean {
        return bUploadByParts
    }

    /**
     * 上传文件的最终体现，本身已经是Observable，不会卡住线程，可以躲在哪里都ok
     */
    fun upload(): Observable<UploadResult> {
        // Nothing runs until subscription, and doOnDispose ties downstream disposal to disposing
        // the composite.
        return Observable.create(UploadStarter(this))
            .doOnDispose(UploadDisposeAction(this))
    }

    private class UploadStarter(val source: OssFileUploader) : ObservableOnSubscribe<UploadResult> {
        override fun subscribe(emitter: ObservableEmitter<UploadResult>) {
            source.mEmitter = emitter
            source.fetchOssToken()
        }
    }

    private class UploadDisposeAction(val source: OssFileUploader) : Action {
        override fun run() {
            source.disposable.dispose()
        }
    }

    /**
     * Both the token fetch and its consumers run on the io scheduler, so uploadFile is first
     * entered on an io thread.
     */
    fun fetchOssToken() {
        KLog.info("OssFileUploader", "fetchOssToken Begin! File: " + files.size)
        disposable.add(
            fetchTokenObs()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(TokenSuccessConsumer(this), TokenErrorConsumer(this))
        )
    }

    /**
     * 封装一个Observable
     * 检查缓存有没有
     * 没有就走网络请求
     */
    private fun fetchTokenObs(): Observable<OssTokenBean> {
        // The cache key is the ordered list of absolute paths, so the same files in another order
        // miss; a hit skips the network, and a miss requests one token covering files.size files.
        val key = files.map { it.absolutePath }
        return cache[key]?.let {
            Observable.just(it)
        } ?: UploadTokenClient().requestUploadToken(files.size)
    }

    /**
     * 把ossToken整合到文件列表做一层包装，生成UploadResult
     */
    fun packageUploadData(tokenBean: OssTokenBean): UploadResult {
        // File i is paired with fileObjs[i], so fileObjs needs at least as many entries as files
        // or this throws IndexOutOfBoundsException; every file starts with 0 bytes uploaded.
        val uploadInfos = files.mapIndexed { index, file ->
            UploadInfo(file, tokenBean.fileObjs[index].url, tokenBean.fileObjs[index].fileName, 0)
        }

        return UploadResult(uploadInfos, 0, false)
    }

    /**
     * 遍历文件生成Observable 开始上传
     */
    fun uploadFile(bean: OssTokenBean, uploadInfos: List<UploadInfo>) {
        // Parts mode applies the longer-timeout config to the whole client, including small files
        // that still take the single-request path.
        val ossClient = if (isUploadByParts()) {
            createOSSClient(bean, getBadNetworkConfig())
        } else {
            createOSSClient(bean)
        }
        // Each file gets its own subscription, and all three handlers share the same client and
        // full list, so each sees every file rather than only the one that emitted.
        uploadInfos.forEach {
            disposable.add(
                getOssUploadObservable(it, ossClient).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        ProgressConsumer<Any>(this,ossClient,uploadInfos),
                        UploadErrorConsumer<Any>(this,ossClient,uploadInfos),
                        UploadCompleteAction(this,ossClient,uploadInfos)
                    )
            )
        }
    }

    /** 判断是否全部上传完成 */
    fun checkAllCompleted(uploadInfos: List<UploadInfo>) = uploadInfos.find {
        // ossReqId is filled in on a successful put, so any empty id means a file is still
        // pending; an empty list counts as completed.
        it.ossReqId.isEmpty()
    } == null

    private fun createOSSClient(
        params: OssTokenBean,
        config: ClientConfiguration = getDefaultConfig()
    ): OSSClient {
        //创建上传Client
        val credentialProvider = OSSStsTokenCredentialProvider(
            params.accessKeyId,
            params.accessKeySecret,
            params.securityToken
        )
        // The SDK sends to an IP endpoint with the Host header given here (none when unset).
        val authority = android.net.Uri.parse(params.endpoint).authority
        // Only an endpoint whose host is an IP gets the header; the authority keeps any port, and
        // the default config argument is a new object per call, so the setting stays with this
        // client.
        if (authority != null && com.alibaba.sdk.android.oss.common.utils.OSSUtils.isValidateIP(android.net.Uri.parse(params.endpoint).host)) config.ipWithHeader = authority
        return OSSClient(
            BasicConfig.getInstance().appContext,
            params.endpoint,
            credentialProvider,
            config
        )
    }

    fun calcProgress(uploadInfos: List<UploadInfo>): Int {
        var uploaded = 0L
        var total = 0L
        uploadInfos.forEach {
            uploaded += it.uploadedSize
            // The total comes from the current file length on disk, not from the size the SDK
            // reports.
            total += it.localFile.length()
        }
        // Avoids division by zero when every file is empty or missing, since length() is 0 for a
        // missing file.
        if (total == 0L)
            return 0
        // Multiplying before dividing keeps precision: 850 of 1000 bytes gives 100*850/1000 = 85,
        // and fractions are truncated.
        return (100 * uploaded / total).toInt()
    }

    private fun getOssUploadObservable(
        uploadInfo: UploadInfo,
        ossClient: OSSClient
    ): Observable<UploadInfo> {
        // The resumable path needs both parts mode and a big file; otherwise a single put request
        // is used.
        return if (this.isUploadByParts() && isBigFile(uploadInfo.localFile)) {
            performResumeUpload(uploadInfo, ossClient)
        } else {
            performOssUpload(uploadInfo, ossClient)
        }
    }


    private fun performOssUpload(
        uploadInfo: UploadInfo,
        client: OSSClient
    ): Observable<UploadInfo> {
        // The holder starts empty and is filled when the upload starts, so the cancel action can
        // reach a task created after this method returns.
        val taskRef = Ref.ObjectRef<OSSAsyncTask<*>?>()
        taskRef.element = null
        KLog.info(
            "OssFileUploader",
            "performOssUpload Begin Upload " + uploadInfo.localFile + " Url: " + uploadInfo.uploadedUrl
        )
        return Observable.create<UploadInfo>(
            UploadOnSubscribe(
                this,
                uploadInfo,
                taskRef,
                client
            )
        ).doOnDispose(UploadCancelAction(taskRef))

    }

    private fun performResumeUpload(
        uploadInfo: UploadInfo,
        client: OSSClient
    ): Observable<UploadInfo> {
        val taskRef = Ref.ObjectRef<OSSAsyncTask<ResumableUploadResult>?>()
        taskRef.element = null
        KLog.info(
            "OssFileUploader",
            "performResumeUpload Begin Upload " + uploadInfo.localFile + " Url: " + uploadInfo.uploadedUrl
        )
        // Uses the same cancel wiring as performOssUpload, with a holder typed for resumable
        // results.
        return Observable.create<UploadInfo>(
            UploadObservable<Any>(
                this,
                uploadInfo,
                taskRef,
                client
            )
        ).doOnDispose(ResumableUploadCancelAction(taskRef))

    }

    /**
     * The threshold is the config value in KB times 1024, never below 512 KB. Config 2048 gives
     * 2,097,152 bytes, config 100 gives 102,400 raised to 524,288, and a file must be strictly
     * larger.
     */
    private fun isBigFile(file: File) =
        FileUtil.getFileSize(file) > (AppConfig.getLong(
            "upload_big_file_size",
            512
        ) * 1024).coerceAtLeast(512 * 1024L)

    //文件类型根据后缀判断
    fun getMimeType(file: File): String {
        // Returns an empty string when there is no extension or the extension has no known type;
        // the result becomes the request content type.
        val ext = MimeTypeMap.getFileExtensionFromUrl(file.absolutePath)
        var mimeType = ""
        if (ext != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: ""
        }
        KLog.info("OssFileUploader", "GetMimeType File:" + file.name + " -> " + mimeType)
        return mimeType
    }

    /**
     * Differs from the bad-network variant only in its 8 s socket timeout and 2 retries.
     */
    private fun getDefaultConfig(): ClientConfiguration {
        val conf = ClientConfiguration()

        //该值指定的是建立HTTP连接的超时时间，单位为毫秒。
        conf.connectionTimeout = 12000
        //Socket层传输数据的超时时间，单位为毫秒
        conf.socketTimeout = 8000
        //单台设备上并发请求的最大数量。
        conf.maxConcurrentRequest = 2
        //向OSS发起请求的重试次数
        conf.maxErrorRetry = 2
        // Turns on SDK logging globally in debuggable builds, each time a config is built.
        if (BasicConfig.getInstance().isDebuggable) {
            OSSLog.enableLog()
        }
        return conf
    }

    private fun getBadNetworkConfig(): ClientConfiguration {
        val conf = ClientConfiguration()

        //该值指定的是建立HTTP连接的超时时间，单位为毫秒。
        conf.connectionTimeout = 12000
        //Socket层传输数据的超时时间，单位为毫秒
        conf.socketTimeout = 20000
        //单台设备上并发请求的最大数量。
        conf.maxConcurrentRequest = 2
        //向OSS发起请求的重试次数
        conf.maxErrorRetry = 3
        if (BasicConfig.getInstance().isDebuggable) {
            OSSLog.enableLog()
        }
        return conf
    }

    companion object {

        /**
         * Shared by every instance through the companion and exposed to Java as a static field,
         * with no locking.
         */
        @JvmField
        var cache = mutableMapOf<List<String>, OssTokenBean>()

    }

}
