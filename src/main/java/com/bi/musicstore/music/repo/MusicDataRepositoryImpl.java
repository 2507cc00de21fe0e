/*
 * Implements the music repository in two halves. Beat configs are parsed from a JSON file on an IO
 * thread and kept in a single-entry in-memory cache, guarded by locking on the cache itself;
 * getMusicBeatConfig serves from that cache and otherwise falls back to the disk read, which
 * refills it. Menu, search, tab and favourite requests go through a JCE remote service built from
 * the WUP Retrofit instance, and MusicConverter maps each reply to app-level list data.
 */
package com.bi.musicstore.music.repo;

import androidx.collection.LongSparseArray;

import com.ai.fly.base.repository.CommonRepository;
import com.ai.fly.base.repository.ServiceType;
import com.ai.fly.base.repository.UserRepository;
import com.bi.musicstore.music.ZCOMM.UserId;
import com.bi.baseapi.music.service.CollectResult;
import com.bi.baseapi.music.service.HttpResult;
import com.bi.baseapi.music.service.MusicInfoDataResult;
import com.bi.baseapi.music.service.MusicListData;
import com.yy.mobile.util.json.JsonParser;
import com.bi.musicstore.music.ZCOMM.FavorMusicListReq;
import com.bi.musicstore.music.ZCOMM.FavorMusicReq;
import com.bi.musicstore.music.ZCOMM.FavorMusicRsp;
import com.bi.musicstore.music.ZCOMM.MusicListReq;
import com.bi.musicstore.music.ZCOMM.MusicListRsp;
import com.bi.musicstore.music.ZCOMM.MusicMenuReq;
import com.bi.musicstore.music.ZCOMM.MusicMenuRsp;
import com.bi.musicstore.music.ZCOMM.SearchMusicReq;
import com.bi.musicstore.music.ZCOMM.SearchMusicRsp;
import com.yy.mobile.file.FileNotFoundException;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;

import app.common.callback.MusicNavItem;
import app.music.convert.MusicConverter;

import com.google.gson.JsonObject;
import e.o.a.repository.Repository;
import e.o.a.repository.RepositoryFetcher;
import e.o.a.repository.RepositoryManager;
import net.branoto.rpc.FieldFillHandler;
import net.branoto.rpc.Handler2;
import net.branoto.rpc.FuncName;
import net.branoto.rpc.WupResponse;
import net.branoto.rpc.ServantName;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Service;

@Repository
public class MusicDataRepositoryImpl extends RepositoryFetcher implements MusicDataRepository {
    /**
     * Every read and write synchronizes on this object, because the disk parse writes it from an
     * IO thread while callers read it from their own thread.
     */
    public LongSparseArray<MusicBeatConfig> beatConfigCache = new LongSparseArray<>();

    /**
     * Created during construction, so CommonRepository must already be obtainable when this
     * repository is built.
     */
    public MusicWupService wupService = getRepository(CommonRepository.class)
            .getRetrofit(ServiceType.WUP).create(MusicWupService.class);

    @Handler2(UserIdProvider.class)
    @ServantName("commui")
    @Service
    private interface MusicWupService {
        @FuncName("getMusicMenu")
        Observable<MusicMenuRsp> getMusicMenu(MusicMenuReq req);

        @FuncName("getMusicList")
        Observable<MusicListRsp> getMusicList(MusicListReq req);

        @FuncName("searchMusic")
        Observable<SearchMusicRsp> searchMusic(SearchMusicReq req);

        @FuncName("favorMusic")
        Observable<WupResponse<FavorMusicRsp>> favorMusic(FavorMusicReq req);

        @FuncName("getFavorMusicList")
        Observable<WupResponse<MusicListRsp>> getFavorMusicList(FavorMusicListReq req);
    }

    /**
     * Casts whatever the registry holds for MusicDataRepository, so the call fails with
     * ClassCastException if another implementation is registered.
     */
    public static MusicDataRepositoryImpl getInstance() {
        return (MusicDataRepositoryImpl) RepositoryManager.getRepository(MusicDataRepository.class);
    }

    @Override
    public Observable<MusicBeatConfig> getMusicBeatConfig(long id, String path) {
        MusicBeatConfig musicBeatConfig;
        // Only the lookup is locked. On a hit the cached config is emitted on the main thread; on
        // a miss the call falls through to a disk read on an IO thread.
        synchronized (beatConfigCache) {
            musicBeatConfig = beatConfigCache.get(id);
        }

        if (musicBeatConfig != null) {
            return Observable.just(musicBeatConfig).observeOn(AndroidSchedulers.mainThread());
        }
        return getMusicBeatConfigFromDisk(id, path);
    }

    @Override
    public MusicBeatConfig getMusicBeatConfigFromCache(long id) {
        synchronized (beatConfigCache) {
            return beatConfigCache.get(id);
        }
    }

    public static class UserIdProvider extends FieldFillHandler<UserId> {

        @Override
        public String fieldName() {
            return "tId";
        }

        @Override
        public UserId createDefault() {
            UserRepository userRepository = RepositoryManager.getRepository(UserRepository.class);
            UserId userId = new UserId();
            userId.iAppId = 12;
            // Without a UserRepository only iAppId is set, and uid, guid, version and country keep
            // UserId's defaults of 0 and empty strings.
            if (null != userRepository) {
                userId.lUid = userRepository.getUid();
                userId.sGuid = userRepository.getGuid();
                userId.sVersion = userRepository.getUA();
                userId.sCountry = userRepository.getCountry();
            }
            return userId;
        }
    }

    @Override
    public Observable<MusicBeatConfig> getMusicBeatConfigFromDisk(long id, String path) {
        MLog.debug("MusicDataRepository", "getMusicBeatConfigFromDisk musicId %s, path %s", id, path);
        // Nothing runs until subscription. The file read and parse happen on an IO thread and
        // results arrive on the main thread, and a parse failure thrown inside the emitter reaches
        // subscribers as onError.
        return Observable.<MusicBeatConfig>create(rxObservableEmitter -> {
            // A null or empty path, or a path with no file, ends the stream with
            // FileNotFoundException instead of reading.
            if (StringUtils.isNullOrEmpty(path) || !FileUtil.isFileExist(path)) {
                rxObservableEmitter.onError(new FileNotFoundException("File not found: " + path));
                return;
            }

            long readCost = System.currentTimeMillis();
            String json = YYFileUtils.readJsonData(path);
            MLog.debug("MusicDataRepository", "getMusicBeatConfigFromDisk read File cost %s, path %s",
                    System.currentTimeMillis() - readCost, path);
            long now = System.currentTimeMillis();
            JsonObject root = new com.google.gson.JsonParser().parse(json).getAsJsonObject();
            // The JSON root must be an object holding beatList and pcmList arrays; each becomes a
            // list of BeatInfo or PcmInfo before both are wrapped into one config.
            List<BeatInfo> beatInfoList = JsonParser.parseList(root.get("beatList"), BeatInfo.class);
            List<PcmInfo> pcmInfoList = JsonParser.parseList(root.get("pcmList"), PcmInfo.class);
            MusicBeatConfig beatConfig = new MusicBeatConfig(beatInfoList, pcmInfoList);
            MLog.debug("MusicDataRepository", "getMusicBeatConfigFromDisk cost %s, path %s", System.currentTimeMillis() - now, path);

            synchronized (beatConfigCache) {
                // Clearing first keeps at most one config in memory: after loading track 5 and
                // then track 7, only track 7 is cached, and a later request for track 5 reads the
                // disk again.
                beatConfigCache.clear();
                beatConfigCache.put(id, beatConfig);
            }
            rxObservableEmitter.onNext(beatConfig);
            rxObservableEmitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<MusicNavItem>> requestNavData() {
        final MusicMenuReq req = new MusicMenuReq();

        // The menu request is sent with default fields, and the reply's vMenu list is converted
        // into navigation items.
        return wupService.getMusicMenu(req)
                .map(musicMenuRsp -> MusicConverter.toMenuList(musicMenuRsp.vMenu));
    }

    @Override
    public Observable<MusicListData> requestSearchMusicListData(String query, long nextId) {
        final SearchMusicReq req = new SearchMusicReq();
        req.sKeyword = query;

        return wupService.searchMusic(req)
                .map(rsp -> MusicConverter.convertSearchRsp(rsp));
    }

    @Override
    public Observable<MusicListData> requestTabMusicListData(int menuCode, long nextId) {
        final MusicListReq req = new MusicListReq();
        // menuCode selects the tab as iType, and nextId is passed as lNextId to page through that
        // tab's list.
        req.iType = menuCode;
        req.lNextId = nextId;

        return wupService.getMusicList(req)
                .map(rsp -> MusicConverter.convertListRsp(rsp));
    }

    public void cacheMusicBeatConfig(long id, String path) {
        // Warms the cache: if the config is already held this only logs, otherwise the disk read
        // stores it. Failures are logged, not rethrown.
        getMusicBeatConfig(id, path).subscribe(musicBeatConfig ->
                        MLog.info("MusicDataRepository", "parseMusicBeatConfigToCache musicId %s, path %s success", id, path),
                throwable -> MLog.error("MusicDataRepository", throwable));
    }

    public Observable<MusicInfoDataResult> emptyMusicInfoData(long musicId) {
        // Completes at once without emitting any item.
        return Observable.empty();
    }

    /**
     * A page of the signed-in user's favourites (commui.getFavorMusicList): count tracks from
     * cursor (0 first), each marked collected; the page's cursor leads on, isEnd on the last.
     */
    public Observable<MusicListData> emptyMusicListData(long cursor, String webToken, int count) {
        final FavorMusicListReq req = new FavorMusicListReq();
        req.lNextId = cursor;
        req.iCount = count;

        return wupService.getFavorMusicList(req).map(rsp -> {
            // A negative code becomes a stream error instead of a page, so a returnCode of -1
            // reaches the subscriber as an IllegalStateException with the message
            // getFavorMusicList -1.
            if (rsp.returnCode < 0) {
                throw new IllegalStateException("getFavorMusicList " + rsp.returnCode);
            }
            MusicListData data = MusicConverter.convertListRsp(rsp.body);
            for (MusicListData.MusicInfoView view : data.musicInfoViews) {
                view.isCollection = true;
            }
            return data;
        });
    }

    /**
     * Adds (collect 1) or removes (collect 0) a favourite (commui.favorMusic); code 0 with the
     * track and its new state on success, the server's negative code on a refusal.
     */
    public Observable<HttpResult<CollectResult>> emptyCollectResult(long musicId, int collect) {
        final FavorMusicReq req = new FavorMusicReq();
        req.lMusicId = musicId;
        req.iOp = collect;

        // Passes the return code through unchanged, so subscribers must check it themselves; the
        // message, track id and op are read from the reply body.
        return wupService.favorMusic(req)
                .map(rsp -> new HttpResult<>(rsp.returnCode, rsp.body.sMsg, new CollectResult(rsp.body.lMusicId, rsp.body.iOp)));
    }
}
