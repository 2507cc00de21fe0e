package com.ai.fly.biz.setting;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.ai.fly.R;
import com.ai.fly.biz.base.BizBaseActivity;

import app.account.SettingFragment;

import org.jetbrains.annotations.Nullable;

/**
 * Settings screen, opened from the Me tab: a toolbar over SettingFragment.
 */
public class SettingActivity extends BizBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.setting_title);
        initToolbar(toolbar);

        // A recreated screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.setting_container, SettingFragment.newInstance())
                    .commit();
        }
    }
}
