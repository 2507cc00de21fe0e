package app.music.holder;

import com.bi.musicstore.music.ui.MusicStoreTypeFragment;

import e.t.a.a.a.h_2;
import e.t.a.a.f.b_2;

public class TypeReloadListener implements b_2 {

    public final MusicStoreTypeFragment fragment;

    public TypeReloadListener(MusicStoreTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(h_2 refreshLayout) {
        // Load-more has no throttle; every callback requests the next page.
        MusicStoreTypeFragment.callLoadMore(fragment);
    }
}
