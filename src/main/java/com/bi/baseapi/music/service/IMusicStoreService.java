/*
 * Declares the music store entry points for other modules: opening the store screen from a
 * Fragment or a Context, fetching music lists, categories and single tracks as RxJava Observables,
 * building the clip-selection dialog, and toggling a favorite. MusicStoreApiService is supplied as
 * the implementation through the axis binder.
 */
package com.bi.baseapi.music.service;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.DialogFragment;

import app.common.callback.ActionCallback;
import app.common.callback.DismissCallback;
import app.common.callback.MusicNavItem;
import app.common.callback.MusicSelectListener;

import io.reactivex.Observable;

import java.util.List;

@Keep
public interface IMusicStoreService {

    void launchMusicStoreActivityByFragment(Fragment fragment, int type, int duration, String pageTag);

    /**
     * Takes a Context plus an explicit requestCode, while the Fragment variant has no request code
     * parameter.
     */
    void toMusicStoreActivityDefault(Context context, int type, int duration, String pageTag, int requestCode);

    /**
     * 获取音乐数据
     *
     * @param page 页数
     * @param type 音乐分类
     * @return MusicListData
     */
    Observable<MusicListData> requestMusicList(int page, long type, String key);


    /**
     * 获取音乐分类信息
     *
     * @return List<MusicNavItem>
     */
    Observable<List<MusicNavItem>> requestMusicNav();


    /**
     * 拿到自己定制的音乐片段选择接口
     *
     * @return BaseDialog
     */

    DialogFragment getMusicClipCompoent(MusicStoreInfoData musicStoreInfo,
                                    int duration, MusicSelectListener musicClipCallback, boolean useCache,
                                    int fragmentCount, ActionCallback musicActionCallback,
                                    int fragmentIdx, DismissCallback dismissCallback);


    /**
     * 根据id请求对应音乐资源
     *
     * @param id 音乐资源的id
     * @return MusicInfoDataResult
     */
    Observable<MusicInfoDataResult> requestMusicDataById(long id);

    /**
     * The response arrives inside HttpResult, whose isReqSuccess() treats only code 0 as success.
     */
    Observable<HttpResult<CollectResult>> collectOrNotMusic(Long mid, int param);

}
