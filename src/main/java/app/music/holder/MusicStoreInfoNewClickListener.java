/*
 * Handles a click on a track row in the newer store list. A track already downloaded with its file
 * on disk is opened by posting a MusicInfoEvent. Any other track goes through the network check
 * and the adapter's download toggle; a started download is recorded in downloadingMusic with
 * downloadAction 2, and a progress dialog is shown. Before opening, a playing track is toggled,
 * and an uncached beat config with a known path is read from disk behind a loading dialog. A cut
 * report using the adapter's last position follows every click that passes the tag and network
 * checks.
 */
package app.music.holder;

import android.view.View;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.music.repo.MusicDataRepositoryImpl;
import com.bi.musicstore.music.ui.MusicStoreInfoNewAdapter;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import app.music.store.MusicStatistics;
import app.music.store.event.MusicInfoEvent;
import com.app.ui.util.NoDoubleClickListener;

import io.reactivex.disposables.Disposable;

import app.handler.EventBus;
import app.service.ServiceLocator;

public class MusicStoreInfoNewClickListener extends NoDoubleClickListener {

    public final MusicStoreInfoNewAdapter adapter;
    public final MusicStoreInfoNewAdapter.MusicStoreViewHolder clickListener;

    public MusicStoreInfoNewClickListener(MusicStoreInfoNewAdapter adapter, MusicStoreInfoNewAdapter.MusicStoreViewHolder clickListener) {
        this.adapter = adapter;
        this.clickListener = clickListener;
    }

    @Override
    public void onNoDoubleClick(View v) {
        MusicStoreInfoData tag = (MusicStoreInfoData) v.getTag();
        if (tag == null) {
            return;
        }
        MLog.info("MusicStoreInfoNewAdapter", "onNoDoubleClick : " + System.currentTimeMillis() + ",v : " + v);

        // Both conditions are needed: a FINISH state whose file has been removed falls through to
        // the download branch.
        if ((IMusicStoreClient.DownLoadState.FINISH == tag.state) && FileUtil.isFileExist(tag.musicPath)) {
            // Only a playing track is toggled here, so a stopped track stays stopped when opened.
            if (IMusicStoreClient.PlayState.PLAY == tag.playState) {
                adapter.togglePlay(tag, false);
            }
            // The disk read happens only on a cache miss with a non-blank path. Otherwise the
            // event is posted immediately without waiting.
            if ((MusicDataRepositoryImpl.getInstance().getMusicBeatConfigFromCache(tag.id) == null)
                    && !BlankUtil.isBlank(tag.beatConfigPath)) {
                adapter.showLoadingDialog();
                Disposable disposable = MusicDataRepositoryImpl.getInstance()
                        .getMusicBeatConfigFromDisk(tag.id, tag.beatConfigPath)
                        .subscribe(musicBeatConfig -> {
                            // Success and failure both dismiss the dialog and post the same event,
                            // so the track opens even when its beat config cannot be read.
                            adapter.dismissLoadingDialog();
                            EventBus.INSTANCE.post(new MusicInfoEvent(tag));
                        }, throwable -> {
                            MLog.error("MusicStoreInfoNewAdapter", "getMusicBeatConfig ", throwable);
                            adapter.dismissLoadingDialog();
                            EventBus.INSTANCE.post(new MusicInfoEvent(tag));
                        });
                // The subscription is kept in the adapter's disposables so its lifetime is tied to
                // that collection.
                adapter.disposables.add(disposable);
            } else {
                EventBus.INSTANCE.post(new MusicInfoEvent(tag));
            }
        } else {
            // Without network the click ends here, and no cut report is sent.
            if (!adapter.checkNetwork()) {
                return;
            }
            boolean retryDownload = adapter.toggleDownload(clickListener, tag);
            // If toggleDownload returns false nothing starts, but the cut report below still runs.
            if (retryDownload) {
                ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).startDownloadMusic(tag, false);
                adapter.downloadingMusic = tag;
                adapter.downloadAction = 2;
                adapter.showProgressDialog();
            }
        }

        MusicStatistics.reportMusicCut(adapter.fromSource,
                String.valueOf(adapter.lastPosition), String.valueOf(tag.id));
    }

    @Override
    public void onRelease() {

    }
}
