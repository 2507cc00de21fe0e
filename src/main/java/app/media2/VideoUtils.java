/*
 * Two standalone helpers: one grabs a representative frame from a video file, and the other
 * computes a centred rectangle of a given aspect ratio inside a frame.
 */
package app.media2;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.yy.bi.videoeditor.bean.VideoTransitionBean;

import log.util.KLog;

public class VideoUtils {

    public static Bitmap extractFrame(String path) {
        if (path == null || path.length() <= 0) {
            return null;
        }
        // The result is null for a null or empty path and for any failure while reading the file.
        Bitmap bitmap = null;
        MediaMetadataRetriever retr = null;
        try {
            retr = new MediaMetadataRetriever();
            retr.setDataSource(path);
            bitmap = retr.getFrameAtTime();
            retr.release();
        } catch (Exception ex) {
            ex.printStackTrace();
            bitmap = null;
        } finally {
            if (retr != null) {
                try {
                    retr.release();
                } catch (Exception ex) {
                    KLog.debug("VeVideoUtils", ex.toString(), new Object[0]);
                }
            }
        }
        return bitmap;
    }

    public static VideoTransitionBean.GLRect computeLetterbox(float selfW, float selfH, float maxW, float maxH) {
        VideoTransitionBean.GLRect box;
        // When the frame is narrower than maxW:maxH, the full width is kept and top and bottom are
        // trimmed; otherwise the full height is kept and the sides are trimmed. Example: 1920x1080
        // with 1:1 gives ddx 420 and a rect from (420,0) to (1500,1080).
        if (selfW / selfH < maxW / maxH) {
            float ddy = (selfH - selfW * maxH / maxW) / 2f;
            box = new VideoTransitionBean.GLRect(0, ddy, selfW, ((double) selfH - ddy));
        } else {
            float ddx = (selfW - selfH * maxW / maxH) / 2f;
            box = new VideoTransitionBean.GLRect(ddx, 0, ((double) selfW - ddx), selfH);
        }
        return box;
    }
}
