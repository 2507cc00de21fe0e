/*
 * Declares the same five remote calls as the private service interface in MusicDataRepositoryImpl,
 * with every annotation placed on each method. Each call posts its request object as the body to
 * the root path, addressed to the commui servant and to the function named by @FuncName. @Handler2
 * attaches UserIdProvider to every call. The method names, parameter types and return types line
 * up one to one with MusicWupService. favorMusic and getFavorMusicList return a WupResponse
 * wrapper that carries a return code, while the other three return the bare response.
 */
package com.bi.musicstore.music.repo;

import com.bi.musicstore.music.ZCOMM.FavorMusicListReq;
import com.bi.musicstore.music.ZCOMM.FavorMusicReq;
import com.bi.musicstore.music.ZCOMM.FavorMusicRsp;
import com.bi.musicstore.music.ZCOMM.MusicListReq;
import com.bi.musicstore.music.ZCOMM.MusicListRsp;
import com.bi.musicstore.music.ZCOMM.MusicMenuReq;
import com.bi.musicstore.music.ZCOMM.MusicMenuRsp;
import com.bi.musicstore.music.ZCOMM.SearchMusicReq;
import com.bi.musicstore.music.ZCOMM.SearchMusicRsp;

import net.branoto.rpc.Handler2;
import net.branoto.rpc.FuncName;
import net.branoto.rpc.WupResponse;
import net.branoto.rpc.ServantName;

import io.reactivex.Observable;

import retrofit2.InternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@InternalService
public interface MusicWupService_Internal {

    @ServantName("commui")
    @Handler2(MusicDataRepositoryImpl.UserIdProvider.class)
    @FuncName("getMusicMenu")
    @POST("/")
    public Observable<MusicMenuRsp> getMusicMenu(@Body MusicMenuReq req);

    @ServantName("commui")
    @Handler2(MusicDataRepositoryImpl.UserIdProvider.class)
    @FuncName("getMusicList")
    @POST("/")
    public Observable<MusicListRsp> getMusicList(@Body MusicListReq req);

    @ServantName("commui")
    @Handler2(MusicDataRepositoryImpl.UserIdProvider.class)
    @FuncName("searchMusic")
    @POST("/")
    public Observable<SearchMusicRsp> searchMusic(@Body SearchMusicReq req);

    @ServantName("commui")
    @Handler2(MusicDataRepositoryImpl.UserIdProvider.class)
    @FuncName("favorMusic")
    @POST("/")
    public Observable<WupResponse<FavorMusicRsp>> favorMusic(@Body FavorMusicReq req);

    @ServantName("commui")
    @Handler2(MusicDataRepositoryImpl.UserIdProvider.class)
    @FuncName("getFavorMusicList")
    @POST("/")
    public Observable<WupResponse<MusicListRsp>> getFavorMusicList(@Body FavorMusicListReq req);

}
