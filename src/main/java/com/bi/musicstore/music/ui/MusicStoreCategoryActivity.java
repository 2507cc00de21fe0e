/*
 * Category screen that hosts a single MusicStoreTypeFragment for the nav item passed to start().
 * It is opened for a result, and its choice goes back to the opener. onCreate registers with the
 * dispatcher, which delivers MusicInfoEvent to onMusicClipResponse to show the clip dialog.
 * onMusicProgress then puts the chosen music, start time and duration into a result intent and
 * finishes. onDestroy unregisters from the dispatcher.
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

import app.common.callback.MusicNavItem;
import app.common.callback.MusicSelectListener;
import app.music.store.event.MusicInfoEvent;
import app.music.util.ClickThrottle;
import app.handler.MessageDispatcher;
import com.gyf.barlibrary.ImmersionBar;
import log.util.KLog;

import app.framework.annotation.Subscribe;

/**
 * 栏目(标签)界面，现在只作为一个容器，载体
 */
public class MusicStoreCategoryActivity extends BaseActivity implements MusicSelectListener {

    /**
     * Log tag used by onCreate and onMusicClipResponse.
     */
    public static String TAG = "MusicStoreSearchActivity";
    public ImmersionBar statusBarConfig;
    public int recordDuration = 20;
    public String musicFromPath = "";
    public MusicNavItem navItem = null;

    /**
     * The extra keys written here are read back in onCreate, with the nav item stored as a
     * Parcelable under "nav_id"; the result reaches the opener's onActivityResult with the given
     * requestCode.
     */
    public static void start(Activity activity, int requestCode, String musicFromPath, int recordDuration, MusicNavItem navItem) {
        Intent intent = new Intent(activity, MusicStoreCategoryActivity.class);
        intent.putExtra("record_duration", recordDuration);
        intent.putExtra("music_from_path", musicFromPath);
        intent.putExtra("nav_id", navItem);
        activity.startActivityForResult(intent, requestCode);
    }

    public final void initStatusBar() {
        // 初始化状态栏
        statusBarConfig = ImmersionBar.with(this);
        statusBarConfig.statusBarDarkFont(true);
        statusBarConfig.fitsSystemWindows(true);
        statusBarConfig.flymeOSStatusBarFontColor(R.color.ms_color_666);
        statusBarConfig.statusBarColor(R.color.white);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            statusBarConfig.statusBarColor(R.color.ms_color_status_bar_half_transparent);
        }
        statusBarConfig.init();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_music);
        initStatusBar();
        // Paired with the unregister(this) call in onDestroy.
        MessageDispatcher.dispatcher.register(this);

        // Falls back to 20 when the extra is missing, matching the field's initial value.
        recordDuration = getIntent().getIntExtra("record_duration", 20);

        navItem = (MusicNavItem) getIntent().getParcelableExtra("nav_id");

        musicFromPath = getIntent().getStringExtra("music_from_path");


        MusicStoreTypeFragment fragment = MusicStoreTypeFragment.newInstance(navItem, musicFromPath, recordDuration);

        // A fragment is built on every create but added only when none with this tag exists yet,
        // so a recreated activity keeps the one the fragment manager restored.
        if (getSupportFragmentManager().findFragmentByTag(MusicStoreTypeFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, MusicStoreTypeFragment.TAG)
                    .commitAllowingStateLoss();
        } else {
            KLog.debug(TAG, "find tag not empty onCreate");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageDispatcher.dispatcher.unregister(this);
        if (statusBarConfig != null) {
            statusBarConfig.destroy();
        }
    }

    @Subscribe
    public void onMusicClipResponse(MusicInfoEvent musicInfoEvent) {
        // Events arriving during the throttle window are dropped entirely, not queued.
        if (ClickThrottle.isFastClick()) return;

        MusicStoreInfoData musicInfo = musicInfoEvent.getInfo();
        if (musicInfo != null && !FP.empty(musicInfo.musicPath)) {
            // Looking the dialog up by tag keeps at most one clip dialog on screen at a time.
            if (getSupportFragmentManager().findFragmentByTag("MusicClipCompoent") == null) {
                // The clip length is the shorter of the record duration and the track length. For
                // example, with recordDuration 20, a 15-second track gives 15 and a 30-second
                // track gives 20.
                MusicClipCompoent.newInstance(musicInfo, Math.min(recordDuration, musicInfo.musicDuration), this, true, 0).show(getSupportFragmentManager(), "MusicClipCompoent");

            }
            KLog.info(TAG, "onMusicClipResponse path:%s", musicInfo.musicPath);
        }
    }

    @Override
    public void onMusicProgress(MusicStoreInfoData musicInfo, int musicPos, int recordDuration, int cutState) {
        Intent intent = new Intent();
        // The intent names the record screen but is never started here; it is only handed back
        // through setResult.
        intent.setClassName(this, "com.bi.minivideo.main.camera.record.RecordActivity");

        if (musicInfo != null) {
            intent.putExtra("music_info", musicInfo);
        }
        // Negative positions and durations are left out of the intent, so the opener sees those
        // extras as absent.
        if (musicPos >= 0) {
            intent.putExtra("music_start_time", musicPos);
        }
        if (recordDuration >= 0) {
            intent.putExtra("music_record_duration", recordDuration);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onMusicSelected(MusicStoreInfoData info, int requestCode) {

    }
}
