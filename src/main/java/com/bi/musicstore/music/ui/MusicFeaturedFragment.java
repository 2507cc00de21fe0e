/*
 * Shows one music-store category as a paged list under a header of category tabs. Arguments from
 * newInstance supply the category id (typeId). initViews builds the list and header, shows cached
 * data if there is any, and asks IMusicStoreCore for the first page. Replies arrive as events
 * through the binder and are accepted only when their page or code equals typeId. The refreshing
 * and nextPageId fields carry state from a request to its reply: requestFirstPage and loadMore set
 * them, and onRequestMusicStoreInfoData reads and updates them.
 */
package com.bi.musicstore.music.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.musicstore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import app.common.callback.MusicNavItem;
import app.common.callback.MusicStoreHolder;
import app.account.event.LogoutEvent;
import app.account.event.LoginEvent;
import app.login2.LoginHelper;
import app.music.store.event.NavItemEvent;
import app.music.store.event.NavListEvent;
import app.music.store.event.BooleanStateEvent;
import app.music.store.event.PlayStateEvent;
import app.music.store.event.MusicPageEvent;
import app.music.store.event.StatusMessageEvent;
import app.music.holder.MusicFeaturedRefreshListener;
import app.music.holder.MusicFeaturedRetryListener;
import app.music.holder.MusicFeaturedCollectListener;
import app.music.holder.MusicCollectEvent;
import app.handler.EventBus;
import app.service.ServiceLocator;

import java.util.List;

import config.annotation.RuntimeMethodMarker;

public class MusicFeaturedFragment extends BaseFragment {
    public static String TAG = "MusicFeaturedFragment";
    /**
     * Category id taken from the nav item in the arguments, and used to filter page and error
     * replies. It stays 0 when no nav item was passed.
     */
    public int typeId;
    public MyMusicNavExpandHeader navHeader;
    public MusicNavItem navInfo;
    public RecyclerView recyclerView;
    public MusicFeaturedAdapter adapter;
    /**
     * Paging cursor sent with each request. It is null for the first page, then holds the
     * timestamp from the latest page reply.
     */
    public Long nextPageId;
    public View statusContainer;
    public TextView statusText;
    public ImageView statusImage;
    public ImageView statusNoVideoImage;
    public SmartRefreshLayout refreshLayout;
    /**
     * Only read and written here through the static getLoadToken and setLoadToken helpers.
     */
    public long loadToken = 0;
    public boolean loaded = false;
    /**
     * True while the outstanding request is for the first page. It is passed to the adapter along
     * with the reply, and it decides whether the reply is saved to the cache.
     */
    public boolean refreshing = false;
    public MusicCollectionViewModel viewModel = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            navInfo = bundle.getParcelable("key_nav_info");
            if (navInfo != null) {
                typeId = navInfo.id;
            }
        }
        initViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_featured, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusContainer = view.findViewById(R.id.status_container);
        statusText = (TextView) view.findViewById(R.id.status_tv);
        statusImage = (ImageView) view.findViewById(R.id.status_img);
        statusNoVideoImage = (ImageView) view.findViewById(R.id.status_novideo);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh_layout);
        // With the item animator removed, the per-item and full-list refreshes below redraw
        // without animating the change.
        recyclerView.setItemAnimator(null);
        // initViews uses the views found above, so it must run after these lookups.
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    public final void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(MusicCollectionViewModel.class);
    }

    public final void initViews() {
        recyclerView.setLayoutManager(new MusicFixLinearLayoutManager(getContext()));
        adapter = new MusicFeaturedAdapter(getContext());
        navHeader = new MyMusicNavExpandHeader(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        navHeader.setLayoutParams(layoutParams);
        navHeader.setVisibility(View.VISIBLE);
        adapter.setHeaderAndEmpty(true);
        adapter.addHeaderView(navHeader);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        recyclerView.setAdapter(adapter);
        // Tab clicks are not handled in this fragment; they are posted on the shared EventBus as a
        // NavItemEvent, and null items are dropped.
        navHeader.setMusicNavClickListener(navItem -> {
            if (navItem != null) {
                EventBus.INSTANCE.post(new NavItemEvent(navItem));
            }
        });
        // The retry image made visible by showLoadFailed reloads the first page when tapped.
        statusImage.setOnClickListener(v -> {
            requestFirstPage();
        });
        // Pull-to-refresh and load-more are delegated to listener classes constructed with this
        // fragment.
        refreshLayout.setOnRefreshListener(new MusicFeaturedRefreshListener(this));
        refreshLayout.setOnLoadMoreListener(new MusicFeaturedRetryListener(this));
        adapter.setCollectListener(new MusicFeaturedCollectListener(this));

        // Show cached data right away, then refresh it from the server
        if (ServiceLocator.ServiceRegistry.getService(IMusicStoreCore.class).hasCacheReqData()) {
            navHeader.setData(ServiceLocator.ServiceRegistry.getService(IMusicStoreCore.class).getCacheNavReqData());
            adapter.refreshList(true, ServiceLocator.ServiceRegistry.getService(IMusicStoreCore.class).getCacheHomeMusicReqData());
            // Even with cached data on screen, a live first page is still requested, and its reply
            // saves a fresh cache because refreshing is true.
            requestFirstPage();
        } else {
            // With no cache, autoRefresh shows the refresh indicator and invokes the refresh
            // listener set above.
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Resets the paging cursor and marks the coming reply as a first page. It then requests both
     * the nav tabs and the first page of typeId for the current uid.
     */
    public final void requestFirstPage() {
        refreshing = true;
        nextPageId = null;
        ServiceLocator.ServiceRegistry.getService(IMusicStoreCore.class).requestNavDataNew();
        ServiceLocator.ServiceRegistry.getService(IMusicStoreCore.class).requestMusicInfoDataNew(typeId, nextPageId, String.valueOf(LoginHelper.getUid()));
    }

    /**
     * Asks for the page after nextPageId, which a previous page reply must have set; if none has,
     * it sends null just as a first-page request does.
     */
    public final void loadMore() {
        refreshing = false;
        ServiceLocator.ServiceRegistry.getService(IMusicStoreCore.class).requestMusicInfoDataNew(typeId, nextPageId, String.valueOf(LoginHelper.getUid()));
    }

    /**
     * Empty-list state. Like the other state methods, it returns early when the fragment is not
     * attached, before touching views. It hides the retry image, so this state offers no tap to
     * reload.
     */
    public final void showNoData() {
        if (!isAdded()) {
            return;
        }

        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
        }

        if (statusImage != null) {
            statusImage.setVisibility(View.GONE);
        }

        if (statusNoVideoImage != null) {
            statusNoVideoImage.setImageResource(R.drawable.bg_null_music);
            statusNoVideoImage.setVisibility(View.VISIBLE);
        }

        if (statusText != null) {
            statusText.setText(R.string.music_search_no_data);
        }
    }

    /**
     * Failure state, using the same container as showNoData but with the retry image visible; its
     * click calls requestFirstPage.
     */
    public final void showLoadFailed() {
        if (!isAdded()) {
            return;
        }

        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
        }

        if (statusImage != null) {
            statusImage.setVisibility(View.VISIBLE);
        }

        if (statusNoVideoImage != null) {
            statusNoVideoImage.setImageResource(R.drawable.bg_netfail_music);
            statusNoVideoImage.setVisibility(View.VISIBLE);
        }

        if (statusText != null) {
            statusText.setText(R.string.str_load_fail_and_retry);
        }
    }

    public final void hideStatus() {
        if (statusContainer != null) {
            statusContainer.setVisibility(View.GONE);
        }
    }

    @RuntimeMethodMarker
    public void onLoginSuccess(LoginEvent event) {
        if (!isAdded()) {
            return;
        }
        hideStatus();
        // autoRefresh sends the list through the same refresh listener used on first show.
        refreshLayout.autoRefresh();
    }

    @RuntimeMethodMarker
    public void onLogout(LogoutEvent event) {
        if (!isAdded()) {
            return;
        }
        refreshLayout.autoRefresh();
    }

    @RuntimeMethodMarker
    public void onRequestMusicStoreInfoData(MusicPageEvent event) {
        List<MusicStoreInfoData> data = event.getItems();
        // The page field carries the category id. Replies for other categories are ignored, so
        // fragments for different categories do not take each other's data.
        int typeId = event.getPage();
        if (this.typeId != typeId) {
            return;
        }
        MLog.info(TAG, "jdoe-musicstore onRequestMusicStoreInfoData  = %d ", data.size());
        hideStatus();
        refreshLayout.finishRefresh();
        if (event.hasMore) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishLoadMore(true);
        }
        // The reply's timestamp becomes the cursor for the next loadMore.
        nextPageId = event.getTimestamp();
        adapter.refreshList(refreshing, data);
        // Decided on the adapter's item count after the update, not on the size of this reply.
        if (adapter.getItemCount() == 0) {
            showNoData();
        }
        // Only first-page replies save the cache that initViews reads on a later start.
        if (refreshing) {
            ServiceLocator.ServiceRegistry
                .getService(IMusicStoreCore.class)
                .savaCacheMusicAndNavReqData();
        }
    }

    @RuntimeMethodMarker
    public void onRequestMusicStoreNavInfo(NavListEvent event) {
        List<MusicNavItem> navInfo = event.getNavItems();
        MLog.info(TAG, "jdoe-musicstore onRequestMusicStoreNavInfo navInfo size() = %d ", navInfo == null ? 0 : navInfo.size());
        // An empty or missing tab list leaves the current header in place, including tabs set from
        // the cache.
        if (navInfo != null && navInfo.size() > 0) {
            navHeader.setData(navInfo);
        }
    }

    @RuntimeMethodMarker
    public void onMusicStoreInfoDataError(StatusMessageEvent event) {
        int code = event.getCode();
        // Errors carry the category id in their code, so errors for other categories are ignored.
        if (typeId != code) {
            return;
        }
        refreshLayout.finishRefresh();
        // If items are already listed, the failure only ends the load-more indicator. If none are
        // listed, load-more is closed and the retry state is shown.
        if (adapter != null && !FP.empty(adapter.getMusicList())) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
            showLoadFailed();
        }
    }

    /**
     * When the event is enabled, every listed item goes back to the NORMAL play state and each one
     * is written to the cache. Otherwise the core service updates the states of the whole list. In
     * both cases the full list is redrawn.
     */
    public void refreshMuiscInfoState(BooleanStateEvent stateEvent) {
        boolean isRefressh = stateEvent.isEnabled();
        MLog.info(TAG, "jdoe-musicstore refreshMuiscInfoState isRefressh = %b, mTypeId = %d ", isRefressh, typeId);
        if (adapter != null) {
            if (isRefressh) {
                for (MusicStoreInfoData music : adapter.getMusicList()) {
                    music.playState = IMusicStoreClient.PlayState.NORMAL;
                    ServiceLocator.ServiceRegistry
                        .getService(IMusicStoreCore.class)
                        .updateCacheMusicInfoState(music);
                }
            } else {
                ServiceLocator.ServiceRegistry
                    .getService(IMusicStoreCore.class)
                    .updateMusicInfoState(adapter.getMusicList());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @RuntimeMethodMarker
    public void refreshMusicDownloadState(MusicStoreHolder musicHolder) {
        MusicStoreInfoData infoData = musicHolder.getMusicInfo();
        // Updates with a blank musicFunction are applied in any state. All other updates are
        // applied only once they are no longer DOWNLOADING, so their progress steps are skipped
        // here.
        if (infoData != null &&
                (BlankUtil.isBlank(infoData.musicFunction) ||
                    infoData.state != IMusicStoreClient.DownLoadState.DOWNLOADING)) {
            if (infoData.state == IMusicStoreClient.DownLoadState.ERROR) {
                showToast(getString(R.string.music_download_error));
            }
            List<MusicStoreInfoData> datas = adapter.getMusicList();
            for (int i = 0; i < datas.size(); i++) {
                MusicStoreInfoData data = datas.get(i);
                // Only the first item with the same id is updated.
                if (infoData.id == data.id) {
                    data.musicPath = infoData.musicPath;
                    data.musicProgress = infoData.musicProgress;
                    // Play state is copied only for updates with a blank musicFunction; the path,
                    // progress and download state are always copied.
                    if (BlankUtil.isBlank(infoData.musicFunction)) {
                        data.playState = infoData.playState;
                    }
                    data.state = infoData.state;
                    refreshItem(i, data);
                    break;
                }
            }
        }
    }

    public final void refreshItem(int index, MusicStoreInfoData data) {
        // Maps a list index to a visible child. Example: first=3, last=8 and index=4 give position
        // 5, which is child 5-3=2 of the RecyclerView. Rows outside first..last are not redrawn
        // here, and nothing is drawn when first is -1 because no row is laid out.
        int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // The nav header added in initViews occupies adapter position 0, so data rows start at 1.
        int position = index + 1;
        if (first >= 0 && position >= first && position <= last) {
            View view = recyclerView.getChildAt(position - first);
            if (view != null) {
                adapter.refreshItemView(view, data);
            }
        }
    }

    @RuntimeMethodMarker
    public void resetMusicPlayState(PlayStateEvent stateEvent) {
        long musicId = stateEvent.getMusicId();
        IMusicStoreClient.PlayState playState = stateEvent.getPlayState();
        MLog.info(TAG, "resetMusicState... musicId[" + musicId + "], playState[" + playState + "]");
        if (adapter == null) {
            return;
        }
        List<MusicStoreInfoData> datas = adapter.getMusicList();
        if (FP.empty(datas)) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            MusicStoreInfoData infoData = datas.get(i);
            // A musicId of 0 applies playState to every item, caches only the items whose state
            // changed, and redraws the full list afterwards. Any other id updates the first
            // matching item, caches it and redraws just its row.
            if (musicId == 0) {
                if (infoData.playState != playState) {
                    infoData.playState = playState;
                    ServiceLocator.ServiceRegistry
                        .getService(IMusicStoreCore.class)
                        .updateCacheMusicInfoPlayState(infoData);
                }
            } else if (infoData.id == musicId) {
                infoData.playState = playState;
                ServiceLocator.ServiceRegistry
                    .getService(IMusicStoreCore.class)
                    .updateCacheMusicInfoPlayState(infoData);
                refreshItem(i, infoData);
                break;
            }
        }
        if (musicId == 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @RuntimeMethodMarker
    public void onMusicCollectionEvent(MusicCollectEvent event) {
        // Collect state is changed only in the adapter; unlike the play-state handlers, nothing is
        // written to the cache here.
        adapter.updateCollectState(event.getMusicId(), event.isCollect());
    }

    /**
     * Stores navItem under the key that onCreate reads, so typeId is set before initViews sends
     * its first request.
     */
    public static MusicFeaturedFragment newInstance(MusicNavItem navItem) {
        MusicFeaturedFragment fragment = new MusicFeaturedFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_nav_info", navItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Static helpers that take the fragment as an argument. setLoadToken returns the value it
     * stored, so it can be used inside an expression.
     */
    public static long setLoadToken(MusicFeaturedFragment obj0, long obj1) {
        obj0.loadToken = obj1;
        return obj1;

    }

    public static long getLoadToken(MusicFeaturedFragment obj) {
        return obj.loadToken;
    }

    public static MusicCollectionViewModel getViewModel(MusicFeaturedFragment obj) {
        return obj.viewModel;
    }

    /**
     * Static forwarders to the paging entry points and the refresh layout, for callers holding
     * only a fragment reference.
     */
    public static void requestFirstPageOf(MusicFeaturedFragment obj) {
        obj.requestFirstPage();
    }

    public static void loadMoreOf(MusicFeaturedFragment obj) {
        obj.loadMore();
    }

    public static SmartRefreshLayout getRefreshLayout(MusicFeaturedFragment obj) {
        return obj.refreshLayout;
    }
}
