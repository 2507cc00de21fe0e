/*
 * Drives the music search list. The text box, the pull-to-refresh layout and the retry view all
 * end in search, which asks the shared IMusicStoreCore service for a first page or the next one.
 * Results and errors come back through the fragment's binder to onRequestMusicStoreSearchInfo and
 * onRequestMusicStoreSearchInfoError, which fill the adapter and close the refresh or load-more
 * state. Other events patch download, collection and play state into the adapter's items, and
 * refreshItem redraws only the rows on screen.
 */
package com.bi.musicstore.music.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.log.MLog;

import app.account.event.LogoutEvent;
import app.account.event.LoginEvent;
import ui.dialog.BaseFragment2;
import app.music.store.event.BooleanStateEvent;
import app.music.store.event.PlayStateEvent;
import app.music.store.event.TextEvent;
import app.music.search.model.SearchMusicListEvent;
import app.music.holder.MusicCollectEvent;
import app.music.holder.SearchBackClickListener;
import app.music.holder.SearchRefreshTask;
import app.common.callback.MusicStoreHolder;
import app.music.store.MusicStatistics;
import app.login2.LoginHelper;
import app.handler.EventBus;
import app.service.ServiceLocator;

import java.util.List;

import config.annotation.RuntimeMethodMarker;

public class MusicStoreSearchFragment extends BaseFragment2 {

    private static final String TAG = "MusicStoreSearchFragment";

    public String musicFromPath = "";
    public int recordDuration = 0;
    public boolean isLandscape;
    public View rootView;
    public EasyClearEditText searchInput;
    public View backButton;
    public RecyclerView musicList;
    public MusicStoreInfoNewAdapter adapter;
    /**
     * Holds the last key read by search, even an empty one; it is the key reported with each
     * result statistic.
     */
    public String mSearchKey;
    public MusicCollectionViewModel viewModel = null;

    public SmartRefreshLayout refreshLayout;

    /**
     * 搜索任务
     */
    public final Runnable searchRunnable = new SearchRefreshTask(this);

    /**
     * 收起键盘
     */
    public final void hideKeyboard() {
        ImeUtil.hideIME(getContext(), searchInput);
    }

    public static MusicStoreSearchFragment newInstance(String sourceFrom, int recordDuration) {
        MusicStoreSearchFragment fragment = new MusicStoreSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("music_from_path", sourceFrom);
        bundle.putInt("record_duration", recordDuration);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults of an empty path and 0.
        if (getArguments() != null) {
            musicFromPath = getArguments().getString("music_from_path");
            recordDuration = getArguments().getInt("record_duration");
        }
        // Turns on auto-play after download in the shared service each time the fragment is
        // created.
        ServiceLocator.ServiceRegistry.getService(IMusicStoreCore.class).setEnableAutoPlayAfterDownloaded(true);
        isLandscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        initViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_musicstore_search, container, false);
        initViews();

        return rootView;
    }

    public void initViews() {
        backButton = rootView.findViewById(R.id.search_back_img);
        // The search is posted only while the fragment is attached, but the keyboard is hidden in
        // either case.
        backButton.setOnClickListener(v -> {
            if (isAdded()) {
                rootView.post(searchRunnable);
            }
            hideKeyboard();
        });

        rootView.findViewById(R.id.titlebar_left).setOnClickListener(new SearchBackClickListener(this));

        searchInput = rootView.findViewById(R.id.search_input);
        searchInput.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
        // The keyboard is hidden on every editor action. A search is posted only for a key event
        // carrying Enter. Returning false for other actions, including IME buttons that pass a
        // null event, leaves them to the default handling.
        searchInput.setOnEditorActionListener((TextView v, int actionId , KeyEvent event ) -> {
            hideKeyboard();
            if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                rootView.post(searchRunnable);
                return true;
            }
            return false;
        });
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        musicList = (RecyclerView) rootView.findViewById(R.id.MusicSearchList);
        adapter = new MusicStoreInfoNewAdapter(getActivity(), musicFromPath, recordDuration);
        adapter.showPosition = true;
        // A collect tap needs network and is throttled to one per 500 ms. A logged-in user toggles
        // the item's current collected state through the view model; anyone else gets the login
        // dialog.
        adapter.setClickListener(data -> {
            if (!checkNetToast()) {
                return;
            }
            if (CommonUtils.isFastClick(500)) {
                return;
            }
            if (LoginHelper.isLoggedIn()) {
                viewModel.collect(data.id, ! data.isCollected());
            } else {
                LoginHelper.showLoginDialog(getActivity(), 6);
            }
        });
        musicList.setLayoutManager(layoutManager);
        musicList.setAdapter(adapter);
        refreshLayout.setEnableLoadMore(true);
        // Pull-to-refresh stops playback and loads the first page without the loading view;
        // load-more asks for the next page.
        refreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            stopPlayingMusic();
            search(true, false);
        });
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> search(false, false));
    }

    @Override
    public View.OnClickListener getRetryClickListener() {
        // Retry also starts from the first page but passes isManual, so the loading view is shown.
        return view -> {
            stopPlayingMusic();
            search(true, true);
        };
    }

    /**
     * autoRefresh fires the refresh listener, so the list is searched again from the first page
     * with the current key.
     */
    @RuntimeMethodMarker
    public void onLoginSuccess(LoginEvent event) {
        if (!isAdded()) {
            return;
        }
        hideNoData();
        refreshLayout.autoRefresh();
    }

    @RuntimeMethodMarker
    public void onLogout(LogoutEvent event) {
        if (!isAdded()) {
            return;
        }
        refreshLayout.autoRefresh();
    }

    /**
     * Unlike most handlers here, this runs without an isAdded check and relies on the adapter
     * created in initViews.
     */
    @RuntimeMethodMarker
    public void onMusicCollectionEvent(MusicCollectEvent event) {
        adapter.updateCollectionState(event.getMusicId(), event.isCollect());
    }

    /**
     * Runs only while the fragment is resumed. The first item whose id matches takes the download
     * state, path and progress from the event's data, and its row is redrawn if visible; items
     * without a match are left as they are.
     */
    public void refreshMusicDownloadState(MusicStoreHolder holder) {
        MusicStoreInfoData data = holder.getMusicInfo();
        if (!isResumed()) {
            return;
        }
        List<MusicStoreInfoData> list = adapter.getMusicList();
        for (int i = 0; i < list.size(); ++i) {
            MusicStoreInfoData item = list.get(i);
            if (data.id != item.id) {
                continue;
            }
            item.state = data.state;
            item.musicPath = data.musicPath;
            item.musicProgress = data.musicProgress;
            refreshItem(i, item);
            break;
        }
    }

    /**
     * The statistic reports whether any items came back. When more pages exist the no-more flag is
     * cleared, so load-more works again after an earlier search ran out.
     */
    @RuntimeMethodMarker
    public void onRequestMusicStoreSearchInfo(SearchMusicListEvent evt) {
        if (!isAdded()) {
            return;
        }
        List<MusicStoreInfoData> musicInfoList = evt.getMusicList();
        hideLoading();
        hideNoData();
        MLog.info(TAG, "zhangge-musicstore onRequestMusicStoreSearchInfo ");
        MusicStatistics.reportMusicSearch( mSearchKey, (musicInfoList != null && musicInfoList.size() > 0) ? true : false);
        adapter.refreshMusicList(evt.isFirst(), musicInfoList);
        if (adapter.getItemCount() == 0) {
            showNoData(R.drawable.bg_find_null_music, getString(R.string.music_search_no_data));
        }
        if (evt.getHasMore()) {
            refreshLayout.setNoMoreData(false);
        }
        // A first page without more data ends the refresh and marks load-more as finished with no
        // more data; later pages close load-more either normally or with the no-more state.
        if (evt.isFirst()) {
            refreshLayout.finishRefresh(true);
            if (!evt.getHasMore()) {
                refreshLayout.finishLoadMore(0, true, true);
            }
        } else {
            if (evt.getHasMore()) {
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
        //search music success ,hide keyboard
        hideKeyboard();
        ServiceLocator.ServiceRegistry.getService(IMusicStoreCore.class).stopMusic();
    }

    /**
     * Runs for both first-page and load-more failures, so refresh and load-more are both closed as
     * failed; the no-data view appears only when the list is still empty.
     */
    @RuntimeMethodMarker
    public void onRequestMusicStoreSearchInfoError(TextEvent evt) {
        hideLoading();
        hideNoData();
        if (adapter.getItemCount() == 0) {
            showNoData(R.drawable.bg_find_null_music, getString(R.string.music_search_no_data));
        }
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
    }

    /**
     * Nothing is requested without network. An empty key never reaches the service: a first-page
     * call clears the list, shows the no-data view and ends the refresh after 100 ms, while a
     * load-more call only closes the footer. A first-page call stores the key in the service
     * before requesting; load-more passes no key and continues from the service's own state.
     */
    public void search(boolean isFirst, boolean isManual) {
        if (checkNetToast()) {
            mSearchKey = searchInput.getText().toString();
            if (FP.empty(mSearchKey)) {
                if (isFirst) {
                    adapter.clearMusicList();
                    showNoData(R.drawable.bg_find_null_music, getString(R.string.music_search_no_data));
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadMore();
                }
                // return if the searchKey is none
                return;
            }
            if (isManual) {
                showLoading(true);
            }
            if (isFirst) {
                ServiceLocator.ServiceRegistry.getService(IMusicStoreCore.class).setMusicStoreSearchKey(mSearchKey);
                ServiceLocator.ServiceRegistry.getService(IMusicStoreCore.class).requestSearchMusicInfoDataNew(mSearchKey);
            } else {
                ServiceLocator.ServiceRegistry.getService(IMusicStoreCore.class).requestMoreSearchMusic();
            }
        } else {
            MLog.error(TAG, "zhangge-musicstore requestMusicInfoList checkNetToast is false! ");
        }
    }

    /**
     * The keyboard pops up after 500 ms only while the list is empty, so returning to a filled
     * result list leaves it closed.
     */
    @Override
    public void onResume() {
        super.onResume();
        searchInput.requestFocus();
        if (adapter == null || FP.empty(adapter.getMusicList())) {
            ImeUtil.showIMEDelay(getContext(), searchInput, 500);
        }
    }

    /**
     * Clears the service's search key and removes the pending search runnable, so no search state
     * outlives the fragment; stopPlayingMusic then resets any playing item.
     */
    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.release();
        }
        ServiceLocator.ServiceRegistry.getService(IMusicStoreCore.class).setMusicStoreSearchKey("");
        hideKeyboard();
        super.onDestroy();
        rootView.removeCallbacks(searchRunnable);
        stopPlayingMusic();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        searchInput.setText("");
    }

    public final void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(MusicCollectionViewModel.class);
    }

    /**
     * Maps adapter positions to child indexes through the first visible position: with rows 5 to 9
     * visible, position 7 is child 2. Off-screen positions are skipped and show the new data when
     * next bound. The cast relies on the LinearLayoutManager set in initViews.
     */
    public final void refreshItem(int position, MusicStoreInfoData data) {
        int firstPosition = ((LinearLayoutManager) (musicList.getLayoutManager())).findFirstVisibleItemPosition();
        int lastPosition = ((LinearLayoutManager) (musicList.getLayoutManager())).findLastVisibleItemPosition();
        if (position >= firstPosition && position <= lastPosition) {
            View view = musicList.getChildAt(position - firstPosition);
            adapter.updateViewHolder(view, data);
        }
    }

    /**
     * A music id of 0 moves every item now in PLAY to the new state; any other id changes only the
     * items with that id. Every visible row is redrawn either way.
     */
    @RuntimeMethodMarker
    public void resetMusicPlayState(PlayStateEvent evt) {
        long musicId = evt.getMusicId();
        IMusicStoreClient.PlayState playState = evt.getPlayState();
        MLog.info(TAG, "resetMusicState... musicId[" + musicId + "], playState[" + playState + "]");
        if (adapter == null || FP.empty(adapter.getMusicList())) {
            return;
        }
        List<MusicStoreInfoData> list = adapter.getMusicList();
        for (int i = 0; i < list.size(); ++i) {
            MusicStoreInfoData data = list.get(i);
            if (musicId == 0) {
                if (data.playState == IMusicStoreClient.PlayState.PLAY) {
                    data.playState = playState;
                }
            }
            else if (data.id == musicId) {
                data.playState = playState;
            }
            refreshItem(i, data);
        }
    }

    /**
     * An enabled event resets every item to NORMAL and writes each one to the service cache; a
     * disabled one hands the whole list to updateMusicInfoState. The full list is then redrawn.
     */
    public void refreshMuiscInfoState(BooleanStateEvent evt) {
        boolean isRefressh = evt.isEnabled();
        MLog.info(TAG, "zhangge-musicstore refreshMuiscInfoState isRefressh = %b", isRefressh);
        if (adapter != null) {
            if (isRefressh) {
                List<MusicStoreInfoData> list = adapter.getMusicList();
                for (MusicStoreInfoData data : list) {
                    data.playState = IMusicStoreClient.PlayState.NORMAL;
                    ServiceLocator.ServiceRegistry.getService(IMusicStoreCore.class).updateCacheMusicInfoState(data);
                }
            } else {
                ServiceLocator.ServiceRegistry.getService(IMusicStoreCore.class).updateMusicInfoState(adapter.getMusicList());
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each item in PLAY is set to NORMAL and cached before playMusic is called, so the flag passed
     * is always false. A finished download is addressed by its local path, anything else by its
     * URL. Each such item also posts a BooleanStateEvent(true), which the binder routes to
     * refreshMuiscInfoState.
     */
    public final void stopPlayingMusic() {
        List<MusicStoreInfoData> list = adapter.getMusicList();
        for (int i = 0; i < list.size(); i++) {
            MusicStoreInfoData musicInfo = list.get(i);
            if (musicInfo.playState == IMusicStoreClient.PlayState.PLAY) {
                musicInfo.playState = IMusicStoreClient.PlayState.NORMAL;
                ServiceLocator.ServiceRegistry.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(musicInfo);

                if (musicInfo.state == IMusicStoreClient.DownLoadState.FINISH) {
                    ServiceLocator.ServiceRegistry.getService(IMusicStoreCore.class).playMusic(musicInfo.musicPath, musicInfo.playState == IMusicStoreClient.PlayState.PLAY);
                } else {
                    ServiceLocator.ServiceRegistry.getService(IMusicStoreCore.class).playMusic(musicInfo.musicUrl, musicInfo.playState == IMusicStoreClient.PlayState.PLAY);
                }
                EventBus.INSTANCE.post(new BooleanStateEvent(true));
            }
        }
    }

}
