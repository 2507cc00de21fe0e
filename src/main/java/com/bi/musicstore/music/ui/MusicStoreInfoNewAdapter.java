/*
 * Backs a RecyclerView list of music store tracks and keeps per-item play, prepare, download and
 * collect state on the MusicStoreInfoData objects themselves. Rows are bound from musicList, and
 * click listeners call back into toggleDownload, togglePlay and related methods. Event-bus
 * callbacks registered in the constructor report download progress, prepare results and collect
 * changes. When a track is chosen, prepareAndFinish either clips it with MediaRecordWrapper or
 * calls finishWithMusic. That method starts the record screen or returns the track as the activity
 * result. release() must be called to dispose clip subscriptions and unregister from the event
 * bus.
 */
package com.bi.musicstore.music.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseapi.statistics.IStatisticsService;
import com.bi.baseui.dialog.LoadingDialog;
import com.bi.baseui.dialog.ProgressLoadingDialog;
import com.bi.musicstore.R;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import app.common.callback.MusicStoreHolder;
import app.common.callback.ResultCodeHolder;
import app.config2.NetworkUtil;
import app.media.MediaRecordWrapper;
import app.music.holder.MusicDownloadCallback;
import app.music.holder.MusicDownloadClickListener;
import app.music.holder.MusicStoreInfoNewClickListener;
import app.music.holder.MusicStoreInfoNewPlayClickListener;
import app.music.holder.PlayProgressState;
import app.music.store.MusicStatistics;
import app.music.store.event.MusicInfoEvent;
import app.music.util.StorePathUtils;
import app.ui.util.ToastUtil;

import download.resources.StringResolver;

import io.reactivex.Observable;

import app.framework.annotation.Subscribe;
import app.handler.EventBus;
import app.service.ServiceLocator;
import log.util.KLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲商城音乐列表适配器
 */
public class MusicStoreInfoNewAdapter extends RecyclerView.Adapter<MusicStoreInfoNewAdapter.MusicStoreViewHolder> {

    /**
     * Item点击事件监听器
     */
    public OnMusicClickListener clickListener;
    public LayoutInflater inflater;
    public Context context;

    /**
     * The track whose download progress is shown in progressDialog. Events are matched to it by
     * id; it is cleared by resetDownloadState.
     */
    public MusicStoreInfoData downloadingMusic;
    /**
     * Set only when a track starts playing online, and cleared when playback goes through the
     * local path. onMusicPrepareState uses it to pick the row to refresh.
     */
    public MusicStoreInfoData playingMusic;
    public LoadingDialog loadingDialog;
    public ProgressLoadingDialog progressDialog;
    public MediaRecordWrapper audioClipper;

    public List<MusicStoreInfoData> musicList;
    /**
     * What to do once downloadingMusic finishes: 1 prepares and finishes with it, 2 plays it
     * locally; any other value does neither. resetDownloadState sets it back to 0.
     */
    public int downloadAction;

    /* fromSource = music_from_main / music_from_push 时，选中音乐后跳转录像页面 */
    public String fromSource = "";

    /**
     * Passed to clipMusic as endTimeMs, so it is in milliseconds; 0 or less skips clipping in
     * prepareAndFinish.
     */
    public int clipMaxDuration = 0;//剪辑最大值
    /**
     * Holds the clip subscriptions; release() disposes them all at once.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public int lastPosition = 0;
    /**
     * When true, binding writes the row index into info.position and playback reports a
     * search-play statistic; otherwise position is -1 and a normal play is reported.
     */
    public boolean showPosition;


    /**
     * Registers with the event bus right away, so every instance needs a matching release() call.
     */
    public MusicStoreInfoNewAdapter(Context context, String fromSource, int clipMaxDuration) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.fromSource = fromSource;
        this.clipMaxDuration = clipMaxDuration;
        this.musicList = new ArrayList<>();
        EventBus.INSTANCE.register(this);
    }


    /**
     * Only a MusicStoreActivity context supplies source and clip length. Otherwise fromSource
     * stays "" and clipMaxDuration 0, so no clipping happens and finishWithMusic takes the
     * setResult branch.
     */
    public MusicStoreInfoNewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        if (this.context != null && this.context instanceof MusicStoreActivity) {
            fromSource = ((MusicStoreActivity) this.context).getMusicFromPath();
            clipMaxDuration = ((MusicStoreActivity) this.context).getRecordDuration();
        }
        this.musicList = new ArrayList<>();
        EventBus.INSTANCE.register(this);
    }

    /**
     * 设置上次的歌曲position
     *
     * @param lastPosition position
     */
    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }


    /**
     * Disposing the clip subscriptions stops pending clip callbacks from finishing the activity
     * after the list is gone.
     */
    public void release() {
        disposables.dispose();
        EventBus.INSTANCE.unregister(this);
        if (clickListener != null) {
            clickListener = null;
        }
    }

    public boolean checkNetwork() {
        // Shows a toast when offline and returns the availability so callers can abort.
        boolean isNetworkOk = NetworkUtil.isNetworkAvailable(context);
        if (!isNetworkOk) {
            String message = context.getString(R.string.str_network_not_capable);
            ToastUtil.show(message);
        }
        return isNetworkOk;
    }

    public interface OnMusicClickListener {
        void onItemClick(MusicStoreInfoData musicStoreInfoData);
    }

    /**
     * ItemViewHolder
     */
    public static class MusicStoreViewHolder extends RecyclerView.ViewHolder {

        public ImageView shootButton;
        public MusicConverContainerLayout cover;
        public TextView nameText;
        public TextView timeText;
        public View bottomView;
        public TextView singerText;
        public TextView lyricText;
        public TextView actionText;
        public ImageView collectIcon;

        public View itemRoot;

        /**
         * The holder is stored as the item view's tag, which lets updateViewHolder recover it from
         * the row view alone.
         */
        public MusicStoreViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.music_cover_container);
            nameText = itemView.findViewById(R.id.music_name);
            lyricText = itemView.findViewById(R.id.music_lyric);

            // bottom
            shootButton = itemView.findViewById(R.id.musicShoot);
            actionText = itemView.findViewById(R.id.musicAction);
            bottomView = itemView.findViewById(R.id.musicBottom);
            collectIcon = itemView.findViewById(R.id.collect);
            timeText = itemView.findViewById(R.id.music_time);
            singerText = itemView.findViewById(R.id.upload_music_singer_tv);
            this.itemRoot = itemView;
            itemView.setTag(this);
        }
    }

    /**
     * 设置Item的点击事件监听器
     *
     * @param listener OnMusicClickListener
     */
    public void setClickListener(OnMusicClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 刷新数据
     */
    public void refreshMusicList(boolean isRefresh, List<MusicStoreInfoData> models) {
        // A null list is ignored; an empty list with isRefresh clears the rows.
        if (models == null) {
            return;
        }

        // isRefresh replaces the contents, otherwise the models are appended as the next page;
        // either way every row is rebound.
        if (isRefresh) {
            musicList.clear();
            musicList.addAll(models);
        } else {
            musicList.addAll(models);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    /**
     * 显示加载Dialog
     */
    public void showLoadingDialog() {
        // An existing dialog is dismissed and then reused, so only one loading dialog instance is
        // built. The context must be a FragmentActivity for the cast below.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder().canceledOnTouchOutside(false).showFullScreen(true).build();
        }

        loadingDialog.showIfNotAdded(((FragmentActivity) context));
    }

    public synchronized void dismissLoadingDialog() {
        if (loadingDialog == null) {
            return;
        }

        // Dismissing only when added avoids acting on a dialog that was never shown or is already
        // gone.
        if (loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Clears the pending download and its follow-up action, and resets the progress bar to 0 so
     * the next download starts from empty.
     */
    public void resetDownloadState() {
        downloadingMusic = null;
        downloadAction = 0;
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.setProgress(0);
            progressDialog.hide();
        }
    }

    /**
     * 显示下载进度
     */
    public void showProgressDialog() {
        // Built once and reused. Cancelling it rolls back the current download's state and clears
        // the download bookkeeping.
        if (progressDialog == null) {
            progressDialog = new ProgressLoadingDialog.Builder()
                    .text(context.getString(R.string.loading))
                    .canceledOnTouchOutside(false)
                    .build();
            progressDialog.setDialogListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onCancel() {
                    MLog.debug("MusicStoreInfoNewAdapter", "onCancel");
                    cancelDownload(downloadingMusic);
                    resetDownloadState();
                }

                @Override
                public void onDismiss() {
                    MLog.debug("MusicStoreInfoNewAdapter", "onDismiss");
                }
            });
        }
        progressDialog.showLoading(((FragmentActivity) context), "MusicStore_download");
    }

    public void finishWithMusic(MusicStoreInfoData info) {
        // Beat configuration is checked before the track is handed over.
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).checkBeatConfig(info);
        Intent intent = new Intent();
        intent.putExtra("music_info", info);
        intent.putExtra("music_start_time", 0);

        // getDuration returns milliseconds here; the extra is stored in seconds, e.g. 65400
        // becomes 65.
        int musicDuration = ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).getDuration(info.musicPath);
        MLog.info("MusicStoreInfoNewAdapter", "musicDuration :" + musicDuration);
        // 单位是秒
        intent.putExtra("music_record_duration",musicDuration / 1000);

        // Only these two sources launch the record screen as a new activity; every other source
        // hands the track back as RESULT_OK. Both paths then finish the current activity.
        if (fromSource.equals("music_from_main")
                || fromSource.equals("music_from_push")) {  //跳到录制页面
            intent.setClassName(BasicConfig.getInstance().getAppContext(),
                    "com.bi.minivideo.main.camera.record.RecordActivity");
            intent.putExtra("source_from", "99");
            context.startActivity(intent);
        } else {
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
        }
        ((Activity) context).finish();

        // Statistics are reported after finishing and are skipped if the service is unavailable.
        IStatisticsService statisticsService = ServiceLocator.INSTANCE.getService(IStatisticsService.class);
        if (statisticsService != null) {
            statisticsService.collectMusicInfo(fromSource, info.id);
            statisticsService.reportUserMusic(info.id);
        }
    }


    public List<MusicStoreInfoData> getMusicList() {
        return musicList;
    }

    @Override
    public long getItemId(int position) {
        // The row index is the id, so ids are not stable across inserts or removals.
        return position;
    }

    public void clearMusicList() {
        if (!BlankUtil.isBlank(musicList)) {
            musicList.clear();
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public MusicStoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Every row uses the same layout, so there is a single view type.
        View view = inflater.inflate(R.layout.layout_music_item_v2, parent, false);
        return new MusicStoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MusicStoreViewHolder musicStoreViewHolder,
                                 int position, List<Object> payloads) {
        // Reads the holder's current adapter position instead of the position argument.
        int itemPosition = musicStoreViewHolder.getAdapterPosition();
        MusicStoreInfoData info = musicList.get(itemPosition);

        // A "collection" payload updates only the collect icon and returns, so the rest of the row
        // is left untouched.
        if (payloads.contains("collection")) {
            musicStoreViewHolder.collectIcon.setSelected(info.isCollected());
            return;
        }
        // A "play_prepare" payload rebinds the cover but then falls through to the full bind
        // below.
        if (payloads.contains("play_prepare")) {
            if (musicStoreViewHolder.cover != null) {
                musicStoreViewHolder.cover.bindMusic(info.imgUrl, info.prepareState, info.playState);
            }
        }

        // info.position is rewritten on every bind, so it always reflects the row's latest index.
        if (showPosition) {
            info.position = itemPosition;
        } else {
            info.position = -1;
        }
        // The click listeners read the track back from these tags, so each view must be re-tagged
        // whenever a holder is reused for another item.
        musicStoreViewHolder.itemRoot.setTag(R.id.music_store_info_container_clicked, info);
        musicStoreViewHolder.shootButton.setTag(info);
        musicStoreViewHolder.collectIcon.setTag(info);
        musicStoreViewHolder.actionText.setTag(info);

        // Parts of the name that match the current search key are highlighted.
        musicStoreViewHolder.nameText.setText(StringUtils.getHighlightText(info.name,
           ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).getMusicStoreSearchKey()));
        musicStoreViewHolder.timeText.setText(formatDuration(info.musicDuration));

        if (StringUtils.isEmpty(info.lyricUrl)) {
            musicStoreViewHolder.lyricText.setVisibility(View.GONE);
        } else {
            musicStoreViewHolder.lyricText.setVisibility(View.VISIBLE);
        }

        // Applies the play and download visibility, cover, progress and collect state shared with
        // the partial-update paths.
        updateItemViews(musicStoreViewHolder, info);

        // The collect icon does not change state here; it only forwards the tagged track to the
        // outside listener.
        musicStoreViewHolder.collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicStoreInfoData data = (MusicStoreInfoData) v.getTag();
                if (clickListener != null) {
                    clickListener.onItemClick(data);
                }
            }
        });
        // 拍同款
        musicStoreViewHolder.shootButton.setOnClickListener(new MusicStoreInfoNewClickListener(this, musicStoreViewHolder));
        musicStoreViewHolder.itemRoot.setOnClickListener(new MusicStoreInfoNewPlayClickListener(this));
        musicStoreViewHolder.actionText.setOnClickListener(new MusicDownloadClickListener(this, musicStoreViewHolder));
    }

    @Override
    public void onBindViewHolder(@NonNull MusicStoreViewHolder musicStoreViewHolder, int position) {
        // Delegates to the payload version with null in place of a payload list.
        onBindViewHolder(musicStoreViewHolder, position, null);
    }


    /**
     * Flips the download state. A track that was downloading goes back to NORMAL with progress 0
     * and the method returns false; any other state becomes DOWNLOADING and it returns true.
     * Either way the core cache is updated and the row redrawn.
     */
    public boolean toggleDownload(MusicStoreViewHolder musicStoreViewHolder, MusicStoreInfoData info) {
        if (IMusicStoreClient.DownLoadState.DOWNLOADING == info.state) {//点击前是下载中
            info.state = IMusicStoreClient.DownLoadState.NORMAL;
            info.musicProgress = 0;
            ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).updateCacheMusicInfoState(info);
            updateItemViews(musicStoreViewHolder, info);
            return false;
        }

        info.state = IMusicStoreClient.DownLoadState.DOWNLOADING;
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).updateCacheMusicInfoState(info);
        updateItemViews(musicStoreViewHolder, info);
        return true;
    }

    /**
     * A null track or one that is not downloading is left untouched.
     */
    public void cancelDownload(MusicStoreInfoData info) {
        if (info == null) {
            return;
        }
        if (IMusicStoreClient.DownLoadState.DOWNLOADING == info.state) {
            info.state = IMusicStoreClient.DownLoadState.NORMAL;
            info.musicProgress = 0;
            ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).updateCacheMusicInfoState(info);
        }
    }

    public void updateItemViews(MusicStoreViewHolder musicStoreViewHolder, MusicStoreInfoData info) {
        if (musicStoreViewHolder == null || info == null) {
            return;
        }
        // Visibility is changed only outside the DOWNLOADING state. PLAY and STOP show the bottom
        // bar and shoot button, while NORMAL and unknown states hide them. With an empty author
        // the singer text keeps its previous visibility.
        if (info.state != IMusicStoreClient.DownLoadState.DOWNLOADING) {
           if (IMusicStoreClient.PlayState.NORMAL == info.playState) { //点击前是普通状态
                 musicStoreViewHolder.bottomView.setVisibility(View.GONE);
                 musicStoreViewHolder.shootButton.setVisibility(View.GONE);
                 musicStoreViewHolder.singerText.setVisibility(View.GONE);
            } else if (IMusicStoreClient.PlayState.PLAY == info.playState) { //点击前是播放状态
                 musicStoreViewHolder.bottomView.setVisibility(View.VISIBLE);
                 musicStoreViewHolder.shootButton.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(info.authorName)) {
                    musicStoreViewHolder.singerText.setVisibility(View.VISIBLE);
                    musicStoreViewHolder.singerText.setText(context.getString(R.string.upload_singer_name,
                        info.authorName));
                }
            } else if (IMusicStoreClient.PlayState.STOP == info.playState) {//点击前是停止状态
                musicStoreViewHolder.bottomView.setVisibility(View.VISIBLE);
                musicStoreViewHolder.shootButton.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(info.authorName)) {
                    musicStoreViewHolder.singerText.setVisibility(View.VISIBLE);
                    musicStoreViewHolder.singerText.setText(context.getString(R.string.upload_singer_name,
                            info.authorName));
                }
            }  else {
                musicStoreViewHolder.bottomView.setVisibility(View.GONE);
                 musicStoreViewHolder.shootButton.setVisibility(View.GONE);
                 musicStoreViewHolder.singerText.setVisibility(View.GONE);

              }
        }
        // The cover is rebound in every case, including while downloading.
        musicStoreViewHolder.cover.bindMusic(info.imgUrl, info.prepareState, info.playState);
        MLog.debug("MusicStoreInfoNewAdapter", "info.state = " + info.state);
        // The dialog follows only the track being downloaded. musicProgress is a 0–100 percentage,
        // e.g. 45 becomes 0.45.
        if (downloadingMusic != null && info.id == downloadingMusic.id && IMusicStoreClient.DownLoadState.DOWNLOADING == info.state) {
            if (progressDialog != null && progressDialog.isAdded()) {
                MLog.debug("MusicStoreInfoNewAdapter", "info.musicProgress = " + info.musicProgress);
                progressDialog.setProgress(info.musicProgress / 100f);
                progressDialog.setContent(context.getString(R.string.loading));
            }
        }
        if (musicStoreViewHolder.collectIcon != null) {
            musicStoreViewHolder.collectIcon.setSelected(info.isCollected());
        }
    }

    /**
     * PLAY switches to STOP and any other state to PLAY. Only the switch to PLAY is reported to
     * statistics.
     */
    public void togglePlay(MusicStoreInfoData info, boolean playOnline) {
        if (IMusicStoreClient.PlayState.PLAY == info.playState) {
            info.playState = IMusicStoreClient.PlayState.STOP;
        } else {
            info.playState = IMusicStoreClient.PlayState.PLAY;

            if (showPosition) {
                MusicStatistics.reportMusicSearchPlay(fromSource, String.valueOf(info.id));
            } else {
                MusicStatistics.reportMusicPlay(fromSource, String.valueOf(info.id));
            }
        }
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(info);

        // Online playback streams musicUrl; otherwise the downloaded musicPath is used and
        // playingMusic is cleared.
        if (playOnline) {
            ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).playMusic(info.musicUrl, info.playState ==
               IMusicStoreClient.PlayState.PLAY);
            if (info.playState == IMusicStoreClient.PlayState.PLAY) {
                // Starting online playback sets prepareState 2 and remembers the track so a later
                // prepare result can refresh its row.
                info.prepareState = 2;
                playingMusic = info;
            }
        } else {
            playingMusic = null;
            ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).playMusic(info.musicPath, info.playState ==
              IMusicStoreClient.PlayState.PLAY);
        }

        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).updateLocalMusicInfoPlayState(info);

        // Other rows that were playing are reset, so at most one track keeps a non-NORMAL state.
        updatePlayStates(info);
    }

    public void prepareAndFinish(MusicStoreInfoData info) {
        // Clips only when the core asks for a real clip and a positive limit exists; clipping
        // finishes the activity on completion, otherwise it finishes right away.
        if (ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).isNeedRealClip()
                && clipMaxDuration > 0) {
            clipMusic(info, info.musicPath, 0, clipMaxDuration);
        } else {
            finishWithMusic(info);
        }
    }

    /**
     * Sets every track to NORMAL, skipping nulls, and redraws all rows.
     */
    public void resetPlayStates() {
        if (musicList == null) {
            return;
        }

        for (MusicStoreInfoData item : musicList) {
            if (item == null || item.playState == IMusicStoreClient.PlayState.NORMAL) {
                continue;
            }
            item.playState = IMusicStoreClient.PlayState.NORMAL;
        }
        notifyDataSetChanged();
    }

    /**
     * Resets every other non-NORMAL track to NORMAL and collects those rows plus the given one.
     * E.g. with A playing and B toggled, A is reset and rows A and B are redrawn.
     */
    public void updatePlayStates(MusicStoreInfoData info) {
        List<MusicStoreInfoData> temp = new ArrayList<>();
        long id = info.id;
        for (MusicStoreInfoData item : musicList) {
            if (item.id == id) {
                continue;
            }
            if (item.playState == IMusicStoreClient.PlayState.NORMAL) {
                continue;
            }
            item.playState = IMusicStoreClient.PlayState.NORMAL;
            temp.add(item);
        }

        // reset the other playing items, then refresh them together with the current item
        temp.add(info);
        notifyItemsChanged(temp);
    }

    /**
     * Each item is matched by id against musicList, and only the first matching row is notified.
     */
    public void notifyItemsChanged(final List<MusicStoreInfoData> items) {
        if (FP.empty(items)) {
            return;
        }

        for (MusicStoreInfoData item : items) {
            long id = item.id;
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                MusicStoreInfoData data = this.musicList.get(i);
                if (data == null || id != data.id) {
                    continue;
                }

                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 更新指定item信息
     */
    public void updateViewHolder(View v, MusicStoreInfoData info) {
        // Only views whose tag is a MusicStoreViewHolder, as set in its constructor, are updated;
        // other views are ignored.
        if (v == null) {
            return;
        }
        if (!(v.getTag() instanceof MusicStoreViewHolder)) {
            return;
        }
        MusicStoreViewHolder viewHolder = (MusicStoreViewHolder) v.getTag();
        updateItemViews(viewHolder, info);
    }

    /**
     * Finds the first row with the id, stores the flag as 1 or 0, and redraws it with the
     * "collection" payload so only the icon changes.
     */
    public void updateCollectionState(long id, boolean isCollected) {
        if (musicList == null || musicList.isEmpty()) {
            return;
        }

        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            MusicStoreInfoData data = this.musicList.get(i);
            if (data == null || id != data.id) {
                continue;
            }

            data.isCollected = isCollected ? 1 : 0;
            notifyItemChanged(i, "collection");
            return;
        }
    }

    /**
     * duration is in seconds. For 125, minutes is 2 and the seconds are 125 % 120 = 5, giving
     * "02:05"; below 60 the whole value is the seconds.
     */
    public String formatDuration(int duration) {
        int minutes = duration / 60;
        int second = minutes > 0 ? duration % (minutes * 60) : duration;
        return String.format("%02d:%02d", minutes, second);
    }

    public void removeMusicById(long id) {
        if (musicList == null || musicList.isEmpty()) {
            return;
        }

        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            MusicStoreInfoData data = this.musicList.get(i);
            // Removes only the first match and then redraws the whole list.
            if (data != null && id == data.id) {
                musicList.remove(data);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void markPreparing(long id) {
        if (musicList == null || musicList.isEmpty()) {
            return;
        }

        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            MusicStoreInfoData data = this.musicList.get(i);
            // Sets prepareState 1 on the first matching track and redraws its cover via the
            // "play_prepare" payload.
            if (data != null && id == data.id) {
                data.prepareState = 1;
                notifyItemChanged(i, "play_prepare");
                return;
            }
        }
    }

    public void clipMusic(final MusicStoreInfoData info, final String audioSrc, final int startTimeMs, final int endTimeMs) {
        if (audioClipper == null) {
            audioClipper = new MediaRecordWrapper();
        }
        // The clip listener is attached when the stream is subscribed, before the clip starts. Any
        // error shows a toast and hides the progress dialog. Completion finishes the activity with
        // the clipped music.
        disposables.add(Observable.create(emitter -> audioClipper.setMediaListener(new MusicDownloadCallback(this, emitter)))
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(item -> {
            }, throwable -> {
                ToastUtil.showRes(R.string.crop_music_fail);
                if (progressDialog != null && progressDialog.isAdded()) {
                    progressDialog.setProgress(0);
                    progressDialog.hide();
                }
            }, () -> {
                KLog.info("MusicStoreInfoNewAdapter", "clipmsuicsuccess===" + info.id);
                finishWithMusic(info);
            }));

        // The output path is recorded on the track so finishWithMusic hands over the clipped file.
        String clippedSrc = getClipOutputPath(audioSrc, startTimeMs, endTimeMs);
        info.musiClipPath = clippedSrc;// 这里对路径进行修改。
        // The start is converted to seconds while the end is passed on in milliseconds as
        // received.
        float startTimeSec = startTimeMs / 1000.0f;
        audioClipper.configure(audioSrc, startTimeSec, endTimeMs, clippedSrc);
    }

    /**
     * Builds template_clip.wav under the "musicstore" store directory; if creating it throws, the
     * same file name under the app root directory is used instead.
     */
    public String getClipOutputPath(String path, int end, int start) {
        try {
            return StorePathUtils.createFilePath("musicstore", "template_clip.wav");
        } catch (IOException e) {
            e.printStackTrace();
            return new File(BasicConfig.getInstance().getRootDir(), "template_clip.wav").getAbsolutePath();
        }
    }

    @Subscribe
    public void onMusicPrepareState(ResultCodeHolder resultCodeHolder) {
        // Any code other than 2 marks every track with prepareState 1 and redraws the playing row;
        // code 2 changes nothing.
        if (2 != resultCodeHolder.code) {
            for (MusicStoreInfoData resultData : musicList) {
                resultData.prepareState = 1;
            }
            if (playingMusic != null) {
                markPreparing(playingMusic.id);
            }
        }
    }

    @Subscribe
    public void refreshMusicDownloadState(MusicStoreHolder musicStoreHolder) {
        // Only events for the track currently tracked in downloadingMusic are handled.
        if (musicStoreHolder.getMusicInfo() != null && downloadingMusic != null
            && musicStoreHolder.getMusicInfo().id == downloadingMusic.id) {
            // FINISH runs the follow-up chosen by downloadAction and then clears the download
            // state. ERROR only clears it.
            if (musicStoreHolder.getMusicInfo().state == IMusicStoreClient.DownLoadState.FINISH) {
                if (downloadAction == 1) {
                    prepareAndFinish(musicStoreHolder.getMusicInfo());
                } else if (downloadAction == 2) {
                    // Action 2 plays the downloaded file locally and announces the track through a
                    // MusicInfoEvent.
                    togglePlay(musicStoreHolder.getMusicInfo(), false);
                    EventBus.INSTANCE.post(new MusicInfoEvent(musicStoreHolder.getMusicInfo()));
                    ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).checkBeatConfig(musicStoreHolder.getMusicInfo());
                }
                resetDownloadState();
            } else if (musicStoreHolder.getMusicInfo().state == IMusicStoreClient.DownLoadState.ERROR) {
                resetDownloadState();
            } else if (musicStoreHolder.getMusicInfo().state ==
                IMusicStoreClient.DownLoadState.DOWNLOADING) {
                if (progressDialog != null && progressDialog.isAdded()) {
                    // Progress comes from downloadingMusic.musicProgress, not from the event's
                    // track.
                    progressDialog.setProgress(downloadingMusic.musicProgress / 100f);
                    progressDialog.setContent(StringResolver.getString(R.string.loading));
                }
            }
        }
    }


    @Subscribe
    public void onMusicFavoriteEvent(PlayProgressState reason) {
        // A track matches when the event's retryCount is 0 and its timestamp equals the track id.
        // Status 0 sets collected, 1 clears it, and other values change nothing. Only the first
        // match is handled, then all rows are redrawn.
        for (MusicStoreInfoData musicStoreInfoData : musicList) {
            long id = reason.retryCount;
            if (id != 0 || musicStoreInfoData.id != reason.timestamp) {
                continue;
            }
            int status = reason.status;
            if (status == 0) {
                musicStoreInfoData.isCollected = 1;
            } else if (status == 1) {
                musicStoreInfoData.isCollected = 0;
            }
            notifyDataSetChanged();
            break;
        }
    }

}
