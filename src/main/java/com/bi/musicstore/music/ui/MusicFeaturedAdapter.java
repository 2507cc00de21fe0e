/*
 * Backs a RecyclerView list of music store entries, binding each row's cover, title, duration,
 * collect star and play/shoot/download controls from the MusicStoreInfoData objects in mData. Play
 * and download state lives on those data objects: togglePlay and toggleDownload mutate them, push
 * them to IMusicStoreCore and refresh the affected rows. A tracked download ends in
 * refreshMusicDownloadState, which, depending on pendingAction, either clips the file and finishes
 * the host activity with the result, or switches to local playback; it then clears the tracking
 * state. The constructor registers with EventBus, and onDestroy unregisters and disposes pending
 * clip subscriptions.
 */
package com.bi.musicstore.music.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseapi.statistics.IStatisticsService;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.dialog.LoadingDialog;
import com.bi.baseui.dialog.ProgressLoadingDialog;
import com.bi.musicstore.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import app.common.callback.MusicStoreHolder;
import app.common.callback.ResultCodeHolder;
import app.config2.NetworkUtil;
import app.media.MediaRecordWrapper;
import app.handler.EventBus;
import app.service.ServiceLocator;
import app.music.holder.FeaturedDownloadClickListener;
import app.music.holder.FeaturedItemClickListener;
import app.music.holder.FeaturedPlayClickListener;
import app.music.holder.DownloadProgressCallback;
import app.music.holder.PlayProgressState;
import app.music.store.MusicStatistics;
import app.music.store.event.MusicInfoEvent;
import app.music.util.StorePathUtils;
import app.ui.util.ToastUtil;
import config.annotation.RuntimeMethodMarker;
import log.util.KLog;
import download.resources.StringResolver;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicFeaturedAdapter extends BaseQuickAdapter<MusicStoreInfoData, BaseViewHolder> {

    /**
     * Target clip length taken from MusicStoreActivity; a value of zero or less makes clipIfNeeded
     * skip clipping.
     */
    public int clipDuration;
    /**
     * Set only when the context is a MusicStoreActivity; used for statistics and by
     * finishWithResult to pick between launching recording and returning a result.
     */
    public String fromSource;
    /**
     * Item whose download progress is tracked; refreshMusicDownloadState ignores events for any
     * other id, and clearDownloadState resets it to null.
     */
    public MusicStoreInfoData currentMusic;
    /**
     * When true, rows record their adapter position in info.position and plays are reported as
     * search plays; otherwise position is -1.
     */
    public boolean isLocalMode;
    /**
     * Holds the clip subscriptions so onDestroy can cancel them.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public int currentIndex;

    public LoadingDialog loadingDialog;

    /**
     * What to do when the tracked download finishes: 1 clips and finishes, 2 starts local
     * playback, 0 does nothing; reset to 0 by clearDownloadState.
     */
    public int pendingAction = 0;

    public OnCollectListener collectListener;

    public interface OnCollectListener {
        void onCollect(MusicStoreInfoData data);
    }

    /**
     * Item last started from its remote URL; togglePlay clears it when it plays a local path, and
     * onMusicPrepareState refreshes its row.
     */
    public MusicStoreInfoData playingMusic;
    public Context mContext;
    /**
     * Created lazily by clipMusic and reused across clips.
     */
    public MediaRecordWrapper audioClipper;
    /**
     * Built once by showProgressDialog; hidden rather than dismissed so it can be shown again.
     */
    public ProgressLoadingDialog progressDialog;

    public MusicFeaturedAdapter(Context context) {
        super(R.layout.layout_music_item_v2);
        this.mContext = context;
        currentIndex = 0;
        // The casts here assume the hosting activity supplies source and duration; for other
        // contexts both fields keep their defaults.
        if (mContext != null && mContext instanceof MusicStoreActivity) {
            fromSource = ((MusicStoreActivity) mContext).getMusicFromPath();
            clipDuration = ((MusicStoreActivity) mContext).getRecordDuration();
        }
        // Replaces the base adapter's list so refreshList can clear and append in place.
        mData = new ArrayList<>();
        EventBus.INSTANCE.register(this);
    }

    public void onDestroy() {
        disposables.dispose();
        EventBus.INSTANCE.unregister(this);
        if (collectListener != null) {
            collectListener = null;
        }
    }


    /**
     * Synchronized and guarded by isAdded so repeated or early calls do not dismiss a dialog that
     * is not attached.
     */
    public synchronized void dismissLoading() {
        if (loadingDialog == null) return;
        if (loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * An existing dialog is dismissed and then reused rather than rebuilt; mContext must be a
     * FragmentActivity or the cast throws.
     */
    public void showLoading() {
        if(loadingDialog!=null)
        {
            loadingDialog.dismiss();
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder()
                    .canceledOnTouchOutside(false)
                    .showFullScreen(true).build();
        }
        loadingDialog.showIfNotAdded(((FragmentActivity) mContext));
    }


    public List<MusicStoreInfoData> getMusicList() {
        return mData;
    }


    /**
     * Ids are positions, so they are not stable when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setCollectListener(OnCollectListener listener) {
        this.collectListener = listener;
    }

    /**
     * Linear scan that updates only the first item with the given id, then posts a "collection"
     * payload for that row.
     */
    public void updateCollectState(long musicId, boolean state) {
        List<MusicStoreInfoData> musicInfoDataList = mData;
        if (musicInfoDataList == null || musicInfoDataList.isEmpty()) {
            return;
        }
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            MusicStoreInfoData info = getItem(i);
            if (info == null) {
                continue;
            }
            if (musicId == info.id) {
                info.isCollected = state ? 1 : 0;
                notifyItemChanged(i + getHeaderLayoutCount(), "collection");
                break;
            }
        }
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, MusicStoreInfoData data) {
        int position = baseViewHolder.getAdapterPosition();
        View convertView = baseViewHolder.getConvertView();
        MusicViewHolder holder = null;
        if (convertView.getTag() instanceof MusicViewHolder) {
            holder = (MusicViewHolder) convertView.getTag();
        } else {
            holder = new MusicViewHolder(convertView);
            convertView.setTag(holder);
        }
        bindItem(holder, position, data, null);
    }


    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads != null && payloads.contains("playprepar")) {
            int position2 = holder.getAdapterPosition();
            View convertView = holder.getConvertView();
            MusicViewHolder viewHolder = null;
            if (convertView.getTag() instanceof MusicViewHolder) {
                viewHolder = (MusicViewHolder) convertView.getTag();
            } else {
                viewHolder = new MusicViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            MusicStoreInfoData info = mData.get(position2);
            if (info != null) {
                viewHolder.coverContainer.bindMusic(info.imgUrl, info.prepareState, info.playState);
            }
        }
        else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }


    /**
     * With a "collection" payload only the star is updated. Otherwise the row is fully bound, and
     * info is stored in view tags so the click listeners read the data bound at click time instead
     * of capturing it.
     */
    public void bindItem(@NonNull MusicViewHolder viewHolder, int position, MusicStoreInfoData info, List<Object> payloads) {
        if (payloads != null && payloads.contains("collection")) {
            viewHolder.collectImage.setSelected(info.isCollected());
            return;
        }

        if (isLocalMode) {
            // In local mode the stored position is the adapter position, which counts header rows.
            info.position = position;
        } else {
            info.position = -1;
        }
        viewHolder.itemContainer.setTag(R.id.music_store_info_container_clicked, info);
        viewHolder.shootImage.setTag(info);
        viewHolder.collectImage.setTag(info);
        viewHolder.actionText.setTag(info);
        // The title is highlighted against the store's current search key.
        viewHolder.nameText.setText(StringUtils.getHighlightText(info.name, ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).getMusicStoreSearchKey()));
        viewHolder.timeText.setText(formatDuration(info.musicDuration));
        if (StringUtils.isEmpty(info.lyricUrl)) {
            viewHolder.lyricText.setVisibility(View.GONE);
        } else {
            viewHolder.lyricText.setVisibility(View.VISIBLE);
        }
        updatePlayViews(viewHolder, info);
        // Clicks are ignored when no collect listener is set.
        viewHolder.collectImage.setOnClickListener(v -> {
            if (collectListener != null) {
                MusicStoreInfoData data = (MusicStoreInfoData) v.getTag();
                collectListener.onCollect(data);
            }
        });

        viewHolder.shootImage.setOnClickListener(new FeaturedItemClickListener(this, viewHolder));
        viewHolder.itemContainer.setOnClickListener(new FeaturedPlayClickListener(this));

        viewHolder.actionText.setOnClickListener(new FeaturedDownloadClickListener(this, viewHolder));
    }


    /**
     * Marks the first item with the given id as prepared (prepareState 1) and refreshes its row
     * with a payload; a failing notify is logged, not rethrown.
     */
    public void updatePrepareState(long musicId) {
        List<MusicStoreInfoData> musicInfoDataList = mData;
        if (musicInfoDataList == null || musicInfoDataList.isEmpty()) {
            return;
        }
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            MusicStoreInfoData info = mData.get(i);
            if (info == null) {
                continue;
            }
            if (musicId == info.id) {
                info.prepareState = 1;
                try {
                    notifyItemChanged(i + getHeaderLayoutCount(), "PAYLOAD_PLAYPARTION");
                } catch (Exception e) {
                    KLog.error("MusicFeaturedAdapter", "fresh fail");
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * A null list is ignored; refresh true replaces the contents, false appends. Both end with a
     * full refresh.
     */
    public void refreshList(boolean refresh, List<MusicStoreInfoData> data) {
        if (data == null) {
            return;
        }
        if (refresh) {
            mData.clear();
            mData.addAll(data);
        } else {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Every item with a different id that is not NORMAL is reset to NORMAL. Those rows, plus
     * info's own row, are then refreshed; info's own state is left as it is.
     */
    public final void stopOtherPlaying(MusicStoreInfoData info) {
        List<MusicStoreInfoData> musicChangedList = new ArrayList<>();
        for (MusicStoreInfoData data : mData) {
            if (data.id == info.id) {
                continue;
            }
            if (data.playState != IMusicStoreClient.PlayState.NORMAL) {
                data.playState = IMusicStoreClient.PlayState.NORMAL;
                musicChangedList.add(data);
            }
        }
        musicChangedList.add(info);
        notifyItemsChanged(musicChangedList);
    }

    /**
     * PLAY flips to STOP; any other state flips to PLAY and reports a play statistic. The state
     * must change first because playMusic receives the new state as its start flag. With needPlay
     * true it plays musicUrl, and when starting it sets prepareState to 2 and records
     * playingMusic. With needPlay false it plays the local musicPath and clears playingMusic.
     * Finally all other rows are stopped.
     */
    public final void togglePlay(MusicStoreInfoData info, boolean needPlay) {
        if (IMusicStoreClient.PlayState.PLAY == info.playState) {
            info.playState = IMusicStoreClient.PlayState.STOP;
        } else {
            info.playState = IMusicStoreClient.PlayState.PLAY;
            if (isLocalMode) {
                MusicStatistics.reportMusicSearchPlay(fromSource, String.valueOf(info.id));
            } else {
                MusicStatistics.reportMusicPlay(fromSource, String.valueOf(info.id));
            }
        }
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(info);
        if (needPlay) {
            ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).playMusic(info.musicUrl, info.playState == IMusicStoreClient.PlayState.PLAY);
            if (info.playState == IMusicStoreClient.PlayState.PLAY) {
                info.prepareState = 2;
                playingMusic = info;
            }
        } else {
            playingMusic = null;
            ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).playMusic(info.musicPath, info.playState == IMusicStoreClient.PlayState.PLAY);
        }
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).updateLocalMusicInfoPlayState(info);
        stopOtherPlaying(info);

    }

    /**
     * Returns true when a download should start. An item already DOWNLOADING is reset to NORMAL
     * with progress 0, and the method returns false.
     */
    public boolean toggleDownload(MusicViewHolder holder, MusicStoreInfoData info) {
        //停止下载
        if (IMusicStoreClient.DownLoadState.DOWNLOADING == info.state) {
            info.state = IMusicStoreClient.DownLoadState.NORMAL;
            info.musicProgress = 0;
            ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).updateCacheMusicInfoState(info);
            updatePlayViews(holder, info);
            return false;
        } else {
            info.state = IMusicStoreClient.DownLoadState.DOWNLOADING;
            ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).updateCacheMusicInfoState(info);
            updatePlayViews(holder, info);
            return true;
        }
    }

    /**
     * For each changed item, refreshes the first row with the same id; cost grows with changed
     * items times list size.
     */
    public final void notifyItemsChanged(List<MusicStoreInfoData> data) {
        if (FP.empty(data)) {
            return;
        }
        for (MusicStoreInfoData info : data) {
            long musicId = info.id;
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                MusicStoreInfoData info2 = mData.get(i);
                if (info2 == null) {
                    continue;
                }
                if (musicId == info2.id) {
                    try {
                        notifyItemChanged(i + getHeaderLayoutCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Only views whose tag holds a MusicViewHolder are refreshed; others are skipped.
     */
    public void refreshItemView(View view, MusicStoreInfoData info) {
        if (view == null) {
            return;
        }
        if (view.getTag() instanceof MusicViewHolder) {
            MusicViewHolder viewHolder = (MusicViewHolder) view.getTag();
            updatePlayViews(viewHolder, info);
        }
    }

    /**
     * Treats duration as seconds; for example, 125 gives minute 2 and 125 % 120 = 5, so "02:05",
     * while values under 60 keep minute 0.
     */
    public final String formatDuration(int duration) {
        int minute = duration / 60;
        int second = duration;
        if (minute > 0) {
            second = duration % (minute * 60);
        }
        return String.format("%02d:%02d", minute, second);
    }

    // 根据当前音乐的状态 来展示页面ui
    public final void updatePlayViews(MusicViewHolder viewHolder, MusicStoreInfoData info) {
        // Rows missing any expected view are left untouched.
        if (viewHolder == null || info == null) {
            return;
        }
        if (!viewHolder.hasAllViews()) {
            return;
        }
        // While downloading, the control visibility from the previous bind is kept. NORMAL and
        // unrecognised states hide the controls; PLAY and STOP show them. The singer line is shown
        // only when an author name exists; otherwise it keeps its earlier visibility.
        if (info.state != IMusicStoreClient.DownLoadState.DOWNLOADING) {
            if (IMusicStoreClient.PlayState.NORMAL == info.playState) {
                viewHolder.bottomLayout.setVisibility(View.GONE);
                viewHolder.shootImage.setVisibility(View.GONE);
                viewHolder.singerText.setVisibility(View.GONE);
            } else if (IMusicStoreClient.PlayState.PLAY == info.playState) {
                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                viewHolder.shootImage.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(info.authorName)) {
                    viewHolder.singerText.setVisibility(View.VISIBLE);
                    viewHolder.singerText.setText(mContext.getString(R.string.upload_singer_name, info.authorName));
                }
            } else if (IMusicStoreClient.PlayState.STOP == info.playState) {
                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                viewHolder.shootImage.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(info.authorName)) {
                    viewHolder.singerText.setVisibility(View.VISIBLE);
                    viewHolder.singerText.setText(mContext.getString(R.string.upload_singer_name, info.authorName));
                }
            } else {
                viewHolder.bottomLayout.setVisibility(View.GONE);
                viewHolder.shootImage.setVisibility(View.GONE);
                viewHolder.singerText.setVisibility(View.GONE);
            }

        }
        viewHolder.coverContainer.bindMusic(info.imgUrl, info.prepareState, info.playState);
        MLog.debug("MusicFeaturedAdapter", "info.state = " + info.state);
        // musicProgress is a percentage scaled to 0..1 for the dialog; for example, 45 becomes
        // 0.45.
        if (currentMusic != null && info != null && info.id == currentMusic.id && IMusicStoreClient.DownLoadState.DOWNLOADING == info.state) {
            if (progressDialog != null && progressDialog.isAdded()) {
                MLog.debug("MusicFeaturedAdapter", "info.musicProgress = " + info.musicProgress);
                progressDialog.setProgress(info.musicProgress * 1f / 100);
                progressDialog.setContent(mContext.getString(R.string.loading));
            }
        }
        // The star is refreshed on every update so its state follows isCollected.
        ImageView collect = viewHolder.collectImage;
        if(collect != null) {
            collect.setSelected(info.isCollected());
        }

    }

    @RuntimeMethodMarker
    public void refreshMusicDownloadState(MusicStoreHolder holder) {

        if(holder.getMusicInfo() != null && currentMusic != null && holder.getMusicInfo().id == currentMusic.id){
            if(holder.getMusicInfo().state == IMusicStoreClient.DownLoadState.FINISH){
                if(pendingAction == 1) {
                    clipIfNeeded(holder.getMusicInfo());
                }
                else if(pendingAction == 2)
                {
                    // Passing false makes togglePlay play the downloaded local file and clear
                    // playingMusic.
                    togglePlay(holder.getMusicInfo(),false);
                    EventBus.INSTANCE.post(new MusicInfoEvent(holder.getMusicInfo()));
                    ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).checkBeatConfig(holder.getMusicInfo());
                }
                clearDownloadState();
            }
            else if(holder.getMusicInfo().state == IMusicStoreClient.DownLoadState.ERROR)
            {
                clearDownloadState();
            }
            else if(holder.getMusicInfo().state == IMusicStoreClient.DownLoadState.DOWNLOADING)
            {
                if (progressDialog != null && progressDialog.isAdded()) {
                    progressDialog.setProgress(currentMusic.musicProgress * 1f / 100);
                    progressDialog.setContent(StringResolver.getString(R.string.loading));
                }
            }
        }
    }

    /**
     * Undoes an in-progress download mark; items in any other state, or null, are left unchanged.
     */
    public final void resetDownloading(MusicStoreInfoData info) {
        if (info == null) return;
        if (IMusicStoreClient.DownLoadState.DOWNLOADING == info.state) {
            info.state = IMusicStoreClient.DownLoadState.NORMAL;
            info.musicProgress = 0;
            ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).updateCacheMusicInfoState(info);
        }
    }
    /**
     * Resets tracking before hiding the dialog, so later events for the old item are ignored.
     */
    public final void clearDownloadState() {
        currentMusic = null;
        pendingAction = 0;
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.setProgress(0);
            progressDialog.hide();
        }
    }

    @RuntimeMethodMarker
    public void onMusicPrepareState(ResultCodeHolder holder) {
        if (2 != holder.code) {
            for (MusicStoreInfoData info : mData) {
                info.prepareState = 1;
            }
            if (playingMusic != null) {
                updatePrepareState(playingMusic.id);
            }
        }
    }

    @RuntimeMethodMarker
    public void onMusicFavoriteEvent(PlayProgressState progressState) {
        for (MusicStoreInfoData info : mData) {
            if (progressState.retryCount == 0 && info.id == progressState.timestamp) {
                if (progressState.status == 0) {
                    info.isCollected = 1;
                } else if (progressState.status == 1) {
                    info.isCollected = 0;
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Shows a toast when the network is unavailable and returns whether it is available.
     */
    public boolean checkNetwork() {
        boolean hasNet = NetworkUtil.isNetworkAvailable(mContext);
        if (!hasNet) {
            ToastUtil.showToast(mContext.getString(R.string.str_network_not_capable));
        }
        return hasNet;
    }

    /**
     * Records the clip duration in seconds by integer division of the value from getDuration; for
     * example, 30500 gives 30. Main and push sources launch the recording activity by class name;
     * others return the intent as the result. Both paths finish the activity, so mContext must be
     * a BaseActivity. Statistics are sent after finishing.
     */
    public final void finishWithResult(MusicStoreInfoData musicInfo) {
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).checkBeatConfig(musicInfo);
        Intent intent = new Intent();
        intent.putExtra("music_info", musicInfo);
        intent.putExtra("music_start_time", 0);
        int musicDuration = ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).getDuration(musicInfo.musicPath);
        MLog.info("MusicFeaturedAdapter", "musicDuration :" + musicDuration);
        intent.putExtra("music_record_duration", musicDuration / 1000);
        if (fromSource.equals("music_from_main") || fromSource.equals("music_from_push")) {
            intent.setClassName(BasicConfig.getInstance().getAppContext(), "com.bi.minivideo.main.camera.record.RecordActivity");
            intent.putExtra("source_from", "99");
            mContext.startActivity(intent);
        } else {
            ((BaseActivity) mContext).setResult(Activity.RESULT_OK, intent);
        }
        ((BaseActivity) mContext).finish();
        final IStatisticsService service = ServiceLocator.INSTANCE.getService(IStatisticsService.class);
        if (service != null) {
            service.collectMusicInfo(fromSource, musicInfo.id);
            service.reportUserMusic(musicInfo.id);
        }
    }


    /**
     * Clips only when the store requires real clipping and clipDuration is positive; otherwise it
     * returns the unclipped music directly. Clipping always starts at 0 ms.
     */
    public final void clipIfNeeded(MusicStoreInfoData info) {
        if (!ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).isNeedRealClip() || clipDuration <= 0) {
            finishWithResult(info);
        } else {
            int startMs = 0;
            String musicPath = info.musicPath;

            clipMusic(info, musicPath, startMs, clipDuration);
        }
    }

    /**
     * The observable is subscribed before configure is called, so the DownloadProgressCallback
     * holding the emitter is installed on the clipper before clipping starts. Completion finishes
     * with the result on the main thread; an error shows a toast and hides the dialog.
     */
    public final void clipMusic(MusicStoreInfoData info, String musicPath, int startMs, int needClipDuration) {
        if (audioClipper == null) {
            audioClipper = new MediaRecordWrapper();
        }
        disposables.add(Observable.create(emitter -> {
            audioClipper.setMediaListener(new DownloadProgressCallback(this, emitter));
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                o -> {
                }, throwable -> {
                    ToastUtil.showToastRes(R.string.crop_music_fail);
                    if (progressDialog != null && progressDialog.isAdded()) {
                        progressDialog.setProgress(0);
                        progressDialog.hide();
                    }
                },
                () -> {
                    KLog.info("MusicFeaturedAdapter", "clipmsuicsuccess===" + info.id);
                    finishWithResult(info);
                }));
        // The clip path is stored on info before clipping so finishWithResult passes it on;
        // startMs is converted to seconds for configure.
        info.musiClipPath = getClipPath(musicPath, startMs, needClipDuration);
        audioClipper.configure(musicPath, startMs / 1000f, needClipDuration, info.musiClipPath);
    }

    /**
     * Returns the same fixed file name on every call regardless of the arguments, so each clip
     * overwrites the last. If the store path cannot be created, it falls back to the app root
     * directory.
     */
    public final String getClipPath(String musicPath, int startMs, int needClipDuration) {
        String musicPathClip = null;
        try {
            musicPathClip = StorePathUtils.createFilePath("musicstore", "template_clip.wav");
        } catch (IOException e) {
            e.printStackTrace();
            musicPathClip = new File(BasicConfig.getInstance().getRootDir(), "template_clip.wav").getAbsolutePath();

        }
        return musicPathClip;
    }

    /**
     * The dialog and its listener are built once. Cancelling resets the tracked item's download
     * and clears the pending action.
     */
    public final void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressLoadingDialog.Builder()
                    .text(mContext.getString(R.string.loading))
                    .canceledOnTouchOutside(false)
                    .build();
            progressDialog.setDialogListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onCancel() {
                    MLog.debug("MusicFeaturedAdapter", "onCancel");
                    resetDownloading(currentMusic);
                    clearDownloadState();
                }

                @Override
                public void onDismiss() {
                    MLog.debug("MusicFeaturedAdapter", "onDismiss");
                }
            });
        }
        progressDialog.showLoading(((FragmentActivity) mContext), "MusicStore_download");
    }

    /**
     * Looks up each row view once and stores itself in the item view's tag, where convert and
     * refreshItemView find it.
     */
    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        public MusicConverContainerLayout coverContainer;
        public TextView nameText;
        public TextView lyricText;
        public ImageView shootImage;
        public TextView actionText;
        public View bottomLayout;
        public ImageView collectImage;
        public TextView timeText;
        public TextView singerText;
        public View itemContainer;

        public MusicViewHolder(View itemView) {
            super(itemView);
            coverContainer = itemView.findViewById(R.id.music_cover_container);
            nameText = itemView.findViewById(R.id.music_name);
            lyricText = itemView.findViewById(R.id.music_lyric);
            shootImage = itemView.findViewById(R.id.musicShoot);
            actionText = itemView.findViewById(R.id.musicAction);
            bottomLayout = itemView.findViewById(R.id.musicBottom);
            collectImage = itemView.findViewById(R.id.collect);
            timeText = itemView.findViewById(R.id.music_time);
            singerText = itemView.findViewById(R.id.upload_music_singer_tv);
            itemContainer = itemView;
            itemView.setTag(this);
        }

        /**
         * lyricText is not part of this check, so rows can pass without it.
         */
        public boolean hasAllViews() {
            return coverContainer != null && nameText != null
                    && shootImage != null && actionText != null
                    && bottomLayout != null && collectImage != null
                    && timeText != null && singerText != null
                    && itemContainer != null;
        }
    }
}
