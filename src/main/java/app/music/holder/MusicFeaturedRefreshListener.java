package app.music.holder;

import com.bi.musicstore.music.ui.MusicFeaturedFragment;

import e.t.a.a.a.h_2;
import e.t.a.a.f.d_2;

import log.util.KLog;

public class MusicFeaturedRefreshListener implements d_2 {

    public final MusicFeaturedFragment fragment;

    public MusicFeaturedRefreshListener(MusicFeaturedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void b(h_2 refreshlayout) {
        //避免重复刷新
        if (System.currentTimeMillis() - MusicFeaturedFragment.getLoadToken(fragment) < 3000) {
            KLog.info("MsgCenterFragment", "避免重复刷新。。。");
            MusicFeaturedFragment.getRefreshLayout(fragment).f();
            return;
        }

        // The stamp is set before reloading so a quick second pull sees it.
        MusicFeaturedFragment.setLoadToken(fragment, System.currentTimeMillis());
        MusicFeaturedFragment.reloadFirstPage(fragment);
    }
}
