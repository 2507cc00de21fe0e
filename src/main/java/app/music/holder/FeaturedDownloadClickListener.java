/*
 * Handles a click on a featured track's download control, reading the track from the view's plain
 * tag. A finished download whose file still exists goes straight to clipping behind a progress
 * dialog. Otherwise, after the network check, the adapter decides whether to start a download; if
 * it does, the track becomes the adapter's current music with pending action 1. A usage report
 * follows every click that gets past the tag and network checks.
 */
package app.music.holder;

import android.view.View;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.music.ui.MusicFeaturedAdapter;
import com.yy.mobile.util.YYFileUtils;

import com.app.ui.util.NoDoubleClickListener;

import app.music.store.MusicStatistics;

import app.service.ServiceLocator;

public class FeaturedDownloadClickListener extends NoDoubleClickListener {

    public final MusicFeaturedAdapter adapter;
    public final MusicFeaturedAdapter.MusicViewHolder clickListener;

    public FeaturedDownloadClickListener(MusicFeaturedAdapter adapter, MusicFeaturedAdapter.MusicViewHolder clickListener) {
        this.adapter = adapter;
        this.clickListener = clickListener;
    }

    @Override
    public void onNoDoubleClick(View v) {
        MusicStoreInfoData tag = (MusicStoreInfoData) v.getTag();
        if (tag == null) {
            return;
        }

        // A FINISH state alone is not enough: if the file has since been removed, the track falls
        // through to the download branch.
        if ((IMusicStoreClient.DownLoadState.FINISH == tag.state) && YYFileUtils.isFileExisted(tag.musicPath)) {
            adapter.showProgressDialog();
            adapter.clipIfNeeded(tag);
        } else {
            if (!adapter.checkNetwork()) {
                return;
            }
            // When toggleDownload returns false nothing is started here, but the usage report
            // below still runs.
            boolean retryDownload = adapter.toggleDownload(clickListener, tag);
            if (retryDownload) {
                ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).startDownloadMusic(tag, false);
                adapter.currentMusic = tag;
                adapter.pendingAction = 1;
                adapter.showProgressDialog();
            }
        }
        MusicStatistics.reportMusicUse(MusicStatistics.toSourceCode(adapter.fromSource),
                String.valueOf(tag.id), String.valueOf(adapter.currentIndex));
    }

    @Override
    public void onRelease() {

    }
}
