/*
 * Back button for the music type screen. The back press goes to the host activity, whose context
 * is cast to Activity, and only while the fragment is attached.
 */
package app.music.holder;

import android.app.Activity;
import android.view.View;

import com.bi.musicstore.music.ui.MusicStoreTypeFragment;

public class TypeBackClickListener implements View.OnClickListener {
    public final MusicStoreTypeFragment fragment;

    public TypeBackClickListener(MusicStoreTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
            // 判断fragment是否已添加到activity
            if (fragment.isAdded()) {
                ((Activity) fragment.getContext()).onBackPressed();
            }
    }
}
