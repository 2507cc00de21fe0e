package app.module.music.store.holder;

import android.Manifest;
import android.view.View;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.musicstore.music.ui.MusicStoreActivity;

/**
 * The music store's state view (shown while the store cannot read storage): a tap asks for the
 * storage permissions again and hides the view once they are granted.
 */
public class MusicStoreNetworkResetClickListener implements View.OnClickListener {

    public final MusicStoreActivity activity;

    public MusicStoreNetworkResetClickListener(MusicStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestPermissionsWithCallback(new BaseActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                activity.internetStateView.setVisibility(View.GONE);
            }

            @Override
            public void onDenied() {
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
