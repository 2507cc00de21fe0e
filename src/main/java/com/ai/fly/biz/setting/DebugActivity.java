/*
 * Debug settings screen that lets a tester switch the server environment, pin a device-quality
 * value and open other debug screens. initViews binds the label and radio group and gets the
 * DebugSettingViewModel, so it has to run before setListeners and initData, which both use them.
 * initData shows the stored environment and quality, and the radio listener writes each new choice
 * back through the view model.
 */
package com.ai.fly.biz.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.R;
import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.biz.setting.local.LocalSettingActivity;
import com.ai.fly.view.AppToolbar;

import app.account.DebugSettingViewModel;
import common.infra.core.env.EnvSwitcher;
import app.ui.util.ToastUtil;

import org.jetbrains.annotations.Nullable;

public class DebugActivity extends BizBaseActivity {
    public TextView envText;
    public RadioGroup qualityGroup;

    public DebugSettingViewModel deviceConfig;

    public static void start(Context context) {
        Intent intent = new Intent(context, DebugActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.debug_activity;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        AppToolbar appToolbar = findViewById(R.id.toolbar);
        appToolbar.setTitle("调试设置");
        initToolbar(appToolbar);

        envText = findViewById(R.id.mTestSwitcherText);
        qualityGroup = findViewById(R.id.device_quality_rg);

        deviceConfig = ViewModelProviders.of(this).get(DebugSettingViewModel.class);
    }

    @Override
    public void setListeners() {
        // The checked button is mapped to a device-model string for setDebugQuality. The default
        // button maps to an empty string, and any other id also leaves config empty.
        qualityGroup.setOnCheckedChangeListener((group, checkedId) -> {
            String config = "";
            if (checkedId == R.id.high_config_device_btn) {
                config = "MI 8 SE";
            } else if (checkedId == R.id.low_config_device_btn) {
                config = "sm-j200g";
            } else if (checkedId == R.id.default_config_device_btn) {
                config = "";
            }

            deviceConfig.setDebugQuality(config);

        });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        refreshEnvText();

        // This reverses the listener's mapping. A stored value equal to neither model string,
        // including empty or null (TextUtils.equals accepts null), selects the default button.
        String config = deviceConfig.getDebugQuality();
        if (TextUtils.equals(config, "MI 8 SE")) {
            qualityGroup.check(R.id.high_config_device_btn);
        } else if (TextUtils.equals(config, "sm-j200g")) {
            qualityGroup.check(R.id.low_config_device_btn);
        } else {
            qualityGroup.check(R.id.default_config_device_btn);
        }
    }

    /**
     * Dispatches by clicked view id; ids not listed here fall through the switch and are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mTestSwitcherLayout:
                EnvSwitcher.switchEnv();
                // The label is refreshed right after switching so it shows the new setting, while
                // the toast warns that the running app only picks it up after a restart.
                refreshEnvText();
                ToastUtil.show("重启应用后才生效");
                break;

            case R.id.mTestRoomLayout:
                // An exception from starting the test room is printed and swallowed, so the debug
                // screen stays open.
                try {
                    VFlyTestRoomActivity.start(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.mDebugCountryLayout:
                LocalSettingActivity.start(this);
                break;
        }
    }

    public final void refreshEnvText() {
        if (EnvSwitcher.isTestEnv())
            envText.setText("测试环境");
        else
            envText.setText("正式环境");
    }
}
