/*
 * Throttles pull-to-refresh on the featured page using a timestamp stored on the fragment.
 */
package app.music.holder;

import com.bi.musicstore.music.ui.MusicFeaturedFragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import log.util.KLog;

public class MusicFeaturedRefreshListener implements OnRefreshListener {

    public final MusicFeaturedFragment fragment;

    public MusicFeaturedRefreshListener(MusicFeaturedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        //避免重复刷新
        if (System.currentTimeMillis() - MusicFeaturedFragment.getLoadToken(fragment) < 3000) {
            // A refresh within 3000 ms of the last accepted one only stops the spinner. For
            // example, a stored 10000 and a current 12500 differ by 2500, so the refresh is
            // rejected.
            KLog.info("MsgCenterFragment", "避免重复刷新。。。");
            MusicFeaturedFragment.getRefreshLayout(fragment).finishRefresh();
            return;
        }

        // The token is set before the request, so further pulls are rejected for 3000 ms even
        // while the request is still running.
        MusicFeaturedFragment.setLoadToken(fragment, System.currentTimeMillis());
        MusicFeaturedFragment.requestFirstPageOf(fragment);
    }
}
