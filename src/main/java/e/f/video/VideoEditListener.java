package e.f.video;

import com.bi.baseapi.media.VideoEditException;

/**
 * Reports how a video edit ends: onComplete on success, or onError with the exception.
 */
public interface VideoEditListener {
    void onComplete();

    void onError(VideoEditException exp);
}
