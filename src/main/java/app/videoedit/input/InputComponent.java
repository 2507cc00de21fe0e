/*
 * Base for one form input. The constructor takes a pair of activity request codes from a shared
 * counter, then calls createView and bindListeners; later, setBean stores the bean and calls
 * bindData. Owners inject the host fragment, media picker, resource dir, callback and chain
 * handler through setters before use. cancel and resume feed the component into its InputHandler
 * chain with the canceled flag set or cleared. showLoading and dismissLoading manage one lazily
 * created dialog on the host activity.
 */
package app.videoedit.input;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.annotation.NonNull;
import androidx.annotation.CallSuper;

import com.bi.baseapi.media.IMediaPicker;
import com.bi.basesdk.pojo.InputBean;

import app.dialog2.LoadingDialog2;

import java.io.Serializable;
import java.util.Map;

/**
 * 创建组件
 * 1、绑定布局 createView
 * 2、初始化 bindListeners
 * 3、绑定数据 bindData
 */

public abstract class InputComponent<T extends Serializable> {

    public Context context;

    /**
     * Subclasses match activity results against these two codes, which differ between instances
     * until the counter resets.
     */
    public short pickRequestCode;
    public short cropRequestCode;

    public final int position;

    /**
     * Static and shared by all instances; each constructor takes two values from it.
     */
    public static short requestCodeSeed = 501;


    public Fragment hostFragment;
    public IMediaPicker mediaPicker;
    public InputBean bean;
    public String resourceDir;
    public Map<String, Object> extras;
    public String reportTag;
    public String reportKey;
    public LoadingDialog2 loadingDialog;
    public TaskCallback callback;
    public InputHandler chainHandler;

    public InputComponent(@NonNull Context context, @NonNull ViewGroup container, int position) {
        // Only the application context is kept, so the component does not hold an Activity.
        this.context = context.getApplicationContext();
        this.position = position;

        //请求码接近 short 上限时重置
        if (requestCodeSeed + 1000 >= 32767) {
            requestCodeSeed = 501;
        }
        pickRequestCode = requestCodeSeed++;
        cropRequestCode = requestCodeSeed++;
        // createView and bindListeners run inside this constructor, before subclass field
        // initializers. Subclass fields set in them must have no initializers, or those
        // initializers would overwrite the values afterwards.
        createView(this.context, container);
        bindListeners(this.context);
    }

    public abstract void createView(@NonNull Context context, @NonNull ViewGroup container);

    public abstract void bindData(@NonNull InputBean inputBean);

    public abstract View getView();

    public abstract boolean validate(boolean showToast);

    public abstract void bindListeners(@NonNull Context context);

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onDetach() {

    }

    public void setBean(@NonNull InputBean bean) {
        // The bean is stored before bindData so implementations can call getBean().
        this.bean = bean;
        this.bindData(bean);
    }

    public void setReportInfo(@NonNull String reportTag, @NonNull String reportKey) {
        this.reportTag = reportTag;
        this.reportKey = reportKey;
    }

    @CallSuper
    public void setHostFragment(@NonNull Fragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    public void setMediaPicker(@NonNull IMediaPicker mediaPicker) {
        this.mediaPicker = mediaPicker;
    }

    public void setResourceDir(@NonNull String resourceDir) {
        this.resourceDir = resourceDir;
    }

    public void setExtras2(@NonNull Map<String, Object> params) {
        this.extras = params;

    }

    public void setChainHandler(@NonNull InputHandler inputHandler) {
        this.chainHandler = inputHandler;
    }

    public void setCallback(@NonNull TaskCallback callback) {
        this.callback = callback;
    }

    public final Context getContext2() {
        return context;
    }

    public int getPosition() {
        return this.position;
    }

    public short getPickRequestCode() {
        return pickRequestCode;
    }

    public short getCropRequestCode() {
        return cropRequestCode;
    }

    public IMediaPicker getMediaPicker() {
        return mediaPicker;
    }

    public Fragment getHostFragment() {
        return hostFragment;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public InputBean getBean() {
        return bean;
    }

    public String getResourceDir() {
        return resourceDir;
    }

    public void cancel() {
        if (chainHandler == null) {
            return;
        }

        // onStart fires first, then the chain runs with canceled set, so the final handler reports
        // the result as cancelled. Without a callback only the flag changes and the chain does not
        // run.
        if (callback != null) {
            callback.onStart();
        }
        chainHandler.canceled = true;
        if (callback != null) {
            chainHandler.handle(this, callback);
        }
    }

    public void resume() {
        if (chainHandler == null) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // Same as cancel but clears the flag, so the chain's final onResult receives false.
        chainHandler.canceled = false;
        if (callback != null) {
            chainHandler.handle(this, callback);
        }
    }

    public void setSelectData(T data) {
        // Ignored until a bean has been set.
        if (bean != null) {
            bean.selectData = data;
        }
    }


    public void showLoading(String message, DialogInterface.OnCancelListener cancelListener) {

        FragmentActivity activity = getHostFragment() == null ? null : getHostFragment().getActivity();

        // The dialog is created once and its message is set only then, so later calls reuse the
        // first message. Nothing is created if the activity is missing or finishing.
        if (loadingDialog == null) {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            loadingDialog = new LoadingDialog2();
            loadingDialog.setMessage(message);
        }
        if (activity != null) {
            loadingDialog.show(activity, "loading progress");
        }
    }

    public void dismissLoading() {
        Activity activity = getHostFragment() == null ? null : getHostFragment().getActivity();
        // Does nothing when there is no live activity or when the dialog is not showing.
        if (activity == null || activity.isFinishing() || loadingDialog == null || !loadingDialog.getShowsDialog()) {
            return;
        }

        loadingDialog.dismissDialog();
    }
}
