/*
 * Music store screen. onCreate reads the record duration, source path and default nav id from the
 * intent, sets flags on the shared music store core, and builds a pager with two fixed tabs: local
 * music and a featured list. @Subscribe handlers either open the clip dialog or launch the
 * category screen for request code 33. A choice from that screen, or a finished clip through
 * onMusicProgress, then either starts the record screen or is returned to the caller, and the
 * activity finishes. onDestroy resets the core's play and clip state and drops the adapter's
 * fragment cache.
 */
package com.bi.musicstore.music.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.viewpager.SelectedViewPager;
import com.bi.musicstore.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import app.common.callback.MusicNavItem;
import app.common.callback.MusicSelectListener;
import app.music.store.MusicStatistics;
import app.music.store.event.BooleanStateEvent;
import app.music.store.event.MusicInfoEvent;
import app.music.store.event.NavItemEvent;
import app.music.store.event.PlayStateEvent;
import app.music.holder.MusicStoreCloseListener;
import app.module.music.store.holder.MusicStoreNetworkResetClickListener;
import app.music.holder.MusicStorePageChangeListener;
import app.music.holder.MusicStoreSearchClickListener;
import app.music.holder.MusicStoreUploadListener;
import app.handler.MessageDispatcher;
import app.service.ServiceLocator;
import com.gyf.barlibrary.ImmersionBar;
import log.util.KLog;

import java.util.ArrayList;
import java.util.List;

import app.framework.annotation.Subscribe;

/**
 * @Description 音乐列表界面
 */
public class MusicStoreActivity extends BaseActivity implements MusicSelectListener {

    public SlidingTabLayout tabLayout;
    public ImmersionBar statusBarConfig;
    public MusicStorePagerAdapter pagerAdapter;

    public SelectedViewPager viewPager;
    /**
     * Pager position chosen by selectDefaultTab; it stays 0 until that runs.
     */
    public int currentIndex = 0;

    public boolean flag = false;
    public View internetStateView;

    public int recordDuration;

    public MusicClipCompoent clipComponent;
    public String musicFromPath;

    /**
     * Nav item id taken from the intent; -1 when the extra is absent, so selectDefaultTab falls
     * back to the item with id 1.
     */
    public int defaultNavigateId = -1;

    /**
     * Runs at the end of onDestroy; it empties the adapter's lists and drops this activity's pager
     * reference.
     */
    public void clearEnv() {
        KLog.info("MusicStoreActivity", "clean musicStore env");
        if (pagerAdapter != null) {
            pagerAdapter.clearEnv();
        }
        if (viewPager != null) {
            viewPager = null;
        }
    }

    @Override
    public void onMusicSelected(MusicStoreInfoData musicInfo, int requestCode) {
    }

    public String getMusicFromPath() {
        return musicFromPath;
    }

    public int getRecordDuration() {
        return recordDuration;
    }

    public final void initStatusBar() {
        // 初始化状态栏
        statusBarConfig = ImmersionBar.with(this);
        statusBarConfig.statusBarDarkFont(true);
        statusBarConfig.fitsSystemWindows(true);
        statusBarConfig.flymeOSStatusBarFontColor(R.color.ms_color_666);
        statusBarConfig.statusBarColor(R.color.white);
        // Below Android M the second statusBarColor() call replaces the white value with the half-transparent
        // color resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            statusBarConfig.statusBarColor(R.color.ms_color_status_bar_half_transparent);
        }
        statusBarConfig.init();
    }

    public final void initTitleBar() {
        findViewById(R.id.titlebar_left).setOnClickListener(new MusicStoreCloseListener(this));
        //  右边是选择本地音乐入口
        findViewById(R.id.titlebar_right).setOnClickListener(view -> {
            // Storage permissions are requested before the upload listener runs, while the usage
            // statistic is reported on every click whether or not access is granted.
            requestPermissionsWithCallback(new MusicStoreUploadListener(MusicStoreActivity.this),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            MusicStatistics.reportEditMusicUse(musicFromPath);
        });
        ((TextView) findViewById(R.id.music_search_tv)).setOnClickListener(new MusicStoreSearchClickListener(MusicStoreActivity.this));
    }

    public final void initViews() {
        internetStateView = findViewById(R.id.internet_state);
        internetStateView.setOnClickListener(new MusicStoreNetworkResetClickListener(MusicStoreActivity.this));

        initTitleBar();
        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.view_indicator);
        pagerAdapter = new MusicStorePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one attached instead of recreating
        // them on swipe.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
        // The default tab is selected after the tab layout is bound, but before the page change
        // listener is attached, so this first selection never reaches that listener.
        selectDefaultTab(pagerAdapter.getNavItems());
        viewPager.setOnPageChangeListener(new MusicStorePageChangeListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 33 is the request code that onOpenMusicNavTab passes to
        // MusicStoreCategoryActivity.start; its OK result is forwarded unchanged to this screen's
        // caller, and this screen closes.
        if (33 == requestCode && resultCode == Activity.RESULT_OK) {
            KLog.info("MusicStoreActivity", "musicStoreActivityResult==");
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why both calls
        // come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_musicstore);
        initStatusBar();

        // Falls back to 20 when the caller passes no duration.
        recordDuration = getIntent().getIntExtra("record_duration", 20);
        musicFromPath = getIntent().getStringExtra("music_from_path");
        defaultNavigateId = getIntent().getIntExtra("music_default_navigate_id", -1);

        //判断音乐是否需要实时裁剪
        if (!TextUtils.isEmpty(musicFromPath) && (musicFromPath.equalsIgnoreCase("music_from_template")
                || musicFromPath.equalsIgnoreCase("music_from_flow_image"))) {
            // Real-time clipping is turned on only for the template and flow-image sources,
            // matched case-insensitively; every other source, including null or empty, explicitly
            // sets it false so the core does not keep an earlier value.
            ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).setNeedRealClip(true);
        } else {
            ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).setNeedRealClip(false);
        }

        initViews();
        // Auto-play after download stays on for this screen's lifetime; onDestroy switches it back
        // off.
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).setEnableAutoPlayAfterDownloaded(true);
        MusicStatistics.reportTemplateMusicSource(musicFromPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).resetCachedMusicState();
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).setEnableAutoPlayAfterDownloaded(false);
        // When the source is the edit screen the play state is kept; every other source releases
        // it.
        if (!("music_from_edit".equals(musicFromPath))) {
            ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).releasePlayState();
        }
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).setNeedRealClip(false);
        clearEnv();
        if (statusBarConfig != null) {
            statusBarConfig.destroy();
        }
    }

    @Subscribe
    public void onMusicClipResponse(MusicInfoEvent event) {
        MusicStoreInfoData musicInfo = event.getInfo();
        // Events without music info or with an empty musicPath are ignored, so no dialog opens for
        // them.
        if (musicInfo != null && !StringUtils.isEmpty(musicInfo.musicPath)) {
            MLog.info("MusicStoreActivity", "jdoe-musicstore onMusicClipResponse musicPath = " + musicInfo.musicPath);
            clipComponent = MusicClipCompoent.newInstance(musicInfo, recordDuration, this, true, 0, musicFromPath);
            if (!clipComponent.isAdded()) {
                clipComponent.show(getSupportFragmentManager(), "MusicClipCompoent");
            }
        }
    }

    @Subscribe
    public void onOpenMusicNavTab(NavItemEvent musicNavTabEvent) {
        MusicNavItem item = musicNavTabEvent.getItem();
        if (item != null) {
            MLog.info("MusicStoreActivity", "onOpenMusicNavTab musicPath = " + item.id + " " + item.name);

            //跳转二级页面前停止播放
            ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).playMusic(false);

            // After stopping playback, a NORMAL play state and a false BooleanStateEvent are
            // posted to other subscribers before the category screen opens.
            MessageDispatcher.dispatcher.post(new PlayStateEvent(0L, IMusicStoreClient.PlayState.NORMAL));
            MessageDispatcher.dispatcher.post(new BooleanStateEvent(false));

            MusicStatistics.reportNavTabClick(item.id + "");

            // Request code 33 matches the check in onActivityResult, so a pick made on the
            // category screen closes this screen too.
            MusicStoreCategoryActivity.start(this, 33, musicFromPath, recordDuration, item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, which restores playback with true after a 200 ms delay on the main
        // thread.
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).restorePlayMusic(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The internet state view is hidden only when the storage permission check passes;
        // otherwise it keeps its current visibility.
        if (checkStoragePermission()) {
            internetStateView.setVisibility(View.GONE);
        }
        //延迟恢复播放
        YYTaskExecutor.postToMainThread(() -> {
            ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).restorePlayMusic(true);
        }, 200);
    }

    @Override
    public void onMusicProgress(MusicStoreInfoData musicInfo, int cutSize, int recordDuration, int isClip) {
        if (musicInfo != null && musicInfo.isLocalMusic == 1) {
            MusicStatistics.reportLocalMusicCut(musicFromPath, musicInfo.name);
        }

        // Playback is stopped with an empty path before the result is built and the screen closes.
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).playMusic("", false);
        Intent intent = new Intent();

        if (musicInfo != null) {
            intent.putExtra("music_info", musicInfo);
        }
        // Negative start times and durations are left out of the intent, so receivers see those
        // extras as absent rather than negative.
        if (cutSize >= 0) {
            intent.putExtra("music_start_time", cutSize);
        }
        if (recordDuration >= 0) {
            intent.putExtra("music_record_duration", recordDuration);
        }

        //从主页或推送进入时直接打开录制页，否则把结果返回给调用方
        if ("music_from_main".equals(musicFromPath) || "music_from_push".equals(musicFromPath)) {
            // The record screen is started by class name with source_from "99"; on every other
            // path the intent is returned as this screen's result instead.
            intent.setClassName(getPackageName(), "com.bi.minivideo.main.camera.record.RecordActivity");
            intent.putExtra("source_from", "99");
            startActivity(intent);
        } else {
            setResult(RESULT_OK, intent);
        }
        // finish runs on both paths, and the usage statistic is reported after it and only when
        // music info is present.
        finish();
        if (musicInfo != null) {
            MusicStatistics.reportMusicUse(MusicStatistics.toSourceCode(musicFromPath), String.valueOf(musicInfo.id),
                    String.valueOf(isClip));
        }
    }

    /**
     * 默认选中栏目(标签)
     */
    public void selectDefaultTab(List<MusicNavItem> navItems) {
        // Takes the first item whose id matches defaultNavigateId, otherwise the first item with
        // id 1, otherwise keeps currentIndex, and then adds one. Example: with the two fixed items
        // (both id 0) and defaultNavigateId -1, nothing matches, so currentIndex goes from 0 to 1
        // and the featured tab opens. With defaultNavigateId 0, indexOf finds index 0, which also
        // becomes 1.
        if (viewPager != null) {
            int defaultTabIndex = -1, defaultNavTabIndex = -1;
            for (MusicNavItem item : navItems) {
                if (defaultNavigateId == item.id && defaultTabIndex < 0) {
                    defaultTabIndex = navItems.indexOf(item);
                }
                // 找不到指定栏目时回退到 id 为 1 的栏目
                if (1 == item.id && defaultNavTabIndex < 0) {
                    defaultNavTabIndex = navItems.indexOf(item);
                }
            }
            if (defaultTabIndex >= 0) {
                currentIndex = defaultTabIndex;
            } else if (defaultNavTabIndex >= 0) {
                currentIndex = defaultNavTabIndex;
            }
            if (navItems.size() > 0) {
                // This increment is applied whenever the list is non-empty, whether or not a match
                // was found.
                currentIndex++;
            }
            viewPager.setCurrentItem(currentIndex, true);
        }
    }

    /**
     * 一级Tab页的适配器
     */
    public class MusicStorePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds exactly the two fixed items added in the constructor; clearEnv nulls it, after
         * which getCount returns 0 and getItem returns a blank Fragment.
         */
        public List<MusicNavItem> navItems = new ArrayList<MusicNavItem>();
        /**
         * Both fixed items carry id 0, so getItem tells them apart by reference, not by id.
         */
        public final MusicNavItem localMusicItem = new MusicNavItem(0, MusicStoreActivity.this.getString(R.string.local_music_tab_name), "");
        public final MusicNavItem defaultMusicItem = new MusicNavItem(0, MusicStoreActivity.this.getString(R.string.default_music_tab_name), "");

        /**
         * Cache of fragments keyed by pager position, filled lazily by getItem.
         */
        public SparseArray<Fragment> fragments = new SparseArray<Fragment>();

        public MusicStorePagerAdapter(FragmentManager fm) {
            super(fm);
            navItems.add(0, localMusicItem);
            navItems.add(1, defaultMusicItem);
        }

        @Override
        public Fragment getItem(int position) {
            if (navItems != null) {
                MusicNavItem navItem = navItems.get(position);
                Fragment fragment = fragments.get(position);
                if (fragment == null) {
                    // Comparison is by identity with the two final fields; an item matching
                    // neither gets no fragment created.
                    if (navItem == localMusicItem) {
                        fragments.put(position, LocalMusicFragment.newInstance(musicFromPath));
                        fragment = fragments.get(position);
                    } else if (navItem == defaultMusicItem) {
                        fragments.put(position, MusicFeaturedFragment.newInstance(navItem));
                        fragment = fragments.get(position);
                    }
                }
                return fragment;
            } else
                return new Fragment();
        }

        public List<MusicNavItem> getNavItems() {
            // Returns a copy, so callers such as selectDefaultTab cannot change the adapter's
            // list.
            return new ArrayList<MusicNavItem>(navItems);
        }

        @Override
        public int getCount() {
            return navItems != null ? navItems.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return navItems.get(position).name;
        }


        /**
         * Clears and nulls both collections; the null checks make a second call do nothing.
         */
        public void clearEnv() {
            if (fragments != null) {
                fragments.clear();
                fragments = null;
                KLog.info("MusicStoreActivity", "clean musicStore fragments adapter env");
            }
            if (navItems != null) {
                navItems.clear();
                navItems = null;
            }
        }
    }
}
