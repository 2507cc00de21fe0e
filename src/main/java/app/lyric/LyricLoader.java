/*
 * Resolves a lyric URL to a local file path and hands that path to a LyricCallback. The last path
 * segment of the URL names a file in the ".lyric" cache directory. If that file already exists,
 * its path is returned at once; otherwise ApiClient downloads it there and LyricDownloadCallback
 * reports the result. An empty URL, a rejected name and a failed download all report an empty
 * string.
 */
package app.lyric;

import android.net.Uri;
import android.text.TextUtils;

import com.dralavo.commonutil.util.AppCacheFileUtil;

import app.net.client.ApiClient;
import log.util.KLog;

import java.io.File;

public class LyricLoader {

    public static LyricLoader INSTANCE = new LyricLoader();

    public interface LyricCallback {
       void onLoaded(String lyricPath);
    }
    public static LyricLoader getInstance() {
        return INSTANCE;
    }

    // Reuses a lyric file already in the cache, otherwise downloads it there.
    public void loadLyric(String lyricUrl, LyricCallback callback) {
        if (TextUtils.isEmpty(lyricUrl)) {
            KLog.info("LyricUtils", "LyricUrl empty");
            callback.onLoaded("");
            return;
        }
        Uri uri = Uri.parse(lyricUrl);
        // For a URL whose path ends in /lyrics/song.lrc, this is song.lrc, which becomes the cache
        // file name; any query string is not part of it.
        String fileName = uri.getLastPathSegment();
        if (!isPlainFileName(fileName)) {
            KLog.info("LyricUtils", "LyricUrl invalid file name : " + lyricUrl);
            callback.onLoaded("");
            return;
        }
        File dest = new File(AppCacheFileUtil.getCacheDir(".lyric"), fileName);
        if (dest.exists()) {
            KLog.info("LyricUtils", "download Lyric back : " + dest.getAbsolutePath());
            callback.onLoaded(dest.getAbsolutePath());
            return;
        }
        ApiClient.getInstance().download(hashCode(), uri.toString(), dest.getAbsolutePath(), new LyricDownloadCallback(this, callback));
    }

    /**
     * Accepts only a name that stays inside the cache directory: it must be non-empty, must not be
     * . or .., and must contain no slash, backslash, platform separator or NUL character.
     */
    private static boolean isPlainFileName(String name) {
        return !TextUtils.isEmpty(name)
                && !".".equals(name)
                && !"..".equals(name)
                && name.indexOf('/') < 0
                && name.indexOf('\\') < 0
                && name.indexOf(File.separatorChar) < 0
                && name.indexOf('\0') < 0;
    }

}
