/*
 * Passes each load-more gesture from the refresh layout to the fragment's loadMoreOf, adding no
 * throttling or state of its own.
 */
package app.music.holder;

import com.bi.musicstore.music.ui.MusicFeaturedFragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class MusicFeaturedRetryListener implements OnLoadMoreListener {

    public final MusicFeaturedFragment fragment;

    public MusicFeaturedRetryListener(MusicFeaturedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        MusicFeaturedFragment.loadMoreOf(fragment);
    }
}
