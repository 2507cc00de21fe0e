/*
 * Debug test room screen whose single button opens VenusImageActivity. initViews runs the base
 * setup, then binds the button and toolbar. onCreate stores a self reference after the base
 * onCreate. A TestRoomHandler is created with this activity, and onActivityResult only passes
 * results on to the base class.
 */
package com.ai.fly.biz.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import androidx.annotation.Nullable;

import com.ai.fly.R;
import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.biz.venus.VenusImageActivity;

import app.base.LoadingView;
import app.account.TestRoomHandler;

import org.jetbrains.annotations.NotNull;

public class VFlyTestRoomActivity extends BizBaseActivity implements View.OnClickListener {

    public Button enterButton;

    public final int requestCode = 1000;
    public final int fallbackCode = 999;

    public byte[] cacheBytes = null;
    public byte[] extraBytes = null;

    public Context self;
    /**
     * Constructed with this activity during field initialization, which happens before onCreate
     * runs.
     */
    public Handler handler = new TestRoomHandler(this);

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, VFlyTestRoomActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_test_room;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
    }

    @NotNull
    @Override
    public LoadingView getToolbarDelegate() {
        return null;
    }

    @Override
    public void initViews(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // The base initViews runs first, so its setup is done before this screen binds its own
        // views.
        super.initViews(savedInstanceState);

        enterButton = findViewById(R.id.bottom_btn1);
        enterButton.setOnClickListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar(toolbar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The view is compared by reference with the bound button, so only that button opens the
        // image screen.
        if (v == enterButton) {
            VenusImageActivity.start(this);
        }
    }
}
