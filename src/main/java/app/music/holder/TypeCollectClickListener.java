/*
 * Toggles the collected state of a music item from the type screen. Clicks on a detached fragment,
 * or clicks that CommonUtils.isFastClick rejects within a 500 window, are dropped. A logged-in
 * user goes through the view model, and anyone else is shown the login dialog.
 */
package app.music.holder;

import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.music.ui.MusicStoreInfoNewAdapter;
import com.bi.musicstore.music.ui.MusicStoreTypeFragment;
import com.yy.mobile.util.CommonUtils;

import app.login2.LoginHelper;

public class TypeCollectClickListener implements MusicStoreInfoNewAdapter.OnMusicClickListener {
    public final MusicStoreTypeFragment fragment;

    public TypeCollectClickListener(MusicStoreTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(MusicStoreInfoData data) {

        if (!fragment.isAdded()) {
            return;
        }
        if (CommonUtils.isFastClick(500L)) {
            return;
        }
        if (LoginHelper.isLoggedIn()) {
            // The second argument is the inverse of the current state, so a collected item is
            // uncollected.
            fragment.collectionViewModel.collect(data.id, !data.isCollected());
        } else {
            LoginHelper.showLoginDialog(fragment.getActivity(), 6);
        }

    }
}
