/*
 * Hosts the music search screen. start launches it for a result with a record length and a source
 * tag; onCreate reads them back, adds the search fragment and registers with the event bus. A
 * MusicInfoEvent delivered to onMusicClipResponse opens the clip dialog with the activity as its
 * listener, and onMusicProgress turns the chosen clip into a RESULT_OK intent and closes the
 * screen.
 */
package com.bi.musicstore.music.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.musicstore.R;
import com.yy.mobile.util.FP;

import app.common.callback.MusicSelectListener;
import com.gyf.barlibrary.ImmersionBar;

import app.handler.EventBus;
import app.music.store.MusicStatistics;
import app.music.store.event.MusicInfoEvent;
import app.music.util.ClickThrottle;
import config.annotation.RuntimeMethodMarker;
import log.util.KLog;

public class MusicStoreSearchActivity extends BaseActivity implements MusicSelectListener {
    public static String TAG = "MusicStoreSearchActivity";
    public int recordDuration = 20;
    public String musicFromPath = "";
    public ImmersionBar statusBarConfig;

    public static void start(Activity activity, int requestCode, String from, int recordTime) {
        Intent intent = new Intent(activity, MusicStoreSearchActivity.class);
        intent.putExtra("record_duration", recordTime);
        intent.putExtra("music_from_path", from);
        activity.startActivityForResult(intent, requestCode);
    }

    public final void initStatusBar() {
        statusBarConfig = ImmersionBar.with(this);
        statusBarConfig.statusBarDarkFont(true);
        statusBarConfig.fitsSystemWindows(true);
        statusBarConfig.flymeOSStatusBarFontColor(R.color.ms_color_666);
        statusBarConfig.statusBarColor(R.color.white);
        // Below API 23, the white colour chosen above is replaced by a half-transparent one before
        // init applies the final settings.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            statusBarConfig.statusBarColor(R.color.ms_color_status_bar_half_transparent);
        }
        statusBarConfig.init();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_music);
        initStatusBar();
        EventBus.INSTANCE.register(this);
        Intent intent = getIntent();
        // A missing duration extra gives 20, while a missing path extra yields null, which
        // replaces the field's empty-string default.
        recordDuration = intent.getIntExtra("record_duration", 20);
        musicFromPath = intent.getStringExtra("music_from_path");
        MusicStoreSearchFragment searchFragment = MusicStoreSearchFragment.newInstance(musicFromPath, recordDuration);
        // After recreation the fragment manager restores the earlier fragment under this tag, so
        // the freshly built one is added only when none exists; otherwise it is discarded with an
        // error log.
        if (getSupportFragmentManager().findFragmentByTag("MusicStoreSearchFragment") == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, searchFragment, "MusicStoreSearchFragment").commitAllowingStateLoss();
        } else {
            KLog.error(TAG, "find tag not empty onCreate");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.INSTANCE.unregister(this);
        if (statusBarConfig != null) {
            statusBarConfig.destroy();
        }
    }

    /**
     * Events that arrive inside the click-throttle window, or that have no info or no local path,
     * are ignored. The clip length is the smaller of the record limit and the track: with
     * recordDuration 20, a track of 35 gives 20 and a track of 12 gives 12. The tag check stops a
     * second dialog from stacking on an open one.
     */
    @RuntimeMethodMarker
    public void onMusicClipResponse(MusicInfoEvent evt) {
        if (ClickThrottle.isFastClick()) return;
        MusicStoreInfoData info = evt.getInfo();
        if (info == null) return;
        if (FP.empty(info.musicPath)) return;
        if (getSupportFragmentManager().findFragmentByTag("MusicClipCompoent") == null) {
            MusicClipCompoent.newInstance(info, Math.min(recordDuration, info.musicDuration), this, true, 0).show(getSupportFragmentManager(), "MusicClipCompoent");
        }
        KLog.info(TAG, "onMusicClipResponse path:%s", info.musicPath);
    }

    @Override
    public void onMusicSelected(MusicStoreInfoData musicInfo, int from) {

    }

    /**
     * An extra is added only when it is present: a null info, or a negative start time or duration
     * such as -1, is left out of the result. The statistic gets the source as a string and the
     * music id, or an empty string when info is null, before finish returns the result to the
     * caller of start.
     */
    @Override
    public void onMusicProgress(MusicStoreInfoData info, int startTime, int duration, int source) {
        Intent intent = new Intent();
        intent.setClassName(MusicStoreSearchActivity.this, "com.bi.minivideo.main.camera.record.RecordActivity");
        if (info != null) {
            intent.putExtra("music_info", info);
        }
        if (startTime >= 0) {
            intent.putExtra("music_start_time", startTime);
        }
        if (duration >= 0) {
            intent.putExtra("music_record_duration", duration);
        }
        setResult(RESULT_OK, intent);
        MusicStatistics.reportMusicSearchCut(musicFromPath, "" + source, "" + (info != null ? info.id : ""));
        finish();
    }
}
