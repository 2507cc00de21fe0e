/*
 * Toggles a track's collected state from the featured list. The click needs network and must not
 * count as a fast click within the 500 window. A logged-in user then sends collect with the
 * inverted state, while a guest is shown the login dialog with 6.
 */
package app.music.holder;

import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.music.ui.MusicFeaturedAdapter;
import com.bi.musicstore.music.ui.MusicFeaturedFragment;
import com.yy.mobile.util.CommonUtils;

import app.login2.LoginHelper;

public class MusicFeaturedCollectListener implements MusicFeaturedAdapter.OnCollectListener {

    public final MusicFeaturedFragment fragment;

    public MusicFeaturedCollectListener(MusicFeaturedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCollect(MusicStoreInfoData data) {
        if (!fragment.checkNetworkAvailable())
            return;
        if (!CommonUtils.isFastClick(500L)) {
            if (LoginHelper.isLoggedIn()) {
                // Negating isCollected flips the state; for example, a collected track sends
                // false.
                MusicFeaturedFragment.getViewModel(fragment).collect(data.id, !data.isCollected());
            } else {
                LoginHelper.showLoginDialog(fragment.getActivity(), 6);
            }
        }
    }
}
