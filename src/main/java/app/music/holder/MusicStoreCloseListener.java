/*
 * Closes the music store screen by finishing its activity when the bound view is clicked.
 */
package app.music.holder;

import android.view.View;

import com.bi.musicstore.music.ui.MusicStoreActivity;

public class MusicStoreCloseListener implements View.OnClickListener {

    public final MusicStoreActivity activity;

    public MusicStoreCloseListener(MusicStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
