package com.bi.baseapi.music.service;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of tracks: the tracks, the cursor of the next page and whether this page is the last.
 */
public class MusicListData {
    public long nextCursor;
    public List<MusicInfoView> musicInfoViews = new ArrayList<>();
    public boolean isEnd;

    public static class MusicInfoView {
        public boolean isCollection;
        public MusicStoreInfoData biuMusicView;

        public MusicInfoView(boolean isCollection, MusicStoreInfoData biuMusicView) {
            this.isCollection = isCollection;
            this.biuMusicView = biuMusicView;
        }
    }

    /** The tracks of this page, each marked collected as its view says. */
    public List<MusicStoreInfoData> getMusicList() {
        List<MusicStoreInfoData> list = new ArrayList<>();
        for (MusicInfoView view : musicInfoViews) {
            if (view.biuMusicView != null) {
                view.biuMusicView.isCollected = view.isCollection ? 1 : 0;
                list.add(view.biuMusicView);
            }
        }
        return list;
    }

    public List<MusicStoreInfoData> getList() {
        return getMusicList();
    }

    public long getCursor() {
        return nextCursor;
    }

    public boolean getHasMore() {
        return !isEnd;
    }
}
