package com.bi.musicstore.music.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The featured list's vertical layout manager. The list's items change under it while rows are
 * being laid out (play and download states), so an inconsistency RecyclerView reports during
 * layout is logged and the pass dropped instead of crashing the store.
 */
public class MusicFixLinearLayoutManager extends LinearLayoutManager {

    public MusicFixLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            log.util.KLog.error("MusicFixLinearLayoutManager", "onLayoutChildren " + e);
        }
    }
}
