/*
 * Shared base for the app's activities. onCreate finishes at once when internal storage is low.
 * Otherwise it registers with MessageDispatcher, runs onSetupViews, defers onLateInit through two
 * posts, and in debuggable builds attaches a shake detector that opens an environment-settings
 * dialog. Permission requests go through requestPermissionsWithHandler, which stores the callback
 * and optional result handler in pending fields that onRequestPermissionsResult reads back. When a
 * denial is permanent, that request moves into the settings fields, and onActivityResult replays
 * it after the user returns from system settings. onDestroy unregisters, drops queued handler
 * work, clears input-method and gesture-boost references, and disposes Rx work.
 */
package com.bi.baseui.basecomponent;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bi.baseapi.service.login.ILoginService;
import com.bi.baseui.R;
import com.bi.baseui.detector.ShakeDetectorWrapper;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import app.common.api.event.ExitEvent;
import app.common.api.event.KickOffEvent;
import app.common.api.event.LoginFailEvent;
import e.f.flag.FlagMessage;
import app.config2.NetworkUtil;
import app.common.base.util.PermissionChecker;
import app.dialog2.TextDialogBuilder;
import app.ui.util.ToastUtil;
import config.annotation.RuntimeMethodMarker;
import log.util.KLog;
import app.handler.MessageDispatcher;
import app.service.ServiceLocator;

import kotlin.Unit;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class BaseActivity extends RxAppCompatActivity {
    public static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Static and shared by every instance, filled once by initHuaWeiGestureBoost. Both stay null
     * when the reflective lookup fails; the catch in fixHuaWeiMemoryLeak then absorbs the
     * resulting exception.
     */
    public static Field gestureContextField;
    public static Object gestureBoostManager;
    /**
     * Set true after super.onResume and false before super.onPause. onKickOff and onLoginFail only
     * act while it is true.
     */
    public boolean resumed = false;
    /**
     * 从设置页返回后需重新请求权限的回调
     */
    public PermissionCallback settingsCallback;
    /**
     * Callback and handler for the request currently in flight with code 202. They are cleared
     * after onGranted or once a denial has been handled.
     */
    public PermissionCallback pendingCallback;
    public PermissionResultHandler settingsResultHandler;
    public PermissionResultHandler pendingResultHandler;
    /**
     * Set together with settingsCallback and settingsResultHandler when a permission is
     * permanently denied. All three are cleared together after the replay in onActivityResult.
     */
    public String[] settingsPermissions;
    /**
     * Main-looper handler that runs the deferred init. onDestroy removes all its callbacks, so a
     * still-queued runDeferredInit does not run after destruction.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public boolean initialized = false;
    public Context activityContext;
    public AlertDialog envSettingDialog;

    public io.reactivex.disposables.CompositeDisposable disposable;

    public void disposeRequests() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Returns true when a permission is missing and a dialog was shown. Camera is checked first,
     * so with both permissions missing only the camera message appears.
     */
    public final boolean checkCameraAndMic(boolean compat) {
        boolean noCamera = !hasCameraPermission(compat);
        if (noCamera) {
            showConfirmDialog(getString(R.string.no_camera_permission), null);
            return true;
        }

        boolean noMic = !hasMicPermission();
        if (noMic) {
            showConfirmDialog(getString(R.string.no_mic_permission), null);
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isActivityAlive() {
        // isDestroyed exists only from API 17, so on older versions isFinishing alone decides.
        if (isFinishing()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return false;
        }
        return true;
    }

    /**
     * 请求相机权限，如果没有权限，弹出提示框
     *
     * @param context 上下文
     * @return true，如果权限不满足，且弹出了提示框
     */
    public static boolean requestCameraAndMicCheck(BaseActivity context, boolean compat) {
        return context.checkCameraAndMic(compat);
    }

    public boolean hasMicPermission() {
        return PermissionChecker.hasMicPermission();
    }

    /**
     * The shake callback in onCreate builds this once and reuses it. Confirming opens the
     * environment activity by class name within this activity's package.
     */
    public final AlertDialog createEnvSettingDialog() {
        return new AlertDialog.Builder(this)
                .setMessage("是否打开环境设置？")
                .setPositiveButton(
                        R.string.btn_confirm,
                        (dialog, which) -> {
                            Intent intent = new Intent();
                            intent.setClassName(BaseActivity.this, "com.bi.minivideo.env." +
                                    "EnvSettingActivity");
                            startActivity(intent);
                        }
                )
                .setNegativeButton(R.string.btn_cancel, (dialog, which) -> {

                })
                .create();
    }

    /**
     * 修复华为手机内存泄漏
     */
    public void fixHuaWeiMemoryLeak() {
        // Runs only on that manufacturer at API 24 or above, the same guard used by
        // initHuaWeiGestureBoost. It nulls the context held by the static gesture manager. Any
        // reflective failure is logged and ignored.
        if (!"HUAWEI".equals(Build.MANUFACTURER)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        try {
            Object context = gestureContextField.get(gestureBoostManager);
            if (context != null) {
                gestureContextField.set(gestureBoostManager, null);
            }
        } catch (Throwable t) {
            MLog.error("BaseActivity", "fixHuaWeiMemoryLeak t:" + t);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 203 is the one showSettingsDialog uses, so this branch runs when the user comes
        // back from the app's system settings page, whatever the resultCode. The saved request is
        // replayed, and it grants at once if the user enabled the permissions there. The settings
        // fields are then cleared so a later result cannot replay it again.
        if (requestCode == 203) {
            if (settingsCallback != null && settingsPermissions.length > 0) {
                requestPermissionsWithHandler(settingsCallback, settingsResultHandler, settingsPermissions);
                settingsCallback = null;
                settingsResultHandler = null;
                settingsPermissions = null;
            }
        }
    }

    @RuntimeMethodMarker
    public void onAppForegroundStateChanged(FlagMessage msg) {
        MLog.debug("BaseActivity", "onAppForegroundStateChanged:" + msg);
        boolean unReadFlag = msg.unReadFlag;
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With less than 524288 bytes of internal storage, the activity toasts and finishes before
        // registering or running setup. onSetupViews and onLateInit then never run for this
        // instance.
        boolean enoughStorage = hasEnoughStorage();
        if (!enoughStorage) {
            Toast toast = Toast.makeText(getApplicationContext(),
                    getString(R.string.low_space_warning),
                    Toast.LENGTH_SHORT);
            ToastUtil.prepare(toast);
            toast.show();
            finish();
            return;
        }

        // Paired with the unregister call in onDestroy.
        MessageDispatcher.dispatcher.register(this);
        activityContext = this;
        initHuaWeiGestureBoost();
        onSetupViews();
        // The decor-view post waits until the view is attached, and it then queues runDeferredInit
        // on the main handler behind the work already there. The result is that onLateInit runs
        // after onCreate has returned.
        getWindow().getDecorView().post(() -> handler.post(this::runDeferredInit));

        // Only in debuggable builds and while the stored switch is on, which defaults to true. The
        // callback creates the dialog once and shows it unless it is already visible. It returns
        // Unit.INSTANCE because the listener is a Kotlin function type.
        if (BasicConfig.getInstance().isDebuggable() && CommonPref.instance().getBoolean("shake_dectector_switch", true)) {
            new ShakeDetectorWrapper(this, () -> {
                if (envSettingDialog == null) {
                    envSettingDialog = createEnvSettingDialog();
                }
                if (!envSettingDialog.isShowing()) {
                    envSettingDialog.show();
                }
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    @CallSuper
    public void onDestroy() {
        // Unregistering comes first so no dispatched event reaches the dying activity, and queued
        // handler work is dropped. Reference cleanup runs before super.onDestroy, while Rx
        // disposal runs after it.
        MessageDispatcher.dispatcher.unregister(this);
        handler.removeCallbacksAndMessages(null);
        clearInputMethodReferences();
        fixHuaWeiMemoryLeak();
        super.onDestroy();
        disposeRequests();
    }

    @RuntimeMethodMarker
    public void onExitApplication(ExitEvent event) {
        // The guard means a second exit event after finish has started does not call finish again.
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Subclass hook, called for every kick-off event before the resumed check, so it runs even
     * when this activity is in the background.
     */
    public void onKickOffReceived(KickOffEvent event) {
    }

    @RuntimeMethodMarker
    public void onKickOff(KickOffEvent event) {
        onKickOffReceived(event);
        // Only an alive, resumed activity goes further. Background activities that also received
        // the event stop after the hook.
        if (isActivityAlive() && isActivityResumed()) {
            ILoginService loginService = ServiceLocator.registry.getService(ILoginService.class);
            if (loginService != null) {
                com.yy.mobile.util.ImeUtil.hideIME(this);
            }
        }
    }

    /**
     * Subclass hook, called for every login-fail event regardless of lifecycle state.
     */
    public void onLoginFailReceived(LoginFailEvent event) {
    }

    @RuntimeMethodMarker
    public void onLoginFail(LoginFailEvent event) {
        onLoginFailReceived(event);
        // As in onKickOff, only an alive, resumed activity acts. It hides the keyboard and passes
        // the error code and message to the login service, and it does nothing more when no
        // ILoginService is registered.
        if (isActivityAlive() && isActivityResumed()) {
            ILoginService loginService = ServiceLocator.registry.getService(ILoginService.class);
            if (loginService != null) {
                com.yy.mobile.util.ImeUtil.hideIME(this);
                loginService.doLoginFail(this, event.errorCode, event.errorMessage);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        MLog.info("BaseActivity", this + " onNewIntent() intent = " + intent);
        super.onNewIntent(intent);
    }

    public Toast toast;

    @Override
    public void onPause() {
        // The flag drops before super.onPause, the mirror of onResume setting it after super. Any
        // toast stored in the toast field is cancelled here.
        resumed = false;
        super.onPause();
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * 权限回调的结果接受者 有返回操作结果
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限组
     * @param grantResults 权限回复的结果组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 202 is the code sent by requestRuntimePermissions; other codes go to the superclass.
        // When a custom result handler is set, it decides whether the request counts as granted.
        // Otherwise every entry must be granted, and an empty result counts as denied.
        if (requestCode == 202) {
            boolean granted;
            if (pendingResultHandler != null) {
                granted = pendingResultHandler.handleResult(permissions, grantResults);
            } else {
                granted = allGranted(grantResults);
            }
            if (granted) {
                KLog.info("BaseActivity", " onPermisssResults true" + pendingCallback);
                if (pendingCallback != null) {
                    pendingCallback.onGranted();
                    pendingCallback = null;
                    pendingResultHandler = null;
                }
            } else {
                KLog.info("BaseActivity", " onPermisssResults false" + pendingCallback);
                if (pendingCallback != null) {
                    pendingCallback.onDenied();
                    //show settings dialog when user denied the request and never shows the dialog again.
                    for (String permission : permissions) {
                        if (ContextCompat.checkSelfPermission(BaseActivity.this, permission) == PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, permission)) {
                            continue;
                        }

                        settingsCallback = pendingCallback;
                        settingsPermissions = permissions;
                        settingsResultHandler = pendingResultHandler;
                        showSettingsDialog();
                        break;
                    }

                    // Cleared on every denial, even when no settings dialog was shown, so a later
                    // 202 result finds no pending callback.
                    pendingCallback = null;
                    pendingResultHandler = null;
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        // An IllegalArgumentException from the superclass's onResume is logged rather than
        // rethrown, and the activity is still marked resumed.
        try {
            super.onResume();
        } catch (IllegalArgumentException e) {
            KLog.errorWithCause("BaseActivity", "onResume error", e);
        }
        resumed = true;
    }

    /**
     * Hook called from onCreate after registration and before the deferred init. It is skipped
     * entirely when onCreate finishes for low storage.
     */
    public void onSetupViews() {
    }

    public void clearInputMethodReferences() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // These names are matched against the fields declared by the InputMethodManager class. A
        // name absent on the running platform matches nothing and is simply ignored.
        clearViewReferences(imm, Arrays.asList("mCurRootView", "mServedView", "mNextServedView"));
    }

    public final void initHuaWeiGestureBoost() {
        if (!"HUAWEI".equals(Build.MANUFACTURER)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        // The lookup happens once per process because the fields are static. If either field is
        // still null, for example after a failed attempt, the next activity's onCreate tries
        // again.
        if (gestureContextField != null && gestureBoostManager != null) {
            return;
        }

        try {
            Class gestureBoostManagerClass = Class.forName("android.gestureboost.GestureBoostManager");
            Field gestureBoostInstanceField = gestureBoostManagerClass.getDeclaredField("sGestureBoostManager");
            gestureBoostInstanceField.setAccessible(true);
            // The field is static, so get ignores its argument and returns the singleton instance.
            gestureBoostManager = gestureBoostInstanceField.get(gestureBoostManagerClass);
            gestureContextField = gestureBoostManagerClass.getDeclaredField("mContext");
            gestureContextField.setAccessible(true);
        } catch (Throwable t) {
            MLog.error("BaseActivity", "initHuaWeiGestureBoostManagerClassContextField t:" + t);
        }
    }

    public boolean hasEnoughStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Bytes free equal block size times available blocks. For example, 4096-byte blocks with
        // 100 free give 409600, which is below 524288, so the check returns false.
        long availableStorage = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();  // Space in internal storage
        boolean isInternalStorageReady = availableStorage >= 524288L;

        MLog.debug("BaseActivity", "isInternalStorageReady():" + isInternalStorageReady + ", availableStorage = " + availableStorage);
        return isInternalStorageReady;
    }

    public boolean checkStoragePermission() {
        return NetworkUtil.hasStorage(this);
    }

    /**
     * Also logs the code-203 launch made by showSettingsDialog, since that call goes through this
     * override.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        MLog.info("BaseActivity", "startActivityForResult :  %s -> %s", this, intent.getComponent());
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    /**
     * Final entry point for the init deferred from onCreate. Subclasses extend onLateInit instead.
     */
    public final synchronized void runDeferredInit() {
        onLateInit();
    }

    /**
     * Runs once per successful onCreate, on the main thread, after the view is attached.
     */
    @CallSuper
    public void onLateInit() {
    }

    /**
     * 设置全屏
     */
    public void setFullScreen() {
        // The window flag hides the status bar on all versions. From API 19 the decor view also
        // requests sticky immersive mode with hidden navigation, and layout extends under the
        // bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }


    /**
     * A PermissionCallback that is notified just before the system request is sent.
     * requestPermissionsWithHandler never calls it when everything is already held or the API is
     * below 23.
     */
    public interface PreRequestCallback extends PermissionCallback {
        public void onBeforeRequest();

    }

    /**
     * Confirm opens this app's system details page with code 203, which onActivityResult uses to
     * replay the saved request. Cancel only closes the dialog and leaves the settings fields set.
     */
    public final void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.allow_permission_in_setting_hint)
                .setPositiveButton(R.string.btn_confirm, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent, 203);
                })
                .setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
                });
        builder.create().show();

    }

    // Clears the named fields of source that still hold a view attached to this activity
    public void clearViewReferences(Object source, List<String> fields) {
        // Only fields declared on source's own class are scanned, not inherited ones. A view
        // belongs here when its context is this activity, or a ContextWrapper whose base context
        // is this activity. A failure on one field is printed, and the loop continues with the
        // rest.
        if (source == null || fields == null || fields.isEmpty()) {
            return;
        }

        Field[] fieldArray = null;
        if (source.getClass() != null) {
            fieldArray = source.getClass().getDeclaredFields();
        }
        if (fieldArray == null || fieldArray.length <= 0) {
            return;
        }

        for (Field field : fieldArray) {
            if (fields.contains(field.getName())) {
                try {
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }

                    Object mner = field.get(source);
                    if (mner != null && mner instanceof View) {
                        View view = (View) mner;
                        if (view.getContext() == this) {
                            field.set(source, null);
                        } else if (view.getContext() instanceof ContextWrapper) {
                            if (((ContextWrapper) view.getContext()).getBaseContext() == this) {
                                field.set(source, null);
                            }
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
    }

    /**
     * 需要运行时请求的权限
     *
     * @param params 请求的权限组
     */
    public void requestRuntimePermissions(String... params) {
        // Code 202 routes the answer to onRequestPermissionsResult. When this is called directly,
        // no callback is stored, so the result is only logged.
        ActivityCompat.requestPermissions(BaseActivity.this, params, 202);
    }

    /**
     * 权限回调接口
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Lets a caller decide from the raw arrays whether a request counts as granted, replacing the
     * all-granted rule. The handler is carried through the settings round trip along with the
     * callback.
     */
    public interface PermissionResultHandler {
        boolean handleResult(@NonNull String[] permissions, @NonNull int[] grantResults);
    }

    public void requestPermissionsWithCallback(PermissionCallback permissionCallback,
                                               @NonNull String... permissions) {
        requestPermissionsWithHandler(permissionCallback, null, permissions);
    }

    public void requestPermissionsWithHandler(PermissionCallback permissionCallback,
                                              PermissionResultHandler resultHandler,
                                              @NonNull String... permissions) {
        // A null or empty list returns without ever calling the callback. The callback and handler
        // are stored before the shortcut check so that both paths use the same fields.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        pendingCallback = permissionCallback;
        pendingResultHandler = resultHandler;

        // Below API 23 permissions are granted at install time. In that case, or when all are
        // already held, onGranted runs synchronously and the pending fields are cleared. Otherwise
        // the pre-request hook fires and the system dialog is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || hasPermissions(permissions)) {
            if (pendingCallback != null) {
                pendingCallback.onGranted();
                pendingCallback = null;
                pendingResultHandler = null;
            }
            return;
        }

        if (permissionCallback instanceof PreRequestCallback) {
            PreRequestCallback preRequestCallback = (PreRequestCallback) permissionCallback;
            preRequestCallback.onBeforeRequest();
        }
        requestRuntimePermissions(permissions);
    }


    public interface ActionListener {
        void onConfirm();

        void onCancel();
    }



    public void showConfirmDialog(String content, TextDialogBuilder.Builder.ConfirmListener confirmListener) {
        showConfirmDialogCancelable(content, true, confirmListener);
    }

    /**
     * The cancelable flag only controls closing on an outside touch. The cancel button is always
     * hidden, so the single confirm button carries the listener, which checkCameraAndMic passes as
     * null.
     */
    public void showConfirmDialogCancelable(String content, boolean cancelable, TextDialogBuilder.Builder.ConfirmListener confirmListener) {

        TextDialogBuilder dialogBuilder = new TextDialogBuilder.Builder()
                .title(content)
                .canceledOnTouchOutside(cancelable)
                .confirmText(getString(R.string.btn_confirm))
                .confirmListener(confirmListener)
                .hideCancel(true)
                .build();

        dialogBuilder.show(this);
    }



    public boolean hasCameraPermission(boolean compat) {
        return PermissionChecker.hasCameraPermission(compat);
    }


    public boolean hasPermissions(String... params) {
        boolean result = true;
        for (String permission : params) {
            // Stops at the first permission not granted. Below API 23 the check is skipped, and an
            // empty array also yields true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        return result;
    }

    public boolean allGranted(@NonNull int[] grantResults) {
        // An empty result array counts as not granted; otherwise every entry must equal
        // PERMISSION_GRANTED.
        if (grantResults.length < 1) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
