package app.music.holder;

import com.bi.musicstore.music.ui.MusicFeaturedFragment;

import e.t.a.a.a.h_2;
import e.t.a.a.f.b_2;

/**
 * Called with the layout; always loads the next page through the fragment.
 */
public class MusicFeaturedRetryListener implements b_2 {

    public final MusicFeaturedFragment fragment;

    public MusicFeaturedRetryListener(MusicFeaturedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(h_2 refreshlayout) {
        MusicFeaturedFragment.loadMoreFromFragment(fragment);
    }
}
