/*
 * Reacts to page changes in the music store pager. It stops playback, then posts a NORMAL play
 * state for id 0 and a false boolean state. It then reports the page as the record source and, if
 * the selected page is a BaseFragment2, forwards the selection to it. Pages of any other type get
 * no callback.
 */
package app.music.holder;

import androidx.viewpager.widget.ViewPager;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.musicstore.music.ui.MusicStoreActivity;
import com.yy.mobile.util.log.MLog;

import app.music.store.MusicStatistics;
import app.music.store.event.BooleanStateEvent;
import app.music.store.event.PlayStateEvent;
import ui.dialog.BaseFragment2;

import app.handler.EventBus;
import app.service.ServiceLocator;

public class MusicStorePageChangeListener implements ViewPager.OnPageChangeListener{

    public final MusicStoreActivity activity;

    public MusicStorePageChangeListener(MusicStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        MLog.info("MusicStoreActivity", "onPageSelected : " + position);
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).playMusic(false);
        EventBus.INSTANCE.post(new PlayStateEvent(0L, IMusicStoreClient.PlayState.NORMAL));
        EventBus.INSTANCE.post(new BooleanStateEvent(false));

        // Pager positions start at 0 while the report starts at 1, so page 0 is reported as "1".
        MusicStatistics.reportRecordFromSource(String.valueOf(position + 1));
        if (activity.pagerAdapter.getItem(position) instanceof BaseFragment2) {
            ((BaseFragment2) activity.pagerAdapter
                    .getItem(position)).onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
