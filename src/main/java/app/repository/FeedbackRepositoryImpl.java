/*
 * Submits user feedback. It zips recent log files unless from is 3, uploads the zip and an
 * optional image through OssRepository, then posts a form with the resulting URLs to the PHP
 * feedback endpoint. Observable.zip pairs the image and log uploads, so the form is sent only
 * after both have produced a result. Upload failures become UploadResult values rather than
 * errors, and feedback turns them into an error code; onErrorReturn turns any other error into a
 * FeedbackResult. Upload URLs are kept per local path in uploadedUrls, so a repeated submit does
 * not upload the same file again.
 */
package app.repository;

import android.text.TextUtils;
import android.util.Pair;

import com.ai.fly.VFlyApplication;
import com.ai.fly.base.bean.BasicRestResponse;
import com.ai.fly.base.bean.FeedbackRequestParams;
import com.ai.fly.base.bean.FeedbackResult;
import com.ai.fly.base.bean.UploadResult;
import com.ai.fly.base.repository.FeedbackRepository;
import com.ai.fly.base.repository.OssRepository;
import com.ai.fly.base.repository.ServiceType;
import com.ai.fly.base.repository.UserRepository;
import com.ai.fly.base.wup.VF.UserBase;
import com.ai.fly.base.wup.VF.UserProfile;

import app.cache.RepositoryAccess;
import app.files.DeviceInfo;
import app.log.Logger;
import app.logging.XlogLogger;
import app.util.ZipUtils;
import e.o.a.repository.Repository;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Repository
public class FeedbackRepositoryImpl extends RepositoryAccess implements FeedbackRepository {

    /**
     * Maps a local file path to its uploaded URL. Entries are only added here, so they last as
     * long as this repository. Being a ConcurrentHashMap, it needs no extra locking for puts and
     * gets.
     */
    public Map<String, String> uploadedUrls = new ConcurrentHashMap<>();

    public OssRepository ossRepository;

    public FeedbackApi feedbackApi;

    public FeedbackRepositoryImpl() {
        ossRepository = getRepository(OssRepository.class);
        feedbackApi = getRetrofit(ServiceType.PHP).create(FeedbackApi.class);
    }

    @Override
    public io.reactivex.Observable<FeedbackResult> feedback(int from, @androidx.annotation.NonNull String content, int problem, @androidx.annotation.Nullable String email, @androidx.annotation.Nullable String videoNickName, @androidx.annotation.Nullable String imagePath) {
        // A null or empty image path becomes "", which uploadFile treats as nothing to upload.
        String imageLocalPath = TextUtils.isEmpty(imagePath) ? "" : imagePath;

        // If zipping is skipped or fails, zipLogs emits "". uploadFile then returns an incomplete
        // result with an empty path, which is not counted as a failure.
        io.reactivex.Observable<UploadResult> logUpload = zipLogs(from).flatMap(logPath -> uploadFile(logPath));

        return io.reactivex.Observable.zip(uploadFile(imageLocalPath), logUpload, Pair::new).flatMap(pair -> {
            int errCode = 0;

            UploadResult imageResult = pair.first;
            // A result counts as failed only when it is incomplete and has a path; an empty path
            // means nothing was requested. The codes add up: image only gives -11111, log only
            // -22222, and both give -33333, which the branch below maps to the combined message.
            if (!imageResult.complete && !TextUtils.isEmpty(imageResult.uploadFilePath)) {
                errCode -= 11111;
            }
            UploadResult logResult = pair.second;
            if (!logResult.complete && !TextUtils.isEmpty(logResult.uploadFilePath)) {
                errCode -= 22222;
            }

            // 日志压缩文件是临时文件，上传后删除
            if (!TextUtils.isEmpty(logResult.uploadFilePath)) {
                File logZip = new File(logResult.uploadFilePath);
                if (logZip.exists()) {
                    logZip.delete();
                }
            }

            if (errCode != 0) {
                String errMsg;
                if (errCode == -11111) {
                    errMsg = "upload image fail";
                } else if (errCode == -22222) {
                    errMsg = "upload log fail";
                } else {
                    errMsg = "upload image and log fail";
                }
                return io.reactivex.Observable.just(new FeedbackResult(errCode, errMsg));
            }

            // Reached only when neither upload counted as failed.
            Map<String, String> params = buildFeedbackParams(from, content, problem, email, videoNickName, imageResult.url, logResult.url);
            return feedbackApi.submitFeedback(params).map(rsp -> new FeedbackResult(rsp.code, rsp.msg));
        }).onErrorReturn(e -> new FeedbackResult(e));
    }

    /**
     * 上传文件
     */
    public final io.reactivex.Observable<UploadResult> uploadFile(String localFile) {
        // An empty path returns an incomplete result at once, with no network call.
        if (TextUtils.isEmpty(localFile)) {
            return io.reactivex.Observable.just(new UploadResult(localFile, null, false));
        }

        // On a cache hit the stored URL is returned without contacting OSS.
        String uploadedUrl = uploadedUrls.get(localFile);
        if (!TextUtils.isEmpty(uploadedUrl)) {
            return io.reactivex.Observable.just(new UploadResult(localFile, uploadedUrl));
        }

        // The URL is stored only on success. A failure is logged and returned as an incomplete
        // result that keeps the path, so feedback counts it as a failed upload.
        return ossRepository.uploadFile(localFile).map(uploadResult -> {
            uploadedUrls.put(localFile, uploadResult.url);
            return uploadResult;
        }).onErrorReturn(e -> {
            Logger.forTag("Feedback").error(e, "uploadFile error");
            return new UploadResult(localFile, null, false);
        });
    }

    /**
     * 压缩日志
     */
    public final io.reactivex.Observable<String> zipLogs(int from) {
        // from == 3 skips the log upload entirely; the empty string reaches uploadFile as "no
        // file".
        if (from == 3) {
            // 不需要上传日志
            return io.reactivex.Observable.just("");
        }

        // Gathers files from both the cache path and the log path of the app's log writer. The
        // cast requires getApplication() to return a VFlyApplication.
        return io.reactivex.Observable.just(from).map(from2 -> {
            XlogLogger logger = ((VFlyApplication) getApplication()).getLogWriter();
            List<File> files = new ArrayList<>();
            files.addAll(listLogFiles(logger.getCachePath()));
            files.addAll(listLogFiles(logger.getLogPath()));
            return files;
        }).map(files -> {
            // The zip is written into the app cache directory, and the millisecond timestamp in
            // its name gives each call a distinct file.
            File zipFile = new File(getApplication().getCacheDir(), "log_" + System.currentTimeMillis() + ".zip");
            boolean ok = ZipUtils.zipFiles(files, zipFile);
            // onErrorReturn below catches this exception and turns it into "", so a zip failure
            // reads as no log rather than as a failed upload.
            if (!ok) {
                throw new IOException("压缩文件失败 " + zipFile.getName());
            }
            return zipFile.getAbsolutePath();
        }).onErrorReturn(e -> {
            Logger.forTag("Feedback").error(e, "zip file error ");
            return "";
        });
    }

    /**
     * 查找指定路径下的日志文件
     */
    public final List<File> listLogFiles(String path) {
        // An empty path, a missing path or a non-directory gives an empty list instead of failing
        // the zip step.
        if (TextUtils.isEmpty(path)) {
            return Collections.emptyList();
        }

        File logDir = new File(path);
        if (!logDir.exists() || !logDir.isDirectory()) {
            return Collections.emptyList();
        }

        // LogFileFilter keeps only .xlog files from the last three days.
        return Arrays.asList(logDir.listFiles(new LogFileFilter(this)));
    }

    /**
     * 生成反馈接口参数
     */
    public final Map<String, String> buildFeedbackParams(int from, @androidx.annotation.NonNull String content, int problem, @androidx.annotation.Nullable String email, @androidx.annotation.Nullable String videoNickName, @androidx.annotation.Nullable String imageUrl, @androidx.annotation.Nullable String logUrl) {
        FeedbackRequestParams request = new FeedbackRequestParams();
        // The first fields identify the app; the rest describe the request, the user and the
        // device.
        request.appId = 77;
        request.appName = "VFly";
        request.appVer = DeviceInfo.getUuid();
        request.from = from;
        request.problemType = problem;
        request.content = content;
        request.materialId = videoNickName;
        UserRepository userRepo = getRepository(UserRepository.class);
        request.userId = String.valueOf(userRepo.getUid());
        UserProfile profile = userRepo.getUserProfile();
        // userName is set only when the profile, its base and the nickname are all non-null;
        // otherwise it keeps its default.
        if (profile != null && profile.tBase != null) {
            UserBase base = profile.tBase;
            if (base.sNickname != null) {
                request.userName = base.sNickname;
            }
        }

        request.deviceId = DeviceInfo.getMacAddress();
        request.phone = email;
        request.osVer = DeviceInfo.getOsVersion();
        request.deviceModel = DeviceInfo.getModel();
        request.screen = DeviceInfo.getScreenResolution();
        request.language = DeviceInfo.getAndroidId();

        request.image = imageUrl;
        request.logUrl = logUrl;

        return request.getParams();
    }

    /**
     * Retrofit interface for the form-encoded POST, whose field map comes from
     * buildFeedbackParams.
     */
    private interface FeedbackApi {
        @POST("/index.php?r=Index/feedBack")
        @FormUrlEncoded
        io.reactivex.Observable<BasicRestResponse> submitFeedback(@FieldMap Map<String, String> params);
    }

}
