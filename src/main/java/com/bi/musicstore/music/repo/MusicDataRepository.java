/*
 * Declares music store data access: a track's beat config from memory, disk or either, plus the
 * navigation menu, search results and per-tab pages, all as Observables except the synchronous
 * cache lookup.
 */
package com.bi.musicstore.music.repo;

import com.bi.baseapi.music.service.MusicListData;

import app.common.callback.MusicNavItem;

import e.o.a.repository.Repo;

import io.reactivex.Observable;

import java.util.List;

public interface MusicDataRepository extends Repo {
    Observable<MusicBeatConfig> getMusicBeatConfig(long id, String path);

    MusicBeatConfig getMusicBeatConfigFromCache(long id);

    Observable<MusicBeatConfig> getMusicBeatConfigFromDisk(long id, String path);

    Observable<List<MusicNavItem>> requestNavData();

    Observable<MusicListData> requestSearchMusicListData(String query, long nextId);

    Observable<MusicListData> requestTabMusicListData(int menuCode, long nextId);
}
