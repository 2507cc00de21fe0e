/*
 * Shows one music-store category as a paged, pull-to-refresh list and keeps each track's play
 * state in step with the music core service. onCreate reads the arguments written by newInstance,
 * onViewCreated binds the views, and initView installs the refresh and load-more listeners and
 * starts an automatic refresh. Requests go to IMusicStoreCore.requestMusicInfoDataNew with typeId
 * and cursor. Results return as MusicPageEvent or StatusMessageEvent, and the handlers ignore any
 * whose code differs from typeId. isRefreshing decides whether an incoming page replaces or
 * extends the adapter's list, and cursor carries the last page's timestamp into the next request.
 */
package com.bi.musicstore.music.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import app.common.callback.MusicNavItem;
import app.account.event.LogoutEvent;
import app.account.event.LoginEvent;
import ui.dialog.BaseFragment2;
import app.login2.LoginHelper;
import app.music.store.event.BooleanStateEvent;
import app.music.holder.TypeBackClickListener;
import app.music.holder.TypeRefreshListener;
import app.music.holder.TypeReloadListener;
import app.music.holder.TypeCollectClickListener;
import app.music.holder.MusicCollectEvent;

import java.util.List;

import app.framework.annotation.Subscribe;
import app.service.ServiceLocator;
import app.handler.EventBus;
import app.music.store.event.StatusMessageEvent;
import app.music.store.event.MusicPageEvent;
import app.music.store.event.PlayStateEvent;
import log.util.KLog;

public class MusicStoreTypeFragment extends BaseFragment2 {

    public static String TAG = "MusicStoreTypeFragment";

    public ImageView titleBarLeft;
    public TextView titleBarCenter;

    public View statusContainer;
    public TextView statusText;
    public ImageView statusImage;
    public ImageView statusNoVideoImage;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;

    public MusicStoreInfoNewAdapter adapter;

    /**
     * Category id taken from navInfo; it stays 0 when there is no nav info. Incoming page and
     * error events are filtered against it because other categories share the same bus.
     */
    public int typeId;
    public MusicNavItem navInfo;

    public long pendingId = 0;
    /**
     * Null asks for the first page; after each page it holds that page's timestamp.
     */
    public Long cursor;
    public boolean noMoreData = false;
    /**
     * True from refreshData until the next loadMore; it chooses between replacing and appending
     * the list and gates checkPlayState.
     */
    public boolean isRefreshing = false;
    public String fromPath = "";

    public int recordDuration = 0;

    public MusicCollectionViewModel collectionViewModel = null;


    /**
     * Set in onCreate and cleared by checkPlayState, so the stale play-state check runs at most
     * once per created fragment.
     */
    public boolean firstLoad = false;

    /**
     * Argument keys written here must match the keys read back in onCreate.
     */
    public static MusicStoreTypeFragment newInstance(MusicNavItem navInfo, String fromPath, int recordDuration) {
        MusicStoreTypeFragment fragment = new MusicStoreTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_nav_info", navInfo);
        bundle.putString("music_from_path", fromPath);
        bundle.putInt("record_duration", recordDuration);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 允许下载完成自动播放
        ServiceLocator.INSTANCE.get(IMusicStoreCore.class).setEnableAutoPlayAfterDownloaded(true);
        int orientation=getActivity().getResources().getConfiguration().orientation;
        // Without arguments the field defaults remain: typeId 0, navInfo null, fromPath empty,
        // recordDuration 0.
        if (getArguments() != null) {
            navInfo = getArguments().getParcelable("key_nav_info");
            if(navInfo != null)
                typeId = navInfo.id;
            fromPath = getArguments().getString("music_from_path");
            recordDuration = getArguments().getInt("record_duration");

        }
        firstLoad = true;
        // Created in onCreate, before any view exists, because the ViewModel is scoped to this
        // fragment.
        initViewModel();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_normatype, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBarLeft = view.findViewById(R.id.titlebar_left);
        titleBarCenter = view.findViewById(R.id.titlebar_center);

        statusContainer = view.findViewById(R.id.status_container);
        statusText = view.findViewById(R.id.status_tv);
        statusImage = view.findViewById(R.id.status_img);
        statusNoVideoImage = view.findViewById(R.id.status_novideo);
        recyclerView = view.findViewById(R.id.recycler_view);

        refreshLayout = view.findViewById(R.id.smart_refresh_layout);

        titleBarLeft.setOnClickListener(new TypeBackClickListener(MusicStoreTypeFragment.this));
        // The status image doubles as a retry button and restarts loading from the first page.
        statusImage.setOnClickListener(v -> {
            refreshData();
        });

        // Must run after every findViewById above, since initView uses recyclerView, refreshLayout
        // and titleBarCenter.
        initView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is released first; stopPlayingMusic still reads its list afterward and copes
        // with a null adapter.
        if (adapter != null) {
            adapter.release();
        }
        stopPlayingMusic();

    }

    public final void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter must exist before any MusicPageEvent arrives, because
        // onRequestMusicStoreInfoData uses it without a null check.
        adapter = new MusicStoreInfoNewAdapter(getContext(), fromPath, recordDuration);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new TypeRefreshListener(MusicStoreTypeFragment.this));

        adapter.setLastPosition(typeId);
        refreshLayout.setOnLoadMoreListener(new TypeReloadListener(MusicStoreTypeFragment.this));
        adapter.setClickListener(new TypeCollectClickListener(MusicStoreTypeFragment.this));

        if (navInfo != null ) {
            titleBarCenter.setText(navInfo.name);
        }
        // Starts the first load as soon as the listeners are in place.
        refreshLayout.autoRefresh();
    }

    public final void initViewModel() {
        collectionViewModel = ViewModelProviders.of(this).get(MusicCollectionViewModel.class);
    }

    @Override
    public void hideStatus() {
        statusContainer.setVisibility(View.GONE);
    }

    public final void refreshData() {
        isRefreshing = true;

        // Clearing the cursor makes the request start over from the first page.
        cursor = null;
        ServiceLocator.INSTANCE.get(IMusicStoreCore.class).requestMusicInfoDataNew(typeId, cursor,LoginHelper.getWebToken());
    }

    public final void loadMore() {
        isRefreshing = false;
        // Reuses the cursor stored from the last page, so it continues from where that page ended.
        ServiceLocator.INSTANCE.get(IMusicStoreCore.class).requestMusicInfoDataNew(typeId, cursor,LoginHelper.getWebToken());
    }

    @Subscribe
    public void onLoginSuccess(LoginEvent loginEvent) {
        // The event can arrive after the fragment has been detached, so nothing is touched unless
        // it is added.
        if (!isAdded()) {
            return;
        }
        hideStatus();
        refreshLayout.autoLoadMore();

    }

    @Subscribe
    public void onLogout(LogoutEvent logoutEvent) {
        if (!isAdded()) {
            return;
        }
        refreshLayout.autoLoadMore();
    }

    @Subscribe
    public void onMusicCollectionEvent(MusicCollectEvent event) {
        // Updates the collected flag of the item with the event's music id.
        adapter.updateCollectionState(event.getMusicId(), event.isCollect());
    }

    @Subscribe
    public void onMusicStoreInfoDataError(StatusMessageEvent messageEvent) {
        int mType = messageEvent.getCode();
        // The error code carries the category id, so only failures for this category are handled.
        if (this.typeId != mType) {
            return;
        }
        refreshLayout.finishRefresh();
        // With nothing on screen, loading stops and the retry view appears; with items already
        // shown, they stay and only the load-more indicator ends.
        if (adapter == null || FP.empty(adapter.getMusicList())) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            showLoadFail();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Subscribe
    public void onRequestMusicStoreInfoData(MusicPageEvent pageEvent) {
        final List<MusicStoreInfoData> requestMusicInfoDatas = pageEvent.getItems();
        // The page field carries the category id and is compared with typeId, like the error code.
        int type = pageEvent.getPage();
        if (this.typeId != type) {
            return;
        }
        hideStatus();
        refreshLayout.finishRefresh();
        if (pageEvent.hasMore) {
            noMoreData = true;
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishLoadMore();
        }
        // Stored for the next loadMore.
        cursor = pageEvent.getTimestamp();

        // Only a fresh first page is checked for stale play states, never an appended one.
        if(isRefreshing){
            checkPlayState(requestMusicInfoDatas);
        }
        adapter.refreshMusicList(isRefreshing, requestMusicInfoDatas);
        // Example: a refresh that returns an empty list leaves 0 items, so the empty view is
        // shown.
        if (adapter.getItemCount() == 0) {
            showEmpty();
        }

    }

    /**
     * Reached through the binder. true resets every item to NORMAL and writes each one to the
     * cache; false lets the core recompute states for the whole list. Both paths then redraw every
     * row.
     */
    public void refreshMuiscInfoState(BooleanStateEvent booleanEvent) {
        boolean isRefresh = booleanEvent.isEnabled();

        MLog.info(TAG, "wangwu-musicstore refreshMuiscInfoState isRefressh = %b, mTypeId = %d ", isRefresh, typeId);

        if (adapter != null) {
            if (isRefresh) {
                for (MusicStoreInfoData cacheMuisicInfo : adapter.getMusicList()) {
                    cacheMuisicInfo.playState = IMusicStoreClient.PlayState.NORMAL;
                    ServiceLocator.INSTANCE.get(IMusicStoreCore.class).updateCacheMusicInfoState(cacheMuisicInfo);
                }
            } else {
                ServiceLocator.INSTANCE.get(IMusicStoreCore.class).updateMusicInfoState(adapter.getMusicList());
            }

            adapter.notifyDataSetChanged();
        }

    }

    /**
     * musicId 0 means whichever track is playing: only items currently in PLAY take the new state.
     * Otherwise only the item with that id changes. Every item is written to the cache and local
     * store and redrawn, whether or not it changed.
     */
    @Subscribe
    public void resetMusicPlayState(PlayStateEvent event) {
        long musicId = event.getMusicId();
        IMusicStoreClient.PlayState playState = event.getPlayState();

        MLog.info(TAG, "resetMusicState... musicId[" + musicId + "], playState[" + playState + "]");
        if (adapter == null || FP.empty(adapter.getMusicList())) {
            return;
        }

        List<MusicStoreInfoData> musicList = adapter.getMusicList();
        for (int i = 0; i < musicList.size(); i++) {
            MusicStoreInfoData item = musicList.get(i);
            // Example: event (0, NORMAL) over items [PLAY, NORMAL] sets the first to NORMAL; the
            // second is left as it is.
            if (musicId == 0) {
                if (item.playState == IMusicStoreClient.PlayState.PLAY)
                    item.playState = playState;
            } else {
                if (item.id == musicId) {
                    item.playState = playState;
                }
            }
            ServiceLocator.INSTANCE.get(IMusicStoreCore.class).updateCacheMusicInfoPlayState(item);
            ServiceLocator.INSTANCE.get(IMusicStoreCore.class).updateLocalMusicInfoPlayState(item);

            refreshItemView(i, item);
        }
    }

    /**
     * Unlike showEmpty, this keeps the status image visible so the user can tap to retry. The view
     * checks allow calls before the views are bound.
     */
    public final void showLoadFail() {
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

    /**
     * Each item in PLAY is set to NORMAL and cached, playback is stopped, and
     * BooleanStateEvent(true) is posted. When that event comes back through the binder it resets
     * all items. Two playing items produce two stopMusic calls and two posts.
     */
    public final void stopPlayingMusic() {
        List<MusicStoreInfoData> musicInfoData = adapter == null ? null : adapter.getMusicList();
        if(musicInfoData != null){
            for (int i = 0; i < musicInfoData.size(); i++) {
                MusicStoreInfoData data = musicInfoData.get(i);
                if (data.playState == IMusicStoreClient.PlayState.PLAY) {
                    data.playState = IMusicStoreClient.PlayState.NORMAL;
                    // update local data
                    ServiceLocator.INSTANCE.get(IMusicStoreCore.class).updateCacheMusicInfoPlayState(data);
                    ServiceLocator.INSTANCE.get(IMusicStoreCore.class).stopMusic();
                    // send event
                    EventBus.INSTANCE.post(new BooleanStateEvent(true));
                }
            }
        }

    }

    /**
     * Shares the status container with showLoadFail but hides the retry image and shows the
     * no-data graphic and text.
     */
    public final void showEmpty() {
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
     * Only rows currently on screen are rebound; rows off screen pick up the new state when they
     * are next bound. Example: with visible positions 5 to 9, position 7 maps to child 2, and
     * position 12 returns at once.
     */
    public final void refreshItemView(int position, MusicStoreInfoData data) {
        // The cast relies on the LinearLayoutManager installed in initView.
        int firstItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (position < firstItemPosition || position > lastItemPosition) {
            // 如果不在屏幕可以范围内，则直接返回
            return;
        }

        // child views are indexed relative to the first visible item
        View itemView = recyclerView.getChildAt(position - firstItemPosition);
        adapter.updateViewHolder(itemView, data);
    }

    /**
     * On the first refreshed, non-empty page, finding any item not in NORMAL posts one reset of
     * all playing items and one BooleanStateEvent(false), then stops scanning.
     */
    public final void checkPlayState(List<MusicStoreInfoData> requestMusicInfoDatas){
        // An empty page returns before firstLoad is cleared, so the check is tried again on the
        // next refresh.
        if(FP.empty(requestMusicInfoDatas) ||!firstLoad){
            return;
        }
        for(MusicStoreInfoData mVideoInfo : requestMusicInfoDatas){
            if (mVideoInfo.playState != IMusicStoreClient.PlayState.NORMAL) {
                    KLog.warn(TAG,"playstaus is not normal"+mVideoInfo);
                    EventBus.INSTANCE.post(new PlayStateEvent(0,IMusicStoreClient.PlayState.NORMAL));
                    EventBus.INSTANCE.post(new BooleanStateEvent( false));

                    break;
                }
        }
        
        // Cleared whether or not a stale item was found.
        firstLoad = false;


    }

}
