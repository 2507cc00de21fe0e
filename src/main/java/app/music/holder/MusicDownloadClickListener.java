/*
 * Click handler for a row in the online music store list. The row's data comes from the clicked
 * view's tag. A finished download whose file still exists is used at once. Otherwise, if the
 * network check passes and the adapter accepts the download toggle, the core service starts the
 * download. Every click that gets past the tag and network checks is then reported to statistics.
 */
package app.music.holder;

import android.view.View;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.music.ui.MusicStoreInfoNewAdapter;
import com.yy.mobile.util.YYFileUtils;

import app.music.store.MusicStatistics;
import com.app.ui.util.SingleClickListener;

import app.service.ServiceLocator;

public class MusicDownloadClickListener extends SingleClickListener {

    public final MusicStoreInfoNewAdapter adapter;
    public final MusicStoreInfoNewAdapter.MusicStoreViewHolder listener;

    public MusicDownloadClickListener(MusicStoreInfoNewAdapter adapter, MusicStoreInfoNewAdapter.MusicStoreViewHolder listener) {
        this.adapter = adapter;
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        // A view with no tag data is ignored and nothing is reported.
        MusicStoreInfoData musicInfoData = (MusicStoreInfoData) v.getTag();
        if (musicInfoData == null) {
            return;
        }

        if ((IMusicStoreClient.DownLoadState.FINISH == musicInfoData.state)
                && YYFileUtils.isFileExisted(musicInfoData.musicPath)) {
            // 音乐已经下载完成,直接使用
            adapter.showProgressDialog();
            adapter.prepareAndFinish(musicInfoData);


        } else {
            // A failed network check returns before the statistics report below.
            if (!adapter.checkNetwork()) return;

            if(adapter.toggleDownload(listener, musicInfoData)) {
                ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).startDownloadMusic(musicInfoData, false);
                // The adapter keeps the item being downloaded and action code 1 in its own fields
                // before the progress dialog is shown.
                adapter.downloadingMusic = musicInfoData;
                adapter.downloadAction = 1;
                adapter.showProgressDialog();
            }
        }
        // showPosition picks the search-use report. Both report kinds send the source, the music
        // id and the adapter's last position as strings.
        if(adapter.showPosition){
            MusicStatistics.reportMusicSearchUse(adapter.fromSource, String.valueOf(musicInfoData.id),String.valueOf(adapter.lastPosition));
        }else{
            MusicStatistics.reportMusicUse(adapter.fromSource, String.valueOf(musicInfoData.id),String.valueOf(adapter.lastPosition));
        }
    }

    @Override
    public void onReset() {

    }
}
