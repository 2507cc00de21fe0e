/*
 * Load-more handler for the type screen's refresh layout. It asks the fragment to load more on
 * every pull-up, with no time limit like the refresh handler's.
 */
package app.music.holder;

import com.bi.musicstore.music.ui.MusicStoreTypeFragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class TypeReloadListener implements OnLoadMoreListener {

    public final MusicStoreTypeFragment fragment;

    public TypeReloadListener(MusicStoreTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fragment.loadMore();
    }
}
