/*
 * Localization debug screen reached from the country row of DebugActivity. It shows tabs over a
 * ViewPager whose pages come from DebugPagerAdapter.
 */
package com.ai.fly.biz.setting.local;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.ai.fly.R;
import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.view.AppToolbar;
import com.google.android.material.tabs.TabLayoutEx;

import app.debug.setting.DebugPagerAdapter;

import org.jetbrains.annotations.Nullable;

public class LocalSettingActivity extends BizBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, LocalSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.local_setting_activity;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        AppToolbar appToolbar = findViewById(R.id.toolbar);
        appToolbar.setTitle("本地化设置");
        initToolbar(appToolbar);

        TabLayoutEx tabLayoutEx = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.content_vp);

        // The tab strip is tied to the pager first, and the pager gets its adapter second. The
        // adapter uses this activity's support fragment manager, so its pages are fragments owned
        // by this screen.
        tabLayoutEx.setupWithViewPager(viewPager, false);
        viewPager.setAdapter(new DebugPagerAdapter(getSupportFragmentManager()));
    }
}
