package app.videoedit.input;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bi.basesdk.pojo.InputBean;

import java.io.Serializable;

/**
 * An input component built in steps: its views are made once the host fragment is known
 * (initViews, then setFragment, then initListener), its bean is read by initData and its check
 * is checkValidity.
 */
public abstract class BaseInputComponent<T extends Serializable> extends InputComponent<T> {

    // Set from the base constructor, so it has no initializer.
    private ViewGroup container;

    public BaseInputComponent(@NonNull Context context, @NonNull ViewGroup container, int position) {
        super(context, container, position);
    }

    @Override
    public void createView(@NonNull Context context, @NonNull ViewGroup container) {
        this.container = container;
    }

    @Override
    public void bindData(@NonNull InputBean inputBean) {
        initData(inputBean);
    }

    @Override
    public boolean validate(boolean showToast) {
        return checkValidity(showToast);
    }

    @Override
    public void bindListeners(@NonNull Context context) {
    }

    @Override
    public void setHostFragment(@NonNull Fragment hostFragment) {
        super.setHostFragment(hostFragment);
        initViews(context, container);
        setFragment(hostFragment);
        initListener(context);
    }

    public abstract void initViews(@NonNull Context context, @NonNull ViewGroup container);

    public abstract void initData(@NonNull InputBean bean);

    public abstract boolean checkValidity(boolean showToast);

    public abstract void initListener(@NonNull Context context);

    public abstract Object getUserInputData();

    public void setFragment(@NonNull Fragment fragment) {
    }

    public Fragment getFragment() {
        return hostFragment;
    }

    public InputBean getInputBean() {
        return bean;
    }

    public Context getAppContext() {
        return context;
    }
}
