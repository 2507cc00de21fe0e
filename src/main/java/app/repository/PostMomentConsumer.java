package app.repository;

import com.ai.fly.base.wup.VF.PostMomentRsp;
import com.ai.fly.repository.VideoRepositoryImpl;

import app.wrapper.MomentWrapper;
import net.branoto.rpc.WupResponse;

import g.b.f.g_2;

import p.c.a.e_2;

public class PostMomentConsumer implements g_2<WupResponse<PostMomentRsp>> {

    public final VideoRepositoryImpl videoRepository;

    public PostMomentConsumer(VideoRepositoryImpl videoRepository) {
        this.videoRepository = videoRepository;
    }

    @Override
    public void accept(WupResponse<PostMomentRsp> rsp) throws Exception {
        if (rsp != null && rsp.returnCode >= 0
                && rsp.body != null && rsp.body.tMomWrap != null
                && rsp.body.tMomWrap.lMomId > 0) {
            e_2.a().b(new MomentWrapper(rsp.body.tMomWrap));
        }
    }
}
