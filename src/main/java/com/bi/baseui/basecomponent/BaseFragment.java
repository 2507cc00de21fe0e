/*
 * Base fragment providing a shared loading dialog, single-slot toasts, a network check, and
 * MessageDispatcher registration from onCreate to onDestroy. One LoadingDialog is built lazily and
 * reused. Both show methods dismiss it first and then show it against the host activity. onDestroy
 * hides the dialog and disposes pending Rx work.
 */
package com.bi.baseui.basecomponent;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bi.baseui.R;
import com.bi.baseui.dialog.LoadingDialog;

import app.account.event.LoginEvent;
import app.config2.NetworkUtil;
import app.ui.util.ToastUtil;
import app.widget.core.base.fragment.BitmapBlender;
import config.annotation.RuntimeMethodMarker;
import app.handler.MessageDispatcher;

public class BaseFragment extends BitmapBlender {


    public LoadingDialog loadingDialog;

    public Toast toast;

    public io.reactivex.disposables.CompositeDisposable disposable;

    /**
     * The cancelable flag only takes effect when the dialog is first built, because later calls
     * reuse the existing instance. For example, showLoading(true) after showBlockingLoading still
     * shows a dialog that ignores outside touches.
     */
    public synchronized void showLoading(boolean cancelable) {
        dismissLoadingDialog();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder().canceledOnTouchOutside(cancelable).build();
        }
        loadingDialog.showIfNotAdded(getActivity());
    }

    public void showToastResource(int res, int duration) {
        showToastWithGravity(res, duration, false);
    }

    /**
     * Returns false and requests a short toast when offline. The toast appears only if the
     * fragment is resumed.
     */
    public boolean checkNetworkAvailable() {
        boolean result = NetworkUtil.isNetworkAvailable(getContext());
        if (!result) {
            //toast when network is not capable
            showToastResource(R.string.str_network_not_capable, Toast.LENGTH_SHORT);
        }
        return result;
    }


    public final void dismissLoadingDialog() {

        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismissAllowingStateLoss();
    }

    public synchronized void hideLoading() {
        if (loadingDialog == null) {
            return;
        }

        dismissLoadingDialog();
    }

    public synchronized void showBlockingLoading() {
        dismissLoadingDialog();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder().canceledOnTouchOutside(false).build();
        }
        loadingDialog.showIfNotAdded(getActivity());
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageDispatcher.dispatcher.register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageDispatcher.dispatcher.unregister(this);
        // Dismisses the loading dialog and disposes Rx work as the fragment is destroyed.
        hideLoading();
        disposePendingRequests();
    }

    @RuntimeMethodMarker
    public void onLoginSuc(LoginEvent loginEvent) {

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    public void disposePendingRequests() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void showToastWithGravity(int res, int duration, boolean center) {
        // Acts only while resumed. The previous toast is cancelled first, so at most one toast
        // from this fragment shows at a time. When center is true, the toast is placed in the
        // middle with no offset.
        if (isResumed()) {
            if (toast != null) {
                toast.cancel();
            }
            Toast tempToast = Toast.makeText(getContext(), res, duration);
            ToastUtil.prepare(tempToast);
            toast = tempToast;
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        }
    }


    public void showToast(String tips) {
        showToastWithDuration(tips, Toast.LENGTH_SHORT);
    }

    public void showToastWithDuration(String tips, int duration) {
        // Follows the same single-toast and resumed rules as showToastWithGravity, but shows a
        // text message at the default position.
        if (!isResumed()) {
            return;
        }

        if (toast != null) {
            toast.cancel();
        }
        Toast tempToast = Toast.makeText(getContext(), tips, duration);
        ToastUtil.prepare(tempToast);
        toast = tempToast;
        toast.show();
    }


}
