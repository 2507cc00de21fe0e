/*
 * Pull-to-refresh handler for the type screen. It limits refreshes by using the fragment's
 * pendingId as the time of the last accepted refresh.
 */
package app.music.holder;

import com.bi.musicstore.music.ui.MusicStoreTypeFragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import log.util.KLog;

public class TypeRefreshListener  implements OnRefreshListener {
    public final MusicStoreTypeFragment fragment;

    public TypeRefreshListener(MusicStoreTypeFragment fragment) {
        this.fragment = fragment;
    }



    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull within 3000 ms of that time only ends the spinner and leaves pendingId unchanged.
        // For example, pulls 1500 ms apart keep the first and drop the second.
        if ((System.currentTimeMillis() - fragment.pendingId) < 3000L) {
            KLog.info("MsgCenterFragment", "避免重复刷新。。。");
            fragment.refreshLayout.finishRefresh();
        } else {
            fragment.pendingId = System.currentTimeMillis();
            fragment.refreshData();
        }
    }

}
