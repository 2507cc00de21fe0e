/*
 * Shows the local music files for one source path in a list and reacts to store events delivered
 * by its binder. initView fetches a first list from IMusicStoreCore, shows it and shows the
 * loading view. A later MusicListEvent replaces the list, hides the loading view and shows an
 * empty placeholder when nothing is left. A BooleanStateEvent can reset every item's play state.
 * On destroy, any playing item is stopped before the adapter is released, and clicks, long clicks,
 * deletion and refresh are handled by holder listeners that receive this fragment.
 */
package com.bi.musicstore.music.ui;

import app.dialog2.ConfirmDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.R;
import com.yy.mobile.util.log.MLog;

import app.music.store.event.BooleanStateEvent;
import app.music.store.event.MusicListEvent;
import app.music.holder.LocalMusicDeleteConfirmListener;
import app.music.holder.LocalMusicItemClickListener;
import app.music.holder.LocalMusicItemLongClickListener;
import app.music.holder.LocalMusicRefreshClickListener;
import app.music.holder.MusicStoreLocalMusicAdapter;
import ui.dialog.BaseFragment2;
import config.annotation.RuntimeMethodMarker;
import app.service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicFragment extends BaseFragment2 {
    private final static String TAG = "LocalMusicFragment";
    /**
     * The arguments key under which newInstance stores the source path; onCreate reads it back,
     * and initView passes it to the adapter through setSource.
     */
    private final static String KEY_MUSIC_PATH = "key_music_path";
    //音乐来源
    public String mMusicPath;

    public MusicStoreLocalMusicAdapter mLocalMusicAdapter;
    public ListView mMusicListView;
    public View mView;
    public boolean mVisibleToUser;
    /**
     * Passed to getLocalMusicList only on the first initView; if the view is created again, false
     * is passed instead.
     */
    public boolean firstLoad = true;
    public View mLoadingView;

    /**
     * The path goes into the arguments Bundle rather than a field, so onCreate can read it again
     * when the fragment is recreated.
     */
    public static LocalMusicFragment newInstance(String musicPath) {
        LocalMusicFragment fragment = new LocalMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MUSIC_PATH, musicPath);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns a new empty list on each call.
     */
    public final List<MusicStoreInfoData> newUserTalkList() {
        return new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMusicPath = getArguments().getString(KEY_MUSIC_PATH);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_local_music_store, container, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onDestroy() {
        // When the view was never created, the adapter is null and the empty list makes the loop a
        // no-op.
        List<MusicStoreInfoData> musicStoreInfoDatas = mLocalMusicAdapter != null ? mLocalMusicAdapter.getMusicList() : new ArrayList<>();
        for (int i = 0; i < musicStoreInfoDatas.size(); i++) {
            // Only items in PLAY are reset to NORMAL, and each of them is stopped by calling
            // playMusic with false.
            if (musicStoreInfoDatas.get(i).playState == IMusicStoreClient.PlayState.PLAY) {
                musicStoreInfoDatas.get(i).playState = IMusicStoreClient.PlayState.NORMAL;
                ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).playMusic(musicStoreInfoDatas.get(i).musicPath, false);
            }

        }
        super.onDestroy();
        if (mLocalMusicAdapter != null) {
            mLocalMusicAdapter.release();
        }
    }

    public void initView(View view) {
        mMusicListView = (ListView) view.findViewById(R.id.local_muisc_list);

        mLocalMusicAdapter = new MusicStoreLocalMusicAdapter(getContext());
        mLocalMusicAdapter.setSource(mMusicPath);
        mMusicListView.setAdapter(mLocalMusicAdapter);

        /**
         * 获取本地音乐列表
         */
        List<MusicStoreInfoData> tmpData = ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).getLocalMusicList(5000L, Long.MAX_VALUE, firstLoad);
        // Cleared right after the first fetch, so later fetches pass false.
        firstLoad = false;

        mLoadingView = view.findViewById(R.id.loading_text);
        // The loading view stays visible until onRequestLocalMusicList calls hideLoading.
        showLoading();
        List<MusicStoreInfoData> userTalkList = newUserTalkList();
        List<MusicStoreInfoData> localMusic = tmpData;
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).addUserTalkSongMusicToList(userTalkList);
        mLocalMusicAdapter.setMusicList(localMusic);

        mMusicListView.setOnItemClickListener(new LocalMusicItemClickListener(this));

        mMusicListView.setOnItemLongClickListener(new LocalMusicItemLongClickListener(this));
    }

    /**
     * Builds a confirm dialog that can be dismissed by tapping outside it; on confirm, a
     * LocalMusicDeleteConfirmListener bound to this fragment and the given item gets the callback.
     */
    public final void showDeleteConfirm(final MusicStoreInfoData data) {
        new ConfirmDialog.Builder().title(getString(R.string.music_confirm_deletion))
                .confirmText(getString(R.string.confirm_deletion))
                .cancelText(getString(R.string.think_a_little))
                .canceledOnTouchOutside(true)
                .confirmListener(new LocalMusicDeleteConfirmListener(this, data)::onConfirm)
                .build().show(getActivity());
    }

    @RuntimeMethodMarker
    public void onRequestLocalMusicList(MusicListEvent mme) {
        // An event that arrives while the fragment is detached or not added is dropped, and the
        // loading view keeps its current state.
        if (isDetached() || !isAdded()) {
            Log.w(TAG, "onRequestLocalMusicList: isDetached");
            return;
        }

        List<MusicStoreInfoData> data = mme.getList();
        hideLoading();

        if (mLocalMusicAdapter != null) {
            mLocalMusicAdapter.setMusicList(data);
            // The count is taken after setMusicList, so an empty event list shows the
            // bg_null_music placeholder and any non-empty list hides it.
            if (mLocalMusicAdapter.getCount() == 0) {
                showNoData(mView, R.drawable.bg_null_music, getString(R.string.music_local_no_data));
            } else {
                hideNoData();
            }
        }
    }

    @Override
    public synchronized void hideLoading() {
        super.hideLoading();
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only while the fragment is visible and the event reports false: every item is set back
     * to NORMAL and the list is redrawn. Unlike onRequestLocalMusicList, this method checks only
     * isDetached.
     */
    public void refreshMuiscInfoState(BooleanStateEvent event) {
        if (isDetached()) {
            Log.w(TAG, "refreshMuiscInfoState: isDetached");
            return;
        }
        boolean isLocal = event.isEnabled();

        MLog.info(TAG, "refreshMuiscInfoState isLocal = %b, visibleToUser = %b", isLocal, mVisibleToUser);
        if (mVisibleToUser) {
            if (mLocalMusicAdapter != null && !isLocal) {
                for (MusicStoreInfoData data : mLocalMusicAdapter.getMusicList()) {
                    data.playState = IMusicStoreClient.PlayState.NORMAL;
                }
                mLocalMusicAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // refreshMuiscInfoState reads this value to decide whether to reset play states.
        mVisibleToUser = isVisibleToUser;
    }

    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return new LocalMusicRefreshClickListener(this);
    }


    /**
     * Static accessors used to reach the adapter and the delete dialog from outside the fragment.
     */
    public static MusicStoreLocalMusicAdapter getLocalMusicAdapter(LocalMusicFragment localMusicFragment) {
        return localMusicFragment.mLocalMusicAdapter;
    }

    public static void deleteMusic(LocalMusicFragment localMusicFragment, MusicStoreInfoData data) {
        localMusicFragment.showDeleteConfirm(data);
    }

}
