/*
 * A bottom dialog in which the user scrolls a waveform to choose a segment of recordDuration
 * seconds from a track, then clips that segment to a WAV file. onCreateView reads the arguments,
 * reads the track length with MediaMetadataRetriever, asks the store core to check the beat config
 * and starts playback. MusicWaveLayout reports scrolling through the ClipStateCallback methods,
 * which update the time labels and seek playback. startClipProcess shows a progress dialog and
 * drives MediaRecordWrapper, with progress delivered through an Observable to
 * ClipProgressObserver. The static accessors give the holder listener classes access to the
 * dialog's state, and onDestroy disposes the subscriptions and cancels pending wave callbacks.
 */
package com.bi.musicstore.music.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseui.dialog.ProgressLoadingDialog;
import com.bi.musicstore.R;
import com.bi.musicstore.music.repo.MusicBeatConfig;
import com.bi.musicstore.music.repo.MusicDataRepositoryImpl;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import app.common.callback.ActionCallback;
import app.common.callback.DismissCallback;
import app.common.callback.MusicSelectListener;
import app.music.store.event.SelectedMusicEvent;
import app.music.holder.ClipCancelClickListener;
import app.music.holder.ClipConfirmClickListener;
import app.music.holder.ClipEventListener;
import app.music.holder.ClipProgressObserver;
import app.music.holder.ClipStateCallback;
import app.music.util.StorePathUtils;
import common.ui.dialog.BaseDialog;
import app.media.MediaRecordWrapper;
import app.config2.FileUtils;
import app.shared.util.tools.ScreenUtils;
import log.util.KLog;
import app.service.ServiceLocator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;

public class MusicClipCompoent extends BaseDialog implements ClipStateCallback {
    private final static String TAG = "MusicClipCompoent";

    public MusicStoreInfoData musicInfo;
    public String musicPath;
    public String fromPath;
    /**
     * Start of the selection in milliseconds, as reported by onProgressUpdate. When it is greater
     * than 0, startPlayback seeks the waveform to it instead of restarting the track.
     */
    public int currentPosition;

    /**
     * In seconds, so it is multiplied by 1000 wherever it is compared with millisecond values.
     */
    public int recordDuration;
    /**
     * Track length in milliseconds, read from the file's metadata; it stays unchanged if reading
     * fails.
     */
    public int musicDuration;

    public TextView startTimeText;
    public TextView endTimeText;
    public ImageView actionButton;
    public TextView clipHintText;
    public TextView nameText;
    public ImageView cancelButton;
    public MusicWaveLayout waveLayout;

    public String durationFormat;
    public MusicSelectListener mMusicActionListener;
    public ActionCallback clipListener;
    public DismissCallback dismissListener;
    public ProgressLoadingDialog progressDialog;

    /**
     * Ensures that onRangeUpdate starts playback only if startPlayback has not already done so.
     */
    public boolean musicStarted;

    public Disposable beatDisposable;
    public Disposable mediaDisposable;
    public Disposable clipDisposable;
    public MediaRecordWrapper clipper;

    /**
     * Static accessors and call-throughs for the holder listener classes that act on this dialog.
     */
    public static MusicSelectListener getMusicActionListener(MusicClipCompoent compoent) {
        return compoent.mMusicActionListener;
    }

    public static MusicStoreInfoData getMusicInfo(MusicClipCompoent compoent) {
        return compoent.musicInfo;
    }

    public static void callResetProgressDialog(MusicClipCompoent compoent) {
        compoent.resetProgressDialog();
    }

    public static int getMusicDuration(MusicClipCompoent compoent) {
        return compoent.musicDuration;
    }

    public static String getMusicPath(MusicClipCompoent compoent) {
        return compoent.musicPath;
    }

    public static int getCurrentPosition(MusicClipCompoent compoent) {
        return compoent.currentPosition;
    }

    public static int getRecordDuration(MusicClipCompoent compoent) {
        return compoent.recordDuration;
    }

    public static void callReleaseMusicActionListener(MusicClipCompoent compoent) {
        compoent.releaseMusicActionListener();
    }

    public static ProgressLoadingDialog getProgressDialog(MusicClipCompoent compoent) {
        return compoent.progressDialog;
    }

    public static void callStartClipProcess(MusicClipCompoent compoent, String path, int start, int end) {
        compoent.startClipProcess(path, start, end);
    }

    /**
     * Stores the clip subscription so that onDestroy can dispose it, and returns the same object.
     */
    public static Disposable setClipDisposable(MusicClipCompoent compoent, Disposable disposable) {
        compoent.clipDisposable = disposable;
        return disposable;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialogWindow = super.onCreateDialog(savedInstanceState);
        // Touches outside the dialog don't cancel it, so a stray tap can't stop the music through
        // onCancel.
        dialogWindow.setCanceledOnTouchOutside(false);
        dialogWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialogWindow.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Full width, 172dp tall, and anchored to the bottom of the screen by the next call.
        dialogWindow.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dip2px(172.0F, getContext()));
        dialogWindow.getWindow().setGravity(Gravity.BOTTOM);
        // not focusable until onStart clears the flag
        dialogWindow.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        refreshWindowStyle();
        return dialogWindow;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        musicInfo = getArguments().getParcelable("constant_music_info");
        recordDuration = getArguments().getInt("record_duration");
        // Only the six-argument newInstance stores from_path, so an empty string is the default.
        fromPath = getArguments().getString("from_path", "");
        if (musicInfo != null) {
            musicPath = musicInfo.musicPath;
            MLog.info(TAG, "mMusicInfo [" + musicInfo.toString() + "], mRecordDuration [" + recordDuration + "]");
        }

        View root = inflater.inflate(R.layout.layout_music_clip_dialog, container, false);
        startTimeText = (TextView) root.findViewById(R.id.music_clip_start_time);
        endTimeText = (TextView) root.findViewById(R.id.music_clip_end_time);
        actionButton = (ImageView) root.findViewById(R.id.music_clip_action);
        clipHintText = (TextView) root.findViewById(R.id.music_clip_text);
        nameText = (TextView) root.findViewById(R.id.music_clip_name);
        cancelButton = (ImageView) root.findViewById(R.id.music_clip_cancel);
        waveLayout = (MusicWaveLayout) root.findViewById(R.id.music_wave_layout);
        waveLayout.setOnMusicScrollListener(this);
        waveLayout.setCutMusicDuring(recordDuration);
        waveLayout.setOnePageWidth(ScreenUtils.getScreenWidth(getContext()));
        final View rootView = root.findViewById(R.id.root_view);

        actionButton.setOnClickListener(new ClipConfirmClickListener(this));

        cancelButton.setOnClickListener(new ClipCancelClickListener(this));
        // Passing true skips stopScroll, since nothing has scrolled yet.
        updateMusicUi(true);
        // refreshBeatData reads only the cached beat config; if none is cached, playback starts
        // without beat data.
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).checkBeatConfig(musicInfo);
        refreshBeatData();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        if (null != dialogWindow) {
            final WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            // need_bg defaults to true, which dims the area behind the dialog at 0.7; false leaves
            // it undimmed.
            boolean needBg = getArguments().getBoolean("need_bg", true);
            if (needBg) {
                attributes.dimAmount = 0.7f;
            } else {
                attributes.dimAmount = 0f;
            }

            dialogWindow.setAttributes(attributes);
            // Removes the not-focusable flag that onCreateDialog set, now that the window is
            // configured.
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void onDestroy() {
        // Each subscription is disposed only if it exists and is still active, then set to null.
        if (beatDisposable != null && !beatDisposable.isDisposed()) {
            beatDisposable.dispose();
            beatDisposable = null;
        }
        if (mediaDisposable != null && !mediaDisposable.isDisposed()) {
            mediaDisposable.dispose();
            mediaDisposable = null;
        }
        if (clipDisposable != null && !clipDisposable.isDisposed()) {
            clipDisposable.dispose();
            clipDisposable = null;
        }

        waveLayout.cancelPendingCallbacks();
        releaseMusicActionListener();
        super.onDestroy();
    }

    public final void releaseMusicActionListener() {
        if (mMusicActionListener != null) {
            KLog.info(TAG, "onDestory onMusicActionListener");
            mMusicActionListener = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Only cancelling stops playback of the current path; a plain dismiss only notifies
        // dismissListener.
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).stopMuicByPath(musicPath);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onResume() {
        // Scrolling resumes before super.onResume, mirroring onStop, which stops it with true.
        waveLayout.resumeScroll();
        super.onResume();
        refreshWindowStyle();
    }

    @Override
    public void onStop() {
        super.onStop();
        waveLayout.stopScroll(true);
    }

    public final void resetProgressDialog() {
        // The dialog is reset only while it is added, which avoids touching one that was never
        // shown.
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.setProgress(0.0f);
            progressDialog.hide();
        }
    }

    /***
     * refresh UI when download music success
     */

    public void playMusicRefresh(SelectedMusicEvent elm) {
        // Accepted only when the download has finished and the file exists; the new track replaces
        // musicInfo and musicPath, and updateMusicUi(false) stops scrolling before the length is
        // read again. Playback is not restarted here.
        MusicStoreInfoData musicStoreInfoData = elm.getInfo();
        if (musicStoreInfoData != null && musicStoreInfoData.state == IMusicStoreClient.DownLoadState.FINISH && FileUtils.fileExists(musicStoreInfoData.musicPath)) {
            MLog.info(TAG, "playMusicRefresh : " + musicStoreInfoData.toString());
            this.musicInfo = musicStoreInfoData;
            this.musicPath = musicInfo.musicPath;
            updateMusicUi(false);
        }

    }

    public final void refreshBeatData() {
        // With no track info there is nothing to look up, and playback does not start.
        if (musicInfo == null) return;
        MusicBeatConfig beat = MusicDataRepositoryImpl.getInstance().getMusicBeatConfigFromCache(musicInfo.id);
        // Both branches start playback; they differ only in whether the waveform gets beat data or
        // null.
        if (beat != null) {
            MLog.debug(TAG, "MusicBeatConfig id %s name %s has beat config", musicInfo.id, musicInfo.name);
            waveLayout.setBeatData(beat.pcmList);
            startPlayback();
        } else {
            MLog.warn(TAG, "MusicBeatConfig id %s name %s no beat config", musicInfo.id, musicInfo.name);
            waveLayout.setBeatData(null);
            startPlayback();
        }
    }

    public final void startPlayback() {
        // A position greater than 0 means a selection already exists, so only the waveform seeks;
        // otherwise the track plays from the start and the waveform is animated to 0.
        if (currentPosition > 0) {
            waveLayout.seekToTime(currentPosition);
        } else {
            ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).playMusic(musicPath, true);
            musicStarted = true;
            waveLayout.animateTo(0);
        }
    }

    public final void showProgressDialog() {
        // Created on first use and reused for later clips.
        if (progressDialog == null) {
            progressDialog = new ProgressLoadingDialog.Builder().text(getActivity().getString(R.string.loading))
                    .canceledOnTouchOutside(false).build();
        }
        progressDialog.showLoading(getActivity(), "MusicStore_clip");
    }

    public final void updateMusicUi(boolean isConfirm) {
        if (!isConfirm) {
            waveLayout.stopScroll(false);
        }

        // Any failure is logged and leaves musicDuration unchanged; this includes a bad path, or a
        // missing duration, for which parseInt(null) throws NumberFormatException. The retriever
        // is released in finally in every case.
        try {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(musicPath);
                String value = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                musicDuration = Integer.parseInt(value);
            } finally {
                retr.release();
            }
        } catch (Exception e) {
            MLog.error(TAG, "initMusicUI error=" + e.toString());
        }

        startTimeText.setText(formatDuration(0));
        endTimeText.setText(formatDuration(recordDuration * 1000));

        // Example: with recordDuration 15 the selection is 15000 ms, so a 12000 ms track gets the
        // hint saying it cannot be scrolled.
        if (musicDuration < recordDuration * 1000) {
            clipHintText.setText(getResources().getString(R.string.string_music_clip_refused_scrolled));
        } else {
            clipHintText.setText(getResources().getString(R.string.string_music_clip_can_scrolled));
        }

        waveLayout.setMusicDurtion(musicDuration);
    }

    /**
     * The format string is loaded once, when the dialog is attached. Example: 125000 ms gives
     * seconds 125 and duration 2 minutes, so rSeconds is 125 % 120 = 5 and the format receives (2,
     * 5); under a minute, rSeconds is just the seconds.
     */
    public final String formatDuration(int mileseconds) {
        if (isAdded() && TextUtils.isEmpty(durationFormat)) {
            durationFormat = getResources().getString(R.string.string_music_duration);
        }
        int seconds = mileseconds / 1000;
        int duration = seconds / 60;
        int rSeconds = duration > 0 ? (seconds % (duration * 60)) : seconds;
        return String.format(durationFormat, duration, rSeconds);
    }

    @Override
    public void onProgressUpdate(int position) {
        currentPosition = position;
        startTimeText.setText(formatDuration(position));
        // Example: position 30000 with recordDuration 15 labels the selection from 30000 to 45000
        // ms.
        endTimeText.setText(formatDuration(position + recordDuration * 1000));
    }

    @Override
    public void onRangeUpdate(int startMusicPosition, int startPosition) {
        MLog.info(TAG, " onMusicStartPosition startMusicPosition : " + startMusicPosition + ", startPosition : " + startPosition);
        if (!musicStarted) {
            ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).playMusic(musicPath, true);
            musicStarted = true;
        }
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).seekMusic(startMusicPosition);
        waveLayout.animateTo(startPosition);
        if (clipListener != null) {
            clipListener.run();
        }
    }

    /**
     * Always resolves to the file name template_clip.wav, so each clip uses the same name. If
     * createFilePath throws IOException, the file is placed in the app root directory instead.
     */
    public final String getClipFilePath(String path, int start, int end) {
        String resultPath = null;
        try {
            resultPath = StorePathUtils.createFilePath("musicstore", "template_clip.wav");
        } catch (IOException e) {
            e.printStackTrace();
            resultPath = new File(BasicConfig.getInstance().getRootDir(), "template_clip.wav").getAbsolutePath();
        }
        return resultPath;
    }

    /**
     * The listener registration happens on an io thread and results are observed on the main
     * thread. The output path is stored in musicInfo.musiClipPath before configure is called.
     * start is converted to seconds (30000 becomes 30.0f), while end is passed as given.
     */
    public final void startClipProcess(String path, int start, int end) {
        showProgressDialog();
        if (clipper == null) {
            clipper = new MediaRecordWrapper();
        }

        Observable.create(new ObservableOnSubscribe<Float>() {
            @Override
            public void subscribe(final ObservableEmitter<Float> e) throws Exception {
                clipper.setMediaListener(new ClipEventListener(MusicClipCompoent.this, e));
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new ClipProgressObserver(this));

        String audioPath = getClipFilePath(path, start, end);
        musicInfo.musiClipPath = audioPath;
        clipper.configure(path, start / 1000.0f, end, audioPath);
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }


    /**
     * The listener is kept in a field rather than in the arguments. tab_id is stored but not read
     * by the code here.
     */
    public static MusicClipCompoent newInstance(MusicStoreInfoData musicInfo, int duration, MusicSelectListener musicActionListener, boolean needBg, int mCurrentTabType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("constant_music_info", musicInfo);
        bundle.putInt("record_duration", duration);
        bundle.putBoolean("need_bg", needBg);
        bundle.putInt("tab_id", mCurrentTabType);
        MusicClipCompoent fragment = new MusicClipCompoent();
        fragment.setArguments(bundle);
        fragment.setMusicActionListener(musicActionListener);
        return fragment;
    }

    /**
     * Same as the five-argument version, and also stores from_path, which onCreateView reads.
     */
    public static MusicClipCompoent newInstance(
            MusicStoreInfoData musicInfo,
            int duration,
            MusicSelectListener musicActionListener,
            boolean needBg,
            int mCurrentTabType,
            String fromPath
    ) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("constant_music_info", musicInfo);
        bundle.putInt("record_duration", duration);
        bundle.putBoolean("need_bg", needBg);
        bundle.putInt("tab_id", mCurrentTabType);
        bundle.putString("from_path", fromPath);
        MusicClipCompoent fragment = new MusicClipCompoent();
        fragment.setArguments(bundle);
        fragment.setMusicActionListener(musicActionListener);
        return fragment;
    }

    public void setMusicActionListener(MusicSelectListener musicActionListener) {
        this.mMusicActionListener = musicActionListener;
    }

    public void setDismissListener(DismissCallback listener) {
        this.dismissListener = listener;
    }

    public void setClipListener(ActionCallback listener) {
        this.clipListener = listener;
    }
}
