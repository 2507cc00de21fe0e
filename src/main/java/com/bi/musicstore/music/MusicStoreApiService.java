/*
 * Implements IMusicStoreService with no state of its own: data requests delegate to the
 * MusicDataRepositoryImpl singleton, a factory builds the clip dialog, and two methods open
 * MusicStoreActivity with extras, clear-top and single-top flags and a slide animation. The list
 * and navigation requests add subscribeOn(Schedulers.io()), so their repository work runs on the
 * IO scheduler. The collect and music-by-id calls return the repository's Observables unchanged.
 */
package com.bi.musicstore.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.DialogFragment;

import com.bi.baseapi.music.service.CollectResult;
import com.bi.baseapi.music.service.HttpResult;
import com.bi.baseapi.music.service.IMusicStoreService;
import com.bi.baseapi.music.service.MusicInfoDataResult;
import com.bi.baseapi.music.service.MusicListData;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.R;
import com.bi.musicstore.music.repo.MusicDataRepositoryImpl;
import com.bi.musicstore.music.ui.MusicClipCompoent;
import com.bi.musicstore.music.ui.MusicStoreActivity;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import app.common.callback.ActionCallback;
import app.common.callback.DismissCallback;
import app.common.callback.MusicNavItem;
import app.common.callback.MusicSelectListener;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import log.util.KLog;

import java.util.List;

@Keep
public class MusicStoreApiService implements IMusicStoreService {

    public static final String TAG = "MusicStoreApiService";

    @Override
    public Observable<HttpResult<CollectResult>> collectOrNotMusic(Long user_id, int music_id) {
        // A null user id becomes 0 before unboxing, so callers may pass null without a
        // NullPointerException.
        return MusicDataRepositoryImpl.getInstance().emptyCollectResult(user_id == null ? 0L : user_id.longValue(), music_id);
    }

    @Override
    public DialogFragment getMusicClipCompoent(MusicStoreInfoData musicStoreInfoData, int recordDuration,
                                    MusicSelectListener listener, boolean isChangeBtnVisible,
                                    int startOffsetFromRA, ActionCallback actionCallback,
                                    int currentPosition, DismissCallback dismissCallback) {
        // Optional callbacks are attached only when non-null, while the current position is always
        // set on the new dialog.
        MusicClipCompoent musicClipCompoent = MusicClipCompoent.newInstance(musicStoreInfoData,
                recordDuration, listener, isChangeBtnVisible, startOffsetFromRA);
        if(actionCallback != null) {
            musicClipCompoent.setClipListener(actionCallback);
        }
        if(dismissCallback != null) {
            musicClipCompoent.setDismissListener(dismissCallback);
        }
        musicClipCompoent.setCurrentPosition(currentPosition);
        return musicClipCompoent;
    }

    @Override
    public void launchMusicStoreActivityByFragment(Fragment fragment, int requestCode, int recordDuration, String fromPath) {
        Context context = fragment.getContext();
        // An unattached fragment has no context; the launch is abandoned after logging, and the
        // fragment gets no result.
        if(context == null) {
            KLog.error(TAG, "launchMusicStoreActivityByFragment null == context");
            return;
        }
        Intent intent = new Intent(context, MusicStoreActivity.class);
        if(!StringUtils.isEmpty(fromPath)) {
            intent.putExtra("music_from_path", fromPath);
        }
        // Unlike toMusicStoreActivityDefault, this method always puts record_duration, even when
        // it is zero or negative.
        intent.putExtra("record_duration", recordDuration);
        // With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought to the top and
        // receives the intent instead of a new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(fragment.getContext(),
                R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        // Starting through the fragment routes the result to the fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode, options.toBundle());
    }

    @Override
    public Observable<MusicInfoDataResult> requestMusicDataById(long musicId) {
        return MusicDataRepositoryImpl.getInstance().emptyMusicInfoData(musicId);
    }

    @Override
    public Observable<MusicListData> requestMusicList(int tabId, long lastId, String preLoad) {
        // No observeOn is added here; callers choose the thread they observe on.
        return MusicDataRepositoryImpl.getInstance().requestTabMusicListData(tabId, lastId)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<MusicNavItem>> requestMusicNav() {
        return MusicDataRepositoryImpl.getInstance().requestNavData().subscribeOn(Schedulers.io());
    }

    @Override
    public void toMusicStoreActivityDefault(Context context, int requestCode, int recordDuration,
                                            String fromPath, int defaultNavigateId) {
        Intent intent = new Intent(context, MusicStoreActivity.class);
        if(!StringUtils.isEmpty(fromPath)) {
            intent.putExtra("music_from_path", fromPath);
        }
        // Extras are added only when set: record_duration only if positive, and the navigation id
        // only if 0 or more, so -1 leaves it out.
        if(recordDuration > 0) {
            intent.putExtra("record_duration", recordDuration);
        }
        if(defaultNavigateId >= 0) {
            intent.putExtra("music_default_navigate_id", defaultNavigateId);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context,
                R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        try {
            // The context must be an Activity; any Throwable here, including a ClassCastException
            // or an oversized extras parcel, is logged and the launch is dropped.
            ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, options.toBundle());
        }catch (Throwable e) {
            MLog.error(TAG,"[nova][start activity exception] parcel data too large!", e);
        }
    }

}
