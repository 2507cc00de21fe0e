/*
 * Hosts the resource selector. onCreate reads the ResourceConfig and request code written by
 * launch and finishes at once if the config is missing; otherwise it asks for storage permissions
 * through RequestPermissionHelper. The selector fragment is built from that config only when
 * showSelectorFragment runs. Results from child screens and permission prompts are routed back to
 * the fragment and the helper.
 */
package com.yy.bimodule.resourceselector.resource;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;

import com.yy.bimodule.resourceselector.R;

import app.ui.util.RequestPermissionHelper;
import app.ui.util.ToastUtil;
import app.resourceselector.ui.ResourceSelectorFragment;
import app.resourceselector.ui.StoragePermissionCallback;

public class ResourceSelectorActivity extends AppCompatActivity {
    public RequestPermissionHelper permissionHelper = null;
    public ResourceConfig config;
    public int requestCode = 0;
    public ResourceSelectorFragment selectorFragment;

    public final void requestStoragePermissions() {
        // The helper is created once and reused, so onActivityResult and
        // onRequestPermissionsResult reach the same instance that made the request.
        if (permissionHelper == null) {
            permissionHelper = new RequestPermissionHelper(this);
        }
        permissionHelper.requestPermissionsWithCallback(
                new StoragePermissionCallback(this),
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public final void showSelectorFragment() {
        // The null check means the fragment is added at most once, however often this runs.
        // commitAllowingStateLoss lets the commit go through even after the activity state is
        // saved, where commit() would throw.
        if (selectorFragment == null) {
            selectorFragment = ResourceSelectorFragment.newInstance(config, requestCode);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_layout, selectorFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For 102, a non-null result is passed to this screen's caller as RESULT_OK whatever
        // resultCode was, and the screen closes; a null intent leaves it open. For 100, the
        // fragment handles the result.
        if (requestCode == 102) {
            if (data == null) return;
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 100) {
            selectorFragment.onActivityResult(requestCode, resultCode, data);
        }

        // Every result also goes to the permission helper, whatever its request code.
        if (permissionHelper != null) {
            permissionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance at the press, and the activity only closes when there
        // is no fragment or the fragment leaves the press unhandled.
        if (selectorFragment == null || !selectorFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.brs_activity_selector);
        config = (ResourceConfig) getIntent().getSerializableExtra("config");
        if (config == null) {
            ToastUtil.show(R.string.rs_select_param_error, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        requestCode = getIntent().getIntExtra("request_code", 0);
        requestStoragePermissions();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back after the activity was stopped makes the fragment restart its loading.
        if (selectorFragment != null) {
            selectorFragment.restartLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 启动Resource选择页面
     *
     * @param activity the activity
     * @param config   资源选择配置信息
     * @param resultId 回调判断
     */
    public static void launch(Activity activity, ResourceConfig config, int resultId) {
        // resultId serves both as the request code and as the request_code extra that onCreate
        // reads. An Activity host gets the result in its own onActivityResult.
        Intent intent = new Intent(activity, ResourceSelectorActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("request_code", resultId);
        activity.startActivityForResult(intent, resultId);
    }

    /**
     * 启动Resource选择页面
     *
     * @param fragment the fragment
     * @param config   资源选择配置信息
     * @param resultId 回调判断
     */
    public static void launch(Fragment fragment, ResourceConfig config, int resultId) {
        // Returns silently when the fragment is null or not attached to a context, so nothing is
        // launched.
        if (fragment == null || fragment.getContext() == null) {
            return;
        }

        Intent intent = new Intent(fragment.getContext(), ResourceSelectorActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("request_code", resultId);
        fragment.startActivityForResult(intent, resultId);
    }

    /**
     * Static entry point used by StoragePermissionCallback.
     */
    public static void triggerShowFragment(ResourceSelectorActivity activity) {
        activity.showSelectorFragment();
    }
}
