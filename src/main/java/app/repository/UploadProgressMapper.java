/*
 * Turns each upload event into one combined progress value for two uploads held in a shared
 * two-slot array, returning both slots with a fraction that reaches 0.85 once both are complete.
 */
package app.repository;

import android.util.Pair;

import com.ai.fly.base.bean.UploadResult;
import com.ai.fly.repository.VideoRepositoryImpl;

import io.reactivex.functions.Function;

public class UploadProgressMapper implements Function<UploadResult, Pair<UploadResult[], Float>> {
    public final VideoRepositoryImpl repository;
    public final UploadResult[] results;

    public UploadProgressMapper(VideoRepositoryImpl repository, UploadResult[] results) {
        this.repository = repository;
        this.results = results;
    }

    @Override
    public Pair<UploadResult[], Float> apply(UploadResult result) throws Exception {
        // results must hold at least two entries, and both slots are read fresh on every call.
        UploadResult videoResult = results[0];
        final UploadResult thumbnailResult = results[1];

        // The first upload weighs 30%, the second 70%; the total is scaled to 85%
        float videoProgress = 0;
        float thumbnailProgress = 0;

        // A null slot counts as no progress. Example: slot 0 complete gives 0.3, and slot 1 at 50
        // of 100 gives 0.7*50/100 = 0.35, so the result is 0.85*0.65 = 0.5525.
        if (videoResult != null) {
            if (videoResult.complete) {
                videoProgress = 0.3f;
            } else {
                videoProgress = 0.3f * videoResult.currentSize / videoResult.totalSize;
            }
        } else {
            videoProgress = 0;
        }

        if (thumbnailResult != null) {
            if (thumbnailResult.complete) {
                thumbnailProgress = 0.7f;
            } else {
                thumbnailProgress = 0.7f * thumbnailResult.currentSize / thumbnailResult.totalSize;
            }
        }

        return new Pair<>(new UploadResult[]{videoResult, thumbnailResult}, 0.85f * (thumbnailProgress + videoProgress));
    }
}
