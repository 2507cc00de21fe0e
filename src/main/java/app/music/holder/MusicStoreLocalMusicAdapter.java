/*
 * List adapter for music files already on the device. Each row shows name, singer and formatted
 * length, and gets fresh listeners for choosing and previewing the track. Choosing returns the
 * track directly unless the core service asks for real clipping and a maximum duration is known.
 * In that case the track is first clipped with a media wrapper, whose progress flows through an
 * RxJava Observable into a loading dialog. Finishing stops playback, then either opens the
 * recording screen or sets the activity result, and reports statistics.
 */
package app.music.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.dialog.ProgressLoadingDialog;
import com.bi.musicstore.R;
import com.bi.musicstore.music.ui.MusicConverContainerLayout;
import com.bi.musicstore.music.ui.MusicStoreActivity;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import app.media.MediaRecordWrapper;
import app.music.store.MusicStatistics;
import app.music.store.event.BooleanStateEvent;
import app.music.util.StorePathUtils;
import app.ui.util.ToastUtil;

import app.handler.EventBus;

import log.util.KLog;

import app.service.ServiceLocator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicStoreLocalMusicAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public List<MusicStoreInfoData> musicList;
    /**
     * Holds the clip progress subscriptions. release() disposes them all, and RxJava disposes at
     * once anything added after that.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public ProgressLoadingDialog loadingDialog;
    /**
     * Stays 0 unless the context is a MusicStoreActivity, and 0 makes chooseMusic skip clipping.
     */
    public int maxDuration;
    /**
     * Where the store was opened from. finishWithMusic compares it to two fixed values and passes
     * it to statistics.
     */
    public String source;
    /**
     * Created on the first clip and reused for later ones.
     */
    public MediaRecordWrapper clipper;
    private static final String TAG = "MusicStoreLocalMusicAdapter";

    public MusicStoreLocalMusicAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        musicList = new ArrayList<>();
        if(this.context!=null&&this.context instanceof MusicStoreActivity){
            maxDuration = ((MusicStoreActivity)this.context).getRecordDuration();
        }
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public MusicStoreInfoData getItem(int i) {
        return musicList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewHolder holder = null;
        // A recycled row reuses the holder stored in its tag. A new row inflates the layout, hides
        // its collect button and stores its holder in the tag.
        if (view != null && view.getTag() != null) {
            holder = ((ItemViewHolder) view.getTag());
        } else {
            view = inflater.inflate(R.layout.layout_music_item_v2, viewGroup, false);
            holder = new ItemViewHolder();
            holder.cover = (MusicConverContainerLayout)view.findViewById(R.id.music_cover_container);
            holder.actionText = (TextView)view.findViewById(R.id.musicAction);
            holder.nameText = (TextView)view.findViewById(R.id.music_name);
            holder.singerText = (TextView)view.findViewById(R.id.music_singer);
            holder.shootIcon = (ImageView)view.findViewById(R.id.musicShoot);
            holder.timeText = (TextView)view.findViewById(R.id.music_time);
            view.findViewById(R.id.collect).setVisibility(View.GONE);
            holder.bottomView = view.findViewById(R.id.musicBottom);
            holder.itemView = view;
            view.setTag(holder);
        }

        MusicStoreInfoData item = musicList.get(i);
        // Listeners are created on every bind so a recycled row acts on the item it now shows, not
        // the one it held before.
        holder.actionText.setOnClickListener(new ChooseMusicClickListener(this, item));
        holder.nameText.setText(item.name);
        holder.singerText.setText(item.singer);
        holder.timeText.setText(formatDuration(item.musicDuration));
        holder.shootIcon.setOnClickListener(new PlayPreviewClickListener(this, item));

        bindPlayState(holder, item);
        return view;
    }


    public static class ItemViewHolder{
        public MusicConverContainerLayout cover;
        public TextView actionText;
        public TextView nameText;
        public TextView singerText;
        public ImageView shootIcon;
        public TextView timeText;
        public View bottomView;
        public View itemView;
    }


    public void setMusicList(List<MusicStoreInfoData> musicList) {
        // A list that BlankUtil treats as blank leaves the current rows unchanged. Otherwise the
        // same list object is refilled, so earlier getMusicList results see the new rows.
        if(BlankUtil.isBlank(musicList)) {
            return;
        }
        this.musicList.clear();
        this.musicList.addAll(musicList);
        notifyDataSetChanged();
    }

    public void release() {
        disposables.dispose();
    }

    public List<MusicStoreInfoData> getMusicList() {
        return musicList;
    }

    /**
     * PLAY flips to STOP, and any other state becomes PLAY. The new state is written to the core
     * service's local and cached records and the list is redrawn. Only then is playback started or
     * stopped by path, and a BooleanStateEvent with true is posted last.
     */
    public void togglePlay(MusicStoreInfoData musicstoreinfo) {
        if(IMusicStoreClient.PlayState.PLAY == musicstoreinfo.playState) {
            musicstoreinfo.playState = IMusicStoreClient.PlayState.STOP;
        } else {
            musicstoreinfo.playState = IMusicStoreClient.PlayState.PLAY;
        }
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).updateLocalMusicInfoPlayState(musicstoreinfo);
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(musicstoreinfo);
        notifyDataSetChanged();
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).playMusic(musicstoreinfo.musicPath, musicstoreinfo.playState == IMusicStoreClient.PlayState.PLAY);
        BooleanStateEvent event = new BooleanStateEvent(true);
        EventBus.INSTANCE.post(event);
    }

    public void bindPlayState(final ItemViewHolder holder, MusicStoreInfoData musicStoreInfo) {
        // Rows in PLAY or STOP show the bottom bar and shoot icon, and any other state hides both.
        // The cover always gets the image, prepare state and play state.
        if(musicStoreInfo.playState == IMusicStoreClient.PlayState.PLAY || musicStoreInfo.playState == IMusicStoreClient.PlayState.STOP) {
            holder.bottomView.setVisibility(View.VISIBLE);
            holder.shootIcon.setVisibility(View.VISIBLE);
        } else {
            holder.bottomView.setVisibility(View.GONE);
            holder.shootIcon.setVisibility(View.GONE);
        }
        holder.cover.bindMusic(musicStoreInfo.imgUrl, musicStoreInfo.prepareState, musicStoreInfo.playState);
    }

    /**
     * Splits a length into minutes and seconds for the format string. For example, 125400 gives
     * 125 seconds and minute 2, and 125 % 120 leaves 5. Below a minute the seconds pass through
     * unchanged.
     */
    public final String formatDuration(int duration) {
        int totalSeconds = duration/1000;
        String format = context.getResources().getString(R.string.string_music_duration);
        int minute = totalSeconds/60;
        int seconds = minute > 0 ? totalSeconds % (minute * 60) : totalSeconds;
        return String.format(format, minute, seconds);
    }

    public static void chooseMusicOf(MusicStoreLocalMusicAdapter adapter, MusicStoreInfoData data) {
        adapter.chooseMusic(data);
    }

    public final void chooseMusic(MusicStoreInfoData data) {
        // Clipping needs both the service flag and a positive maxDuration, and always starts at 0.
        // Without clipping the whole track is returned.
        if(ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).isNeedRealClip() && maxDuration>0){
            showClipLoading();
            clipMusic(data, data.musicPath, 0, maxDuration);
        }else{
            finishWithMusic(data);
        }

    }

    public final void showClipLoading() {
        // The dialog is built once, so that outside taps do not cancel it, and is then reused. Its
        // cancel and dismiss callbacks only log.
        if (loadingDialog == null) {
            loadingDialog = new ProgressLoadingDialog.Builder()
                    .text(context.getString(R.string.loading)).canceledOnTouchOutside(false).build();
            loadingDialog.setDialogListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onCancel() {
                    MLog.debug(TAG, "onCancel");
                }

                @Override
                public void onDismiss() {
                    MLog.debug(TAG, "onDismiss");
                }
            });
        }
        loadingDialog.showLoading((FragmentActivity) context, "MusicStore_download");
    }

    @SuppressLint("CheckResult")
    public final void clipMusic(MusicStoreInfoData data, String musicPath, int startTime, int dur) {
        if (clipper == null) {
            clipper = new MediaRecordWrapper();
        }
        // The media listener is installed when the Observable is subscribed, here and before the
        // clip starts, so each clip wires a new ClipProgressCallback to its own emitter.
        Observable<Float> observable = Observable.create(emitter -> clipper.setMediaListener(new ClipProgressCallback(this, emitter)));
        // Progress is applied on the main thread, and only while the dialog is attached. An error
        // shows a toast, then resets and hides the dialog. Completion finishes with the data. Each
        // subscription goes into disposables so release() can stop it.
        observable.observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> disposables.add(disposable))
                .subscribe(progress -> {
                    if(loadingDialog!=null&&loadingDialog.isAdded()){
                        loadingDialog.setProgress(progress);
                    }
                }, error -> {
                    ToastUtil.show(R.string.crop_music_fail);
                    if(loadingDialog!=null&&loadingDialog.isAdded()){
                        loadingDialog.setProgress(0);
                        loadingDialog.hide();
                    }
                }, () -> {
                    KLog.info(TAG, "clipmsuicsuccess===" + data.id);
                    finishWithMusic(data);
                });
        // The output path is stored on the data before configure is called, so the data handed to
        // finishWithMusic on completion carries it. The start goes to configure in seconds, so
        // 1500 becomes 1.5f.
        data.musiClipPath = getClipPath(musicPath, startTime, dur);
        clipper.configure(musicPath, startTime / 1000f, dur, data.musiClipPath);
    }

    /**
     * The result depends only on storage: a fixed file name from StorePathUtils, or the same name
     * under the app root directory when that call throws IOException.
     */
    public final String getClipPath(String path,int startTime, int dur) {
        try {
            return StorePathUtils.createFilePath("musicstore", "template_clip.wav");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  new File(BasicConfig.getInstance().getRootDir(), "template_clip.wav").getAbsolutePath();
    }

    public final void finishWithMusic(MusicStoreInfoData data) {
        // Preview playback is turned off, with play set to false, before the screen is left.
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).playMusic("", false);
        Intent intent = new Intent();
        data.isFromLocal = true;
        intent.putExtra("music_info", data);
        intent.putExtra("music_start_time", 0);
        // The record duration is the service's duration for the file divided by 1000, so 183000
        // becomes 183. The start time is always 0.
        intent.putExtra("music_record_duration", ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).getDuration(data.musicPath) / 1000);
        // Nothing is started or finished unless the context is a BaseActivity, but the statistics
        // report below still runs.
        if (context != null && context instanceof BaseActivity) {
            // When the source is main or push, the recording activity is opened by class name with
            // source 99 and this screen closes. Any other source, including null, returns the data
            // as the activity result.
            if (source != null && (source.equals("music_from_main") || source.equals("music_from_push"))) {
                intent.setClassName(BasicConfig.getInstance().getAppContext(), "com.bi.minivideo.main.camera.record.RecordActivity");
                intent.putExtra("source_from", "99");
                ((BaseActivity) context).startActivity(intent);
                ((BaseActivity) context).finish();
            } else {
                ((BaseActivity) context).setResult(Activity.RESULT_OK, intent);
                ((BaseActivity) context).finish();
            }
        }
        MusicStatistics.reportLocalMusicUse(source, data.name);
    }

    public void setSource(String source) {
        this.source = source;
    }

}
