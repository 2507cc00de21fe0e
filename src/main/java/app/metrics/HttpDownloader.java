/*
 * Downloads a file on the IO scheduler and passes it downstream only after an optional MD5 check.
 */
package app.metrics;

import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLog;

import app.cache2.Singleton;
import app.config2.StringUtils2;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class HttpDownloader {
    public static Singleton<HttpDownloader> apiInstance = new DownloadApi();

    /**
     * Delegates to the DownloadApi Singleton, which creates the instance.
     */
    public static HttpDownloader getInstance() {
        return apiInstance.get();
    }

    public Observable<File> downloadFile(String url, String filePath, String md5) {
        return DownloadMgr.getIns().download(url, filePath).
                subscribeOn(Schedulers.io())
                .flatMap(file -> Observable.create(emitter -> {
                    MLog.debug("HttpUtils", "download finish " + file.toString());
                    // An empty md5 skips the check. Otherwise the string must exactly equal
                    // MD5Utils.fileMd5, letter case included, or the stream ends with a
                    // RuntimeException instead of the file.
                    if (StringUtils2.isEmpty(md5) || md5.equals(MD5Utils.fileMd5(file))) {
                        emitter.onNext(file);
                        emitter.onComplete();
                    } else {
                        MLog.error("HttpUtils", "verify MD5 failure");
                        emitter.onError(new RuntimeException("verify MD5 failure"));
                    }
                }));
    }
}
