/*
 * Back button on the search screen. The keyboard is hidden first, and then, only while the
 * fragment is attached, the back press is sent to its host activity.
 */
package app.music.holder;

import android.app.Activity;
import android.view.View;

import com.bi.musicstore.music.ui.MusicStoreSearchFragment;

public class SearchBackClickListener implements View.OnClickListener {
    public final MusicStoreSearchFragment fragment;

    public SearchBackClickListener(MusicStoreSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideKeyboard();
        if (fragment.isAdded()) {
            ((Activity) fragment.getContext()).onBackPressed();
        }
    }
}
