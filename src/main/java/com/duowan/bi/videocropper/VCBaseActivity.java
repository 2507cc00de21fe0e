/*
 * Fixes the startup order for its subclasses. onCreate first asks checkArguments; if it passes,
 * initView runs and then initData, and if it fails the activity finishes without either running.
 * It also has short-toast helpers for plain text and string resources.
 */
package com.duowan.bi.videocropper;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public abstract class VCBaseActivity extends AppCompatActivity {
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToastResource(@StringRes int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same savedInstanceState goes to all three hooks. initData always runs after
        // initView.
        if (checkArguments(savedInstanceState)) {
            initView(savedInstanceState);
            initData(savedInstanceState);
        } else {
            finish();
        }
    }

    public abstract void initView(@Nullable Bundle savedInstanceState);

    public abstract void initData(@Nullable Bundle savedInstanceState);

    public abstract boolean checkArguments(@Nullable Bundle savedInstanceState);
}
