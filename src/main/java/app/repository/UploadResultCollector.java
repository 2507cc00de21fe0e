/*
 * Records the latest upload event into slot 1 of a shared result array, replacing any earlier
 * value, so a reader of that array such as UploadProgressMapper, which weighs slot 1 at 0.7, sees
 * the newest state.
 */
package app.repository;

import com.ai.fly.base.bean.UploadResult;
import com.ai.fly.repository.VideoRepositoryImpl;

import io.reactivex.functions.Consumer;

public class UploadResultCollector implements Consumer<UploadResult> {
    public final VideoRepositoryImpl repository;
    public final UploadResult[] results;

    public UploadResultCollector(VideoRepositoryImpl repository, UploadResult[] results) {
        this.repository = repository;
        this.results = results;
    }

    @Override
    public void accept(UploadResult uploadResult) throws Exception {
        results[1] = uploadResult;
    }
}
