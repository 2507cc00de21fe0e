/*
 * Checks the response to a post-moment call and, when it succeeded, posts the new moment as a
 * MomentWrapper on the default EventBus.
 */
package app.repository;

import com.ai.fly.base.wup.VF.PostMomentRsp;
import com.ai.fly.repository.VideoRepositoryImpl;

import app.wrapper.MomentWrapper;
import net.branoto.rpc.WupResponse;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class PostMomentConsumer implements Consumer<WupResponse<PostMomentRsp>> {

    public final VideoRepositoryImpl videoRepository;

    public PostMomentConsumer(VideoRepositoryImpl videoRepository) {
        this.videoRepository = videoRepository;
    }

    @Override
    public void accept(WupResponse<PostMomentRsp> rsp) throws Exception {
        // Every check must pass: a non-null response, a non-negative return code, a body and
        // wrapper present, and a positive moment id. Otherwise nothing is posted and no error is
        // raised.
        if (rsp != null && rsp.returnCode >= 0
                && rsp.body != null && rsp.body.tMomWrap != null
                && rsp.body.tMomWrap.lMomId > 0) {
            EventBus.getDefault().post(new MomentWrapper(rsp.body.tMomWrap));
        }
    }
}
