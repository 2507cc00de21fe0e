/*
 * Holds the music store's in-memory state and a single MediaPlayer. That state is a LinkedHashSet
 * of store songs that are downloaded or downloading, a list of device audio, and cached nav and
 * home page results; the song set, nav and home data are saved as JSON through asynchronous
 * FileRequestManager put and get requests. Playback work is posted to the music_player TaskQueue,
 * which creates the player lazily, and playState records idle, play, stop or pause as 0 to 3. A
 * download sets the song's path, marks it DOWNLOADING, optionally fetches its beat config, then
 * streams progress until onDownloadFinished marks it FINISH and saves the set.
 */
package app.music.store2;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicListData;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.music.repo.MusicDataRepositoryImpl;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.file.FileResponseErrorListener;
import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.file.data.DefaultFileDataParam;
import com.yy.mobile.file.data.FileDataParam;
import com.yy.mobile.file.data.FileGetRequest;
import com.yy.mobile.file.data.FilePutRequest;
import com.yy.mobile.file.data.FilePutResult;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.asynctask.ScheduledTask;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import app.common.callback.MusicNavItem;
import app.common.callback.MusicStoreHolder;
import app.common.callback.ResultCodeHolder;
import app.metrics.HttpDownloader;
import app.music.store.MusicPaths;
import app.music.store.event.BooleanStateEvent;
import app.music.store.event.MusicPageEvent;
import app.music.store.event.MusicPathEvent;
import app.music.store.event.NavListEvent;
import app.music.store.event.RefreshEvent;
import app.music.store.event.SelectedMusicEvent;
import app.music.store.event.StatusMessageEvent;
import app.music.store.event.TextEvent;
import app.music.search.model.SearchMusicListEvent;
import app.music.util.PinyinUtils;
import app.music.util.StorePathUtils;
import app.config2.FileUtils;
import app.config2.StringUtils2;

import app.worker.queue.TaskQueue;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import app.handler.EventBus;
import app.util3.AppContext;
import log.util.KLog;
import app.service.ServiceLocator;

/**
 * The music store core 实现类
 */
public class MusicStoreCoreImpl  implements IMusicStoreCore, 
	MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static final String TAG = "MusicStoreCoreImpl";

	/** 10M */
	public static long mAudioFileMaxSize = 10*1024*1024;
	
	/** 缓存的nav数据 */
	public List<MusicNavItem> navReqData = new ArrayList<>();
	/**
	 * Home page songs. setHomeReqs refills this list in place after the first home request, and
	 * restoreCaches swaps in a new list read from the home cache file. hasCacheReqData needs both
	 * this list and navReqData to be non-empty.
	 */
	public List<MusicStoreInfoData> homeReqData = new ArrayList<>();
	
	/** 已缓存或正在缓存的歌曲 */
	public LinkedHashSet<MusicStoreInfoData> mcacheMusicelsist = new LinkedHashSet<>();

	/**
	 * Keyword and next cursor from the last search page that arrived. requestMoreSearchMusic uses
	 * the cursor only while the keyword still matches, and a fresh first-page search clears it.
	 */
	public Pair<String, Long> searchNextCursor;
	/** 本地音乐列表 */
	public List<MusicStoreInfoData> localMusicList = new ArrayList<MusicStoreInfoData>();
	/** 音乐播放器播放状态：0 空闲，1 播放，2 停止，3 暂停 */
	public int playState = 0;
	/** 下载完成后是否自动播放 */
	public boolean enableAutoPlay = false;
	/** 是否在使用商城音乐 */
	public boolean useStoreMusic;
	/** 正在播放的音乐文件路径 */
	public String playMusicPath = "";
	/** 上传的歌曲信息 */
	public MusicStoreInfoData musinfoData;
	/** 在商城搜索的key */
	public String searchKey = "";
	/** 音乐专属执行工具 */
	public TaskQueue playerExecutor = new TaskQueue("music_player");
	/** 已缓存歌曲列表的存储参数 */
	public FileDataParam fileDataParam = new DefaultFileDataParam(
			MusicPaths.localMusicDir, "LocalMusicPaths");
	/** 是否需要裁切原始音乐 */
	public boolean needRealClip = false;
	/**  缓存的nav信息  */
	public FileDataParam navCacheDataParam = new DefaultFileDataParam(MusicPaths.localMusicDir,"navInfoCache");
	/**  缓存的Home信息  */
	public FileDataParam homeCacheDataParam = new DefaultFileDataParam(MusicPaths.localMusicDir,"homeMusicInfosCache");
	/** 音乐播放器 */
	public MediaPlayer mediaPlayer;
	/**
	 * Written inside requestSearchPage's map step, so it holds the keyword of the last page that
	 * arrived, not the last one sent.
	 */
	public String searchKeyword = "";

	public MusicStoreCoreImpl () {
		// The player queue is initialised before any playback call posts work to it.
		playerExecutor.init();
	}
	
	@Override
	public void addCachedMusic(MusicStoreInfoData info) {
		// Any entry with the same id is replaced first, so each song has one record.
		// saveCachedMusic then writes only finished entries, so a song added here while still
		// downloading is not persisted yet.
		addToCachedSet(info);
		saveCachedMusic();
	}

	@Override
	public void addUserTalkSongMusicToList(List<MusicStoreInfoData> musicList) {
		// Equal entries are removed first, so each given song ends up once, at the head of the
		// list in the given order.
		for (MusicStoreInfoData data : musicList) {
			if (localMusicList.contains(data)) {
				localMusicList.remove(data);
			}
		}
		// 添加至首部
		localMusicList.addAll(0, musicList);
	}

	@Override
	public void checkBeatConfig(MusicStoreInfoData musicInfo) {
		if (musicInfo == null) {
			return;
		}

		// If the config file is missing locally but a URL exists, it is downloaded, and that
		// download registers it through getMusicBeatConfig. Otherwise an existing non-blank path
		// is handed to the repository directly.
		if (!FileUtil.isFileExist(musicInfo.beatConfigPath) && !FP.empty(musicInfo.beatConfigUrl)) {
			startDownloadBeatConfig(musicInfo)
					.subscribe((Consumer<Boolean>) it -> MLog.info(TAG, "startDownloadBeatConfig &s", it)
					, (Consumer<Throwable>) throwable -> MLog.error(TAG, "startDownloadBeatConfig ", throwable));
		} else {
			if (BlankUtil.isBlank(musicInfo.beatConfigPath)) {
				return;
			}

			MusicDataRepositoryImpl.getInstance().cacheMusicBeatConfig(musicInfo.id, musicInfo.beatConfigPath);
		}

	}

	@Override
	public List<MusicStoreInfoData> getCacheHomeMusicReqData() {
		return homeReqData;
	}

	@Override
	public MusicStoreInfoData getCacheMusicInfo(String musicPath) {
		// Matches on the remote musicUrl, not on the id. The first entry in insertion order wins,
		// and an empty path returns null.
		if (!StringUtils2.isEmpty(musicPath)) {
			for (MusicStoreInfoData musicStoreInfoData : mcacheMusicelsist) {
				if (musicPath.equals(musicStoreInfoData.musicUrl)) {
					return musicStoreInfoData;
				}
			}
		}
		return null;
	}

	@Override
	public List<MusicStoreInfoData> getCacheMusicList() {
		if (!BlankUtil.isBlank(mcacheMusicelsist)) {
			List<MusicStoreInfoData> mlist = new ArrayList<MusicStoreInfoData>();
			// Only FINISH entries are copied, each inserted at index 0, so the result is
			// newest-added first; for example, set order A, B, C, all finished, gives C, B, A.
			for (MusicStoreInfoData musicStoreInfoData : mcacheMusicelsist) {
				if (musicStoreInfoData.state == IMusicStoreClient.DownLoadState.FINISH) {
					mlist.add(0, musicStoreInfoData);
				}
			}
			if (!BlankUtil.isBlank(mlist)) {
				return mlist;
			}
		}
		// Callers always get a new list, never null, even when no entry is finished.
		return new ArrayList<MusicStoreInfoData>();
	}

	@Override
	public List<MusicNavItem> getCacheNavReqData() {
		return navReqData;
	}
	
	/**
	 * 获取缓存的歌曲
	 */
	@Override
	public void getCachedMusic () {
		// Reads the saved song set asynchronously. When bytes arrive, the whole in-memory set is
		// replaced by the parsed file.
		try {
			FileRequest request = new FileGetRequest(AppContext.getContext(), fileDataParam);
			request.setSuccessListener(new FileResponseListener<Object>() {
				@SuppressWarnings("unchecked")
				@Override
				public void onResponse(Object response) {
					try {
						// The listener is typed Object, so it checks for both a put result and raw
						// bytes; only the byte[] branch changes state.
						if (response instanceof FilePutResult) {
							FilePutResult result = (FilePutResult) response;
							if (result.isSuccess()) {
								KLog.info(TAG, "音乐缓存成功");
							} else {
								KLog.info(TAG, "音乐缓存失败");
							}
						} else if (response instanceof byte[]) {
							byte[] data = (byte[]) response;
							// Parsing back into a LinkedHashSet keeps the saved list order as
							// insertion order, which getCacheMusicList and playNextCachedMusic
							// depend on.
							mcacheMusicelsist = JsonParser.parse(new String(data), 
									LinkedHashSet.class, MusicStoreInfoData.class);
							if (mcacheMusicelsist != null) {
								KLog.info(TAG, "getCacheMusicelsist=" + mcacheMusicelsist.size());
							}
						}
					} catch (Exception e) {
						KLog.error(TAG, String.valueOf(e));
					}
				}
			});
			request.setErrorListener(new FileResponseErrorListener() {
				@Override
				public void onErrorResponse(FileRequestException error) {
					MLog.error(TAG, "failed to getCachedMusic = " + error);
				}
			});
			FileRequestManager.instance().submitFileRequest(request);
		} catch (Exception e) {
			MLog.error(TAG, "getCachedMusic Exception e=" + e);
		}
		// The nav and home caches are requested straight after, without waiting for the song set
		// to load.
		restoreCaches();
	}

	@Override
	public int getCurDuration() {
		try {
			// Returns the current position in milliseconds, or 0 when no player exists or the
			// player throws in its current state.
			if (mediaPlayer != null) {
				return mediaPlayer.getCurrentPosition();
			}
		} catch (Throwable e) {
			MLog.error(TAG, "getDuration exception = " + e);
		}
		return 0;
	}

	@Override
	public MusicStoreInfoData getDownloadedMusicInfo(long musicId) {
		// Only finished entries match, so a song that is still downloading under that id yields
		// null.
		if (!BlankUtil.isBlank(mcacheMusicelsist)) {
			KLog.info("debug", "mcacheMusicelsist=" + mcacheMusicelsist.size());
			for (MusicStoreInfoData musicStoreInfoData : mcacheMusicelsist) {
				if (musicStoreInfoData.state == IMusicStoreClient.DownLoadState.FINISH) {
					if (musicStoreInfoData.id == musicId) {
						return musicStoreInfoData;
					}
				}
			}
		}
		return null;
	}

	@Override
	public int getDuration(String path) {
		try {
			// A non-empty path is measured with a throwaway player that is released in finally. An
			// empty path falls back to the shared player's duration, and any failure yields 0.
			if (!StringUtils2.isNullOrEmpty(path)) {
				MediaPlayer mPlayer;
				mPlayer = new MediaPlayer();
				try {
					mPlayer.setDataSource(path);
					// prepare is synchronous, so this call blocks the calling thread until the
					// source has been read.
					mPlayer.prepare();
					return mPlayer.getDuration();
				} finally {
					mPlayer.release();
				}
			}
			else if(mediaPlayer != null) {
				return mediaPlayer.getDuration();
			}
		} catch (Throwable e) {
			MLog.error(TAG, "getDuration exception = " + e);
		}
		return 0;
	}

	@Override
	public MusicStoreInfoData getLocalMusicInfo(long musicId) {
		// Linear search by id. Scanned entries get ids hashed from title and singer in
		// LoadLocalMusicTask.
		if (!BlankUtil.isBlank(localMusicList)) {
			for (MusicStoreInfoData musicInfo : localMusicList) {
				if (musicInfo.id == musicId) {
					return musicInfo;
				}
			}
		}
		return null;
	}

	@Override
	public List<MusicStoreInfoData> getLocalMusicList(long minDuration, long maxDuration) {
		return getLocalMusicList(minDuration, maxDuration, false);
	}

	@Override
	public String getMusicStoreSearchKey() {
		return searchKey;
	}

	@Override
	public MusicStoreInfoData getUploadedMusicInfo(long musicId) {
		// Only one uploaded song is remembered; any other id returns null.
		if (musinfoData != null && musinfoData.id == musicId) {
			return musinfoData;
		}
		return null;
	}
	
	/** 是否有缓存的请求的界面数据 */
	@Override
	public boolean hasCacheReqData() {
		if (!FP.empty(navReqData) && !FP.empty(homeReqData)) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isNeedRealClip() {
		return needRealClip;
	}
	
	@Override
	public boolean isUseStoreMusic() {
		return useStoreMusic;
	}
	
	@Override
	public boolean musicIsCacheCompleted(MusicStoreInfoData info) {
		// Completion needs a cached entry with the same URL, in FINISH state, whose file still
		// exists on disk. On success the caller's object receives the local path, FINISH and
		// progress 100.
		if (info == null || StringUtils2.isNullOrEmpty(info.musicUrl)) {
			MLog.warn(TAG, "musicIsCacheCompleted error : " + info);
			return false;
		}
		
		MusicStoreInfoData cacheMusicInfo = getCacheMusicInfo(info.musicUrl);
		if (cacheMusicInfo != null && cacheMusicInfo.state == IMusicStoreClient.DownLoadState.FINISH
				&& FileUtils.fileExists(cacheMusicInfo.musicPath)) {
			info.musicPath = cacheMusicInfo.musicPath;
			info.state = IMusicStoreClient.DownLoadState.FINISH;
			info.musicProgress = 100;
			return true;
		}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Restarting the same path while the state is still play (1) loops the track. After a stop
		// (2) or a pause (3) the track simply ends.
		if (playState == 1) {
			// 循环播放
			playMusic(playMusicPath, true);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what,
			int extra) {
		MLog.error("MusicStoreCoreImpl","play music path : " + playMusicPath + ", error what : " + what + ", extra : " + extra);
        // Result code 4 tells listeners that playback failed.
        EventBus.INSTANCE.post(new ResultCodeHolder(4));
		// Returning true tells MediaPlayer the error was handled, so onCompletion is not called as
		// well.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The player may have been released and set to null on the queue before preparation
		// finished.
		if (mediaPlayer == null) {
			return;
		}
		
		MLog.info(TAG, "onPrepared : " + playState + ",pauseMusic : ");
		// Playback always starts here. A pause requested during preparation (state 3) is applied
		// right away, leaving the player paused near the start; otherwise a refresh and result
		// code 3 are posted.
		mediaPlayer.start();
		if (playState == 3) {
			MLog.warn(TAG, "playState == PAUSE_STATE pause music.");
			mediaPlayer.pause();
			playState = 3;
		} else {
			EventBus.INSTANCE.post(new RefreshEvent());
            EventBus.INSTANCE.post(new ResultCodeHolder(3));
		}
	}

	/**
	 * 播放或者停止音乐
	 * @param flag 标识播放或停止
	 */
	@Override
	public void playMusic(final String path, boolean flag) {
		boolean isLocalFile = false;
		if (flag) {
			if (StringUtils2.isEmpty(path)) {
				return;
			} else {
				// A path without a URI scheme is treated as a local file, and a missing local file
				// aborts the call. A path with a scheme is passed to the player as is.
				Uri uri = Uri.parse(path);
				String scheme = uri.getScheme();
				isLocalFile = scheme == null && FileUtils.fileExists(path);
				// 本地文件不存在时不播放
				if (scheme == null && !FileUtils.fileExists(path)) {
					return;
				}
			}
		}

		try {
			MLog.debug(TAG, String.format(" isPlay = %s, path = %s, mPlayer = %s",
					flag, path, mediaPlayer));
			if (flag) {
				// Local files are prepared synchronously on the queue and other sources
				// asynchronously; the value is copied into a final local so the lambda can read
				// it.
				final boolean syncPrepare = isLocalFile;
				playerExecutor.post(() -> {
					try {
						if (mediaPlayer == null) {
							mediaPlayer = new MediaPlayer();
							mediaPlayer.setOnPreparedListener(MusicStoreCoreImpl.this);
							mediaPlayer.setOnCompletionListener(MusicStoreCoreImpl.this);
							mediaPlayer.setOnErrorListener(MusicStoreCoreImpl.this);
						}
						// The path is recorded on the queue before the source is set, so
						// onCompletion and stopMuicByPath see the new track.
						playMusicPath = path;
						// reset puts a reused player back into the idle state, which setDataSource
						// requires.
						mediaPlayer.reset();
						mediaPlayer.setDataSource(path);
						if(syncPrepare) {
							mediaPlayer.prepare();
						}
						else {
							mediaPlayer.prepareAsync();
						}
						// playState becomes 1 once preparation is requested or done; start itself
						// is only called in onPrepared.
						playState = 1;
					} catch (Throwable e) {
						MLog.error(TAG, "playMusic exception = " + e);
					}
				});
			} else {
				// The release runs later on the queue, while state 2 is set now on the caller's
				// thread. The queued release then sets the state to 0.
				releasePlayState();
				playState = 2;
			}
		} catch (Throwable e) {
			MLog.error(TAG, "playMusic exception = " + e);
		}
	}
	
	/** 释放播放状态 */
	@Override
	public void releasePlayState() {
		// Runs on the player queue after work already posted there. The player is set to null so
		// the next play builds a fresh one.
		playerExecutor.post(() -> {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			playMusicPath = "";
			playState = 0;
		});
	}

	/***
	 * 请求更多搜索音乐
	 */
	@Override
	public void requestMoreSearchMusic() {
		// With no previous keyword, this repeats a first-page search for the empty keyword.
		// Otherwise the stored cursor is used if it belongs to the same keyword, and paging
		// restarts from 0 if not; first pages use -1.
		if (TextUtils.isEmpty(searchKeyword)) {
			requestSearchMusicInfoDataNew(searchKeyword);
		} else {
			long cursor = 0;
			if (searchNextCursor != null && searchNextCursor.first.equals(searchKeyword)) {
				cursor = searchNextCursor.second;
			}

			requestSearchPage(searchKeyword, cursor);
		}
	}

	/**
	 * 请求音乐nav下面的更多
	 */
	@Override
	public void requestMusicInfoDataNew(final int typeId, final Long nextId, final String affiliateId) {
		MLog.info(TAG, "requestMusicInfoData typeId=%d,nextId=%s", typeId, nextId);
		// Fetched on the IO scheduler, and a null nextId is sent as 0.
		MusicDataRepositoryImpl.getInstance().requestTabMusicListData(typeId, nextId != null ? nextId : 0).subscribeOn(io.reactivex.schedulers.Schedulers.io())
			.map(tabMusics -> {
				List<MusicStoreInfoData> items = new ArrayList<>();
				for (MusicListData.MusicInfoView musicInfoView : tabMusics.musicInfoViews) {
					MusicStoreInfoData data = musicInfoView.biuMusicView;
					// isCollected is derived from the view's collection flag: 1 if collected, 0 if
					// not.
					data.isCollected = musicInfoView.isCollection?1:0;
					items.add(data);
				}
				return new MusicPageEvent(items, typeId, tabMusics.nextCursor, tabMusics.isEnd);
			}).subscribe(musicPage -> {
				if (musicPage != null) {
					// Download and selection state from the cached set is merged into the new
					// items through the registered core before the page is posted.
					ServiceLocator.INSTANCE.get(IMusicStoreCore.class).updateMusicInfoState(musicPage.getItems());
					EventBus.INSTANCE.post(musicPage);
					// Only the first page of tab 0 (nextId null) is kept as home data for
					// hasCacheReqData and saveHomeReqs.
					if (typeId == 0 && nextId == null) {
						setHomeReqs(musicPage.getItems());
					}
				}
			}, error -> {
				// On failure, an empty status message is posted for this tab.
				EventBus.INSTANCE.post(new StatusMessageEvent(typeId, ""));
			});
	}

	@Override
	public List<MusicNavItem> requestNavDataNew() {
		// Returns the currently cached nav list at once. The fresh list arrives later through
		// NavListEvent and replaces navReqData. An empty result posts an empty MusicPathEvent, and
		// an error posts its message.
		MusicDataRepositoryImpl.getInstance().requestNavData().subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(navItems -> {
			if (!BlankUtil.isBlank(navItems)) {
				navReqData = navItems;
				EventBus.INSTANCE.post(new NavListEvent(navItems));
			} else {
				EventBus.INSTANCE.post(new MusicPathEvent(""));
			}
		}, error -> {
			EventBus.INSTANCE.post(new MusicPathEvent(error.getMessage()));
		});
		return navReqData;
	}

	/***
	 * 请求音乐搜索首页面
	 */
	@Override
	public void requestSearchMusicInfoDataNew(String keyword) {
		// Clearing the cursor and sending -1 marks a first-page search.
		searchNextCursor = null;
		requestSearchPage(keyword, -1);
	}

	/** 恢复缓存和正在下载状态 */
	@Override
	public void resetCachedMusicState() {
		// Every local song and every finished cached song goes back to PlayState.NORMAL, and
		// DOWNLOADING entries become NORMAL. The finished subset is then written to the same file
		// that saveCachedMusic uses.
		if (!BlankUtil.isBlank(localMusicList)) {
			for (MusicStoreInfoData  musicInfo :localMusicList) {
				musicInfo.playState = IMusicStoreClient.PlayState.NORMAL;
			}
		}
		if (!BlankUtil.isBlank(mcacheMusicelsist)) {
			List<MusicStoreInfoData> mlist = new ArrayList<MusicStoreInfoData>();
			for (MusicStoreInfoData musicStoreInfoData : mcacheMusicelsist) {
				if (IMusicStoreClient.DownLoadState.FINISH == musicStoreInfoData.state) {
					musicStoreInfoData.playState = IMusicStoreClient.PlayState.NORMAL;
					mlist.add(musicStoreInfoData);
				} else if (IMusicStoreClient.DownLoadState.DOWNLOADING == musicStoreInfoData.state) {
					musicStoreInfoData.state = IMusicStoreClient.DownLoadState.NORMAL;
				}
			}
			// If no entry is finished, nothing is written and any earlier file stays as it was.
			if (BlankUtil.isBlank(mlist)) {
				return;
			}
			try {
				FileRequest<FilePutResult> request = new FilePutRequest(AppContext.getContext(), fileDataParam,
						JsonParser.toJson(mlist).getBytes());
				request.setSuccessListener(new FileResponseListener<FilePutResult>() {
					@Override
					public void onResponse(FilePutResult response) {
						if (response.isSuccess()) {
							KLog.info(TAG, "音乐缓存成功");
						} else {
							KLog.info(TAG, "音乐缓存失败");
						}
					}
				});
				request.setErrorListener(new FileResponseErrorListener() {
					@Override
					public void onErrorResponse(FileRequestException error) {
						MLog.error(TAG, "failed to saveCachedMusic = " + error);
					}
				});
				FileRequestManager.instance().submitFileRequest(request);
			} catch (Throwable e) {
				MLog.error(TAG, "saveCachedMusic exception=" + e);
			}
		}
	}

	/** 恢复播放状态 */
	@Override
	public void restorePlayMusic(boolean isPlay) {
		// Resuming maps pause (3) back to play (1), and pausing maps play to pause. Other states
		// are left alone, but the player is still started or paused.
		playerExecutor.post(() -> {
			if (mediaPlayer == null) {
				return;
			}

			MLog.info(TAG, "restorePlayMusic : " + isPlay);
			if (isPlay) {
				if (playState==3){
					playState = 1;
				}
				mediaPlayer.start();
			} else {
				MLog.info(TAG, "restorePlayMusic : " + playState);
				if (playState == 1) {
					playState = 3;
				}
				mediaPlayer.pause();
			}
		});
	}

	@Override
	public void savaCacheMusicAndNavReqData() {
		// Writes the nav and home caches; the song set is saved separately by saveCachedMusic.
		saveNavReqs();
		saveHomeReqs();
	}

	@Override
	public void saveCachedMusic (){
		// Only FINISH entries are written, so songs that are downloading or failed are not
		// persisted. An empty result skips the write.
		List<MusicStoreInfoData> mlist = null;
		if (!BlankUtil.isBlank(mcacheMusicelsist)) {
			mlist = new ArrayList<>();
			for (MusicStoreInfoData musicStoreInfoData : mcacheMusicelsist) {
				if (IMusicStoreClient.DownLoadState.FINISH == musicStoreInfoData.state) {
					mlist.add(musicStoreInfoData);
				}
			}
		}
		if (BlankUtil.isBlank(mlist)) {
			return;
		}
		try {
			// The put request is asynchronous, and its listeners only log.
			FileRequest<FilePutResult> request = new FilePutRequest(AppContext.getContext(), fileDataParam,
					JsonParser.toJson(mlist).getBytes());
			request.setSuccessListener(new FileResponseListener<FilePutResult>() {
				@Override
				public void onResponse(FilePutResult response) {
					if (response.isSuccess()) {
						KLog.info(TAG, "音乐缓存成功");
					} else  {
						KLog.info(TAG, "音乐缓存失败");
					}
				}
			});
			request.setErrorListener(new FileResponseErrorListener() {
				@Override
				public void onErrorResponse(FileRequestException error) {
					MLog.error(TAG, "failed to saveCachedMusic = " + error);
				}
			});
			FileRequestManager.instance().submitFileRequest(request);
		} catch (Throwable e) {
			MLog.error(TAG, "saveCachedMusic exception=" + e);
		}
	}

	@Override
	public void seekMusic(int seek) {
		try {
			playerExecutor.post(() -> {
				// Negative positions are ignored. Seeking also starts playback, even from pause,
				// without changing playState.
				if (mediaPlayer != null && seek >= 0) {
					mediaPlayer.seekTo(seek);
					mediaPlayer.start();
				}
			});
		} catch (Throwable e) {
			MLog.error(TAG, "getDuration exception = " + e);
		}
	}

	/**
	 * 下载完成后自动播放
	 */
	@Override
	public void setEnableAutoPlayAfterDownloaded(boolean enable) {
		MLog.info(TAG, "setEnableAutoPlayAfterDownloaded: %b", enable);
		// onDownloadFinished reads this flag together with the manual flag.
		this.enableAutoPlay = enable;
	}

	@Override
	public void setMusicStoreSearchKey(String key) {
		this.searchKey = key;
	}

	@Override
	public void setNeedRealClip(boolean needRealClip) {
		this.needRealClip = needRealClip;
	}

	@Override
	public void setUseStoreMusicState(boolean flag) {
		useStoreMusic = flag;
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		// Applied on the queue; if no player exists at that moment, the call has no effect.
		playerExecutor.post(() -> {
			if (mediaPlayer != null) {
				mediaPlayer.setVolume(leftVolume, rightVolume);
			}
		});
	}

	/** 单纯的下载音乐的节奏配置文件 */
	@Override
	public io.reactivex.Single<Boolean> startDownloadBeatConfig(MusicStoreInfoData musicInfo){
		MLog.info(TAG, "startDownloadBeatConfig " + musicInfo);
		// Without a URL, the Single fails immediately.
		if (FP.empty(musicInfo.beatConfigUrl)) {
			return io.reactivex.Single.error(new Throwable("musicInfo.beatConfigUrl is %s" + musicInfo.beatConfigUrl));
		}

		String fileName = "";
		// The file name is the text after the last slash, so x/y/beat.rs gives beat.rs. If there
		// is no slash, the song name plus .rs is used.
		if (musicInfo.beatConfigUrl.length() > 0 && musicInfo.beatConfigUrl.lastIndexOf("/") != -1) {
			fileName = musicInfo.beatConfigUrl.substring(
					musicInfo.beatConfigUrl.lastIndexOf("/") + 1,
					musicInfo.beatConfigUrl.length());
		} else {
			fileName = musicInfo.name + ".rs";
		}

		try {
			// The path is assigned before downloading, so the cached entry already points at the
			// target file.
			musicInfo.beatConfigPath = StorePathUtils.createFilePath("beatConfig", fileName);
		} catch (Exception e) {
			MLog.error(TAG, "startDownloadBeatConfig Can't create data dir", e);
			return io.reactivex.Single.error(new Throwable("Can't create data dir"));
		}

		// The song is recorded in the set here, replacing any entry with the same id.
		addToCachedSet(musicInfo);
		// Nothing is downloaded until the Single is subscribed.
		return io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<Boolean>) emitter -> {
			// After the file is fetched, with the MD5 passed to the downloader, the repository
			// loads the config. A null value or any error clears beatConfigPath, and in every case
			// the set is saved before the emitter is signalled.
			HttpDownloader.getInstance().downloadFile(musicInfo.beatConfigUrl, musicInfo.beatConfigPath,
					musicInfo.beatConfigMd5)
					.flatMap((f) -> MusicDataRepositoryImpl.getInstance().getMusicBeatConfig(musicInfo.id, musicInfo.beatConfigPath))
					.subscribe(v -> {
						if (v == null) {
							musicInfo.beatConfigPath = "";
						}
						saveCachedMusic();
						emitter.onSuccess(true);
					}, throwable -> {
						MLog.error(TAG, throwable);
						musicInfo.beatConfigPath = "";
						saveCachedMusic();
						emitter.onError(throwable);
					});
		});
	}

	/** 准备音乐下载 */
	@Override
	public void startDownloadMusic(final MusicStoreInfoData musicInfo, boolean isManual) {
		// A blank URL aborts before any state changes.
		if (BlankUtil.isBlank(musicInfo.musicUrl)) {
			MLog.error(TAG, "startDownloadMusic musicInfo.musicUrl is null musicInfo: " + musicInfo);
			return;
		}

		String musicFileName = "";
		// The name is taken from the URL after the last slash, else the song name plus .mp3. A
		// name without a dot gets .mp3 appended, so x/y/track becomes track.mp3.
		if (musicInfo.musicUrl.length() > 0 && musicInfo.musicUrl.lastIndexOf("/") != -1) {
			musicFileName = musicInfo.musicUrl.substring(
					musicInfo.musicUrl.lastIndexOf("/") + 1,
					musicInfo.musicUrl.length());
		} else {
			musicFileName = musicInfo.name + ".mp3";
		}

		if (musicFileName.indexOf(".") == -1){
			musicFileName = musicFileName + ".mp3";
		}

		try {
			musicInfo.musicPath = StorePathUtils.createFilePath("musicstore", musicFileName);
		} catch (Exception e) {
			MLog.error(TAG, "startDownloadMusic Can't create data dir", e);
			return;
		}
		// Progress is reset to 0 and the state set to DOWNLOADING before the song joins the set,
		// so listeners see a fresh download.
		musicInfo.musicProgress = 0;
		musicInfo.state = IMusicStoreClient.DownLoadState.DOWNLOADING;
		addToCachedSet(musicInfo);

		// The beat config is fetched first, and the audio download starts whether that fetch
		// succeeds or fails.
		if (!StringUtils2.isEmpty(musicInfo.beatConfigUrl)) {
			startDownloadBeatConfig(musicInfo)
					.subscribe((Consumer<Boolean>) it -> {
						MLog.info(TAG, "startDownloadBeatConfig %s", it);
						downloadMusicFile(musicInfo, isManual);
					}, (Consumer<Throwable>) throwable -> {
						MLog.error(TAG, "startDownloadBeatConfig ", throwable);
						downloadMusicFile(musicInfo, isManual);
					});
		} else {
			downloadMusicFile(musicInfo, isManual);
		}
	}

	/**
	 * Progress updates are observed on the main thread. Each non-final update re-marks DOWNLOADING
	 * and posts the progress, and the final one hands over to onDownloadFinished. An error sets
	 * ERROR and posts once, without saving the set.
	 */
	public final void downloadMusicFile(final MusicStoreInfoData musicInfo, boolean isManual) {
		DownloadMgr.getIns().downloadWithProgress(musicInfo.musicUrl, musicInfo.musicPath)
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(fileInfo -> {
					if (fileInfo.mIsDone) {
						MLog.info(TAG, "startDownloadMusic music download success!");
						MLog.info(TAG, "startDownloadMusic music download success!");
						onDownloadFinished(musicInfo, isManual);
					} else {
						musicInfo.state = IMusicStoreClient.DownLoadState.DOWNLOADING;
						MLog.debug(TAG, "startDownloadMusic progress = %s", fileInfo.mProgress);
						musicInfo.musicProgress = fileInfo.mProgress;
						EventBus.INSTANCE.post(new MusicStoreHolder(musicInfo));
					}
				}, error -> {
					MLog.error(TAG, "startDownloadMusic onErrorResponse = ", error);
					musicInfo.state = IMusicStoreClient.DownLoadState.ERROR;
					EventBus.INSTANCE.post(new MusicStoreHolder(musicInfo));
				});
	}

	/** 停止播放 */
	@Override
	public void stopMuicByPath(String path) {
		// Stops only when this exact path is the one playing in state 1; a paused track (state 3)
		// is left as it is.
		if (playState == 1 && playMusicPath.equals(path)) {
			playMusic(false);
		}
	}

	/** 停止当前播放的音乐 */
	@Override
	public void stopMusic() {
		// Goes through playMusic(false), which releases the player.
		playMusic(false);
	}

	/** 更新缓存的相应信息 */
	@Override
	public void updateCacheMusicInfoPlayState(MusicStoreInfoData musicInfo) {
		// Copies the playState to every cached entry with the same id; a null argument changes
		// nothing.
		for (MusicStoreInfoData musicStoreInfoData : mcacheMusicelsist) {
			if (musicInfo != null && musicInfo.id == musicStoreInfoData.id) {
				musicStoreInfoData.playState = musicInfo.playState;
			}
		}
	}
	
	/** 更新缓存的相应信息 */
	@Override
	public void updateCacheMusicInfoState(MusicStoreInfoData musicInfo) {
		// Copies progress, download state, play state, selection and deletion flags onto the first
		// cached entry with the same id.
		for (MusicStoreInfoData musicStoreInfoData : mcacheMusicelsist) {
			if (musicInfo.id == musicStoreInfoData.id) {
				musicStoreInfoData.musicProgress = musicInfo.musicProgress;
				musicStoreInfoData.state = musicInfo.state;
				musicStoreInfoData.playState = musicInfo.playState;
				musicStoreInfoData.isSelected = musicInfo.isSelected;
				musicStoreInfoData.isDeleted = musicInfo.isDeleted;
				break;
			}
		}
	}
	
	/** 更新缓存的上传歌曲信息 */
	@Override
	public void updateCacheUploadedMusic(MusicStoreInfoData musicInfo) {
		this.musinfoData = musicInfo;
	}

	@Override
	public void updateLocalMusicInfoPlayState(MusicStoreInfoData musicInfo) {
		// Works as a single selection: the matching song takes the given playState and every other
		// local song becomes NORMAL. A null argument resets them all.
		for (MusicStoreInfoData musicStoreInfoData : localMusicList) {
			if (musicInfo != null && musicInfo.id == musicStoreInfoData.id) {
				musicStoreInfoData.playState = musicInfo.playState;
			} else {
				musicStoreInfoData.playState = IMusicStoreClient.PlayState.NORMAL;
			}
		}
	}
	
	/** 更新界面信息状态 */
	@Override
	public void updateMusicInfoState(MusicStoreInfoData infoData) {
		// Merges cached state into an item from the network. Progress, path and both states are
		// copied only when the music MD5 matches, and the beat path only when the beat MD5
		// matches; selection is copied whenever the id matches.
		if (infoData == null) {
			return;
		}

		for (MusicStoreInfoData musicStoreInfoData : mcacheMusicelsist) {
			if (infoData.id == musicStoreInfoData.id) {
				if (infoData.musicMd5 != null && infoData.musicMd5.equals(musicStoreInfoData.musicMd5)) {
					infoData.musicProgress = musicStoreInfoData.musicProgress;
					infoData.musicPath = musicStoreInfoData.musicPath;
					infoData.state = musicStoreInfoData.state;
					infoData.playState = musicStoreInfoData.playState;
				}

				if (infoData.beatConfigMd5 != null && infoData.beatConfigMd5.equals(musicStoreInfoData.beatConfigMd5)) {
					infoData.beatConfigPath = musicStoreInfoData.beatConfigPath;
				}

				infoData.isSelected = musicStoreInfoData.isSelected;
				break;
			}
		}
	}

	@Override
	public void updateMusicInfoState(List<MusicStoreInfoData> infoDatas) {
		// A null or empty list is logged and ignored.
		if (infoDatas == null || infoDatas.isEmpty()) {
			MLog.info(TAG,"updateMusicInfoState infoDatas=null");
			return;
		}

		for (MusicStoreInfoData data : infoDatas) {
			updateMusicInfoState(data);
		}
	}

	@Override
	public List<MusicStoreInfoData> getLocalMusicList(long minDuration, long maxDuration, boolean forceReload) {
		// The scan is only scheduled here. The list returned right away may still be empty on the
		// first call; the task replaces the list and posts it in a MusicListEvent.
		ScheduledTask.getInstance().scheduledDelayed(
				new app.music.store2.LoadLocalMusicTask(this, forceReload, minDuration, maxDuration), 0);
		return localMusicList;
	}

	/**
	 * Queries the media albums provider for this album's album_art column and returns the first
	 * row's value, or null when there is no row.
	 */
	public final String getAlbumArtPath(int albumId) {
		String[] projection = new String[] { "album_art" };
		Cursor cursor = AppContext.getContext().getContentResolver().query(
				Uri.parse("content://media/external/audio/albums/" + Integer.toString(albumId)), projection, null, null, null);
		String path = null;
		if (cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
			cursor.moveToNext();
			path = cursor.getString(0);
		}
		cursor.close();

		return path;
	}

	public void playNextCachedMusic(MusicStoreInfoData musicInfo) {
		// The set is copied to a list to get positions in insertion order.
		List<MusicStoreInfoData> latestCachedList = new ArrayList<>(mcacheMusicelsist);
		int currentIndex = latestCachedList.indexOf(musicInfo);
		int lastIndex = latestCachedList.size() - 1;
		// If the song is the last-added entry, it plays; with an empty set, indexOf gives -1,
		// which equals lastIndex -1, so it plays too. Otherwise it plays only if it is found at
		// its own index and that entry is not DOWNLOADING.
		if (currentIndex == lastIndex){
			playDownloadedMusic(musicInfo);
		} else {
			for (int i = lastIndex; i >= 0; i--) {
				MusicStoreInfoData musicInfoData = latestCachedList.get(i);
				if (IMusicStoreClient.DownLoadState.DOWNLOADING != musicInfoData.state && currentIndex == i) {
					playDownloadedMusic(musicInfo);
					break;
				}
			}
		}
	}

	@Override
	public void playMusic(boolean flag) {
		// Reuses the last path, so passing true replays the current track.
		playMusic(playMusicPath, flag);
	}

	/**
	 * Accepts only files of at most 10,485,760 bytes that end in .mp3, .wav, .aac or .m4a,
	 * ignoring case. File.length returns 0 for a missing file, so the size check alone does not
	 * reject it.
	 */
	public static boolean isAudioFile(String path) {
		if (path != null && path.length() > 0) {
			File file = new File(path);
			if (file.length() > mAudioFileMaxSize) {
				return false;
			}

			String lowerCasePath = path.toLowerCase();
			if (lowerCasePath.endsWith(".mp3") || lowerCasePath.endsWith(".wav") ||
					lowerCasePath.endsWith(".aac") || lowerCasePath.endsWith(".m4a")) {
				return true;
			}
		}

		return false;
	}

	public final void saveNavReqs() {
		// A null or empty list writes nothing, so an earlier nav cache file is kept.
		if (navReqData != null && navReqData.size() > 0) {
			try {
				FileRequest<FilePutResult> request = new FilePutRequest(AppContext.getContext(), navCacheDataParam, JsonParser.toJson(navReqData).getBytes());
				request.setSuccessListener(new FileResponseListener<FilePutResult>() {
					@Override
					public void onResponse(FilePutResult response) {
						if (response.isSuccess()) {
							KLog.info(TAG, "缓存音乐nav信息成功");
						} else {
							KLog.info(TAG, "缓存音乐nav成功");
						}
					}
				});
				request.setErrorListener(new FileResponseErrorListener() {
					@Override
					public void onErrorResponse(FileRequestException error) {
						MLog.error(TAG, "failed to saveCachedMusicNav = " + error);
					}
				});
				FileRequestManager.instance().submitFileRequest(request);
			} catch (Throwable e) {
				MLog.error(TAG, "saveCachedNavreque exception=" + e);
			}
		}

	}

	/***
	 * 请求音乐搜索下一页
	 */
	@SuppressLint("CheckResult")
	public final void requestSearchPage(String key, long nextCursor) {
		// The cursor and keyword are stored in map on the IO thread when the page arrives, and the
		// event's second flag is true while more pages remain. Items get cached download state
		// merged in before posting, and errors post their message as a TextEvent.
		MusicDataRepositoryImpl.getInstance().requestSearchMusicListData(key, nextCursor).subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.map(musicSearchPage -> {
					searchNextCursor =  new Pair<>(key, musicSearchPage.nextCursor);

					searchKeyword = key;
					List<MusicStoreInfoData> musicList = musicSearchPage.getMusicList();
					SearchMusicListEvent event = new SearchMusicListEvent(true, !musicSearchPage.isEnd, musicList);

					return event;
				}).subscribe(musicSearchPage -> {
					if (musicSearchPage != null) {
						ServiceLocator.INSTANCE.get(IMusicStoreCore.class).updateMusicInfoState(musicSearchPage.getMusicList());
						EventBus.INSTANCE.post(musicSearchPage);
					}
				}, error -> {
					EventBus.INSTANCE.post(new TextEvent(error.getMessage()));
				});
	}

	public final void saveHomeReqs() {
		//写入本地文件
		if (homeReqData != null && homeReqData.size() > 0) {
			try {
				FileRequest<FilePutResult> request = new FilePutRequest(AppContext.getContext(), homeCacheDataParam, JsonParser.toJson(homeReqData).getBytes());
				request.setSuccessListener(new FileResponseListener<FilePutResult>() {
					@Override
					public void onResponse(FilePutResult response) {
						if (response.isSuccess()) {
							KLog.info(TAG, "缓存音乐Home成功");
						} else {
							KLog.info(TAG, "缓存音乐Home成功");
						}
					}
				});
				request.setErrorListener(new FileResponseErrorListener() {
					@Override
					public void onErrorResponse(FileRequestException error) {
						MLog.error(TAG, "failed to saveCachedMusicHomereq = " + error);
					}
				});
				FileRequestManager.instance().submitFileRequest(request);
			} catch (Throwable e) {
				MLog.error(TAG, "saveCachedMusicHomeReq exception=" + e);
			}
		}

	}

	@Override
	public void startDownloadMusic(final MusicStoreInfoData musicInfo) {
		// The one-argument form counts as a manual download, which onDownloadFinished requires
		// before it can auto-play.
		startDownloadMusic(musicInfo, true);
	}

	/**
	 * Returns an index letter. A CJK ideograph in U+4E00 to U+9FA5 maps to the first character of
	 * its pinyin, a letter to lower case and a digit to itself; for example, Beat gives b and 7up
	 * gives 7. Empty or other input gives '&'.
	 */
	public final char toSortLetter(String name) {
		if (TextUtils.isEmpty(name)) {
			return '&';
		}

		String firstChar = name.substring(0, 1);
		if (firstChar.matches("[\\u4e00-\\u9fa5]+")) {
			return toPinyin(firstChar).charAt(0);
		} else {
			if (Character.isLetter(firstChar.charAt(0))) {
				return Character.toLowerCase(firstChar.charAt(0));
			} else {
				if (Character.isDigit(firstChar.charAt(0))) {
					return firstChar.charAt(0);
				}
				return '&';
			}
		}
	}

	public final String toPinyin(String hanziStr) {
		return PinyinUtils.toPinyin(hanziStr);
	}

	/** 添加或替换同id的缓存歌曲 */
	public final void addToCachedSet(MusicStoreInfoData info) {
		// The first entry with the same id is removed, and the loop breaks right away because
		// continuing a for-each over a modified set throws ConcurrentModificationException. The
		// new object is added last, so a replaced song moves to the end of the insertion order.
		if (!BlankUtil.isBlank(mcacheMusicelsist)) {
			for (MusicStoreInfoData listinfo : mcacheMusicelsist) {
				if (listinfo.id == info.id) {
					mcacheMusicelsist.remove(listinfo);
					break;
				}
			}
		}
		// If parsing in getCachedMusic returned null, the set is null and the add is skipped.
		if (mcacheMusicelsist != null) {
			mcacheMusicelsist.add(info);
		}
	}

	/**
	 * Makes two independent asynchronous reads, the nav file into navReqData and the home file
	 * into homeReqData. Each read replaces its list only when it gets non-empty bytes, so a
	 * missing file leaves the in-memory list unchanged.
	 */
	public final void restoreCaches() {
		try {
			KLog.info(TAG, " path=" + navCacheDataParam.getDataDir());
			FileRequest request = new FileGetRequest(AppContext.getContext(), navCacheDataParam);
			request.setSuccessListener(new FileResponseListener<byte[]>() {
				@Override
				public void onResponse(byte[] response) {
					try {
						if (response != null && response.length > 0) {
							navReqData = JsonParser.parse(new String(response), List.class, MusicNavItem.class);
							KLog.info(TAG, "restoreCaches nav response=" + navReqData);
						} else {
							MLog.error(TAG, "failed to restoreCaches nav, response is null");
						}

					} catch (Exception e) {
						MLog.error(TAG, "failed to restoreCaches nav, exception=" + e);
					}
				}
			});
			request.setErrorListener(new FileResponseErrorListener() {
				@Override
				public void onErrorResponse(FileRequestException error) {
					MLog.error(TAG, "failed to getCachedNav = " + error);
				}
			});
			FileRequestManager.instance().submitFileRequest(request);
		} catch (Exception e) {
			MLog.error(TAG, "getCachedMusic Exception e=" + e);
		}
		try {
			FileRequest request = new FileGetRequest(AppContext.getContext(), homeCacheDataParam);
			request.setSuccessListener(new FileResponseListener<byte[]>() {
				@Override
				public void onResponse(byte[] response) {
					try {
						if (response != null && response.length > 0) {
							// homeReqData now refers to the parsed list, and later calls to
							// setHomeReqs refill this new object.
							homeReqData = JsonParser.parse(new String(response), List.class, MusicStoreInfoData.class);
							KLog.info(TAG, "restoreCaches Home response=" + homeReqData);
						} else {
							MLog.error(TAG, "failed to restoreCaches Home, HomeResp is null");
						}

					} catch (Exception e) {
						MLog.error(TAG, "failed to restoreCaches Home, exception=" + e);
					}
				}
			});
			request.setErrorListener(new FileResponseErrorListener() {
				@Override
				public void onErrorResponse(FileRequestException error) {
					MLog.error(TAG, "failed to getCachedHome = " + error);
				}
			});
			FileRequestManager.instance().submitFileRequest(request);
		} catch (Exception e) {
			MLog.error(TAG, "getCachedHomeDataReq Exception e=" + e);
		}
	}

	public final void onDownloadFinished(MusicStoreInfoData musicInfo, boolean isManual) {
		// FINISH is posted first. Auto-play needs enableAutoPlay, a manual download and
		// canAutoPlay; the set is saved last, so the finished entry is persisted.
		musicInfo.state = IMusicStoreClient.DownLoadState.FINISH;
		EventBus.INSTANCE.post(new MusicStoreHolder(musicInfo));

		if (enableAutoPlay && isManual && musicInfo.canAutoPlay()) {
			MLog.info(TAG, "onResponseSuccess music auto play : " + musicInfo.toString());
			playNextCachedMusic(musicInfo);
		}
		saveCachedMusic();
	}

	public final void playDownloadedMusic(MusicStoreInfoData musicInfo) {
		// Stopping with an empty path and then playing the song's local file posts the release and
		// the new play to the player queue, in that order. The PLAY state is then copied to cached
		// entries with the same id, and selection and state events are posted.
		musicInfo.playState = IMusicStoreClient.PlayState.PLAY;
		playMusic("", false);
		playMusic(musicInfo.musicPath, true);
		updateCacheMusicInfoPlayState(musicInfo);
		EventBus.INSTANCE.post(new SelectedMusicEvent(musicInfo));
		EventBus.INSTANCE.post(new BooleanStateEvent(false));
	}

	public final void setHomeReqs(List<MusicStoreInfoData> list) {
		// Refills the current list object rather than replacing the reference.
		homeReqData.clear();
		homeReqData.addAll(list);
	}

	/**
	 * 加载本地音频的异步任务
	 */
	private static class LoadLocalMusicTask implements Runnable {

		/**
		 * Only rows flagged IS_MUSIC are read, ordered by title.
		 */
		private static final Uri MUSIC_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		private static final String AUDIO_CURSOR_WHERE = MediaStore.Audio.Media.IS_MUSIC + "=1";
		private static final String AUDIO_CURSOR_ORDER = MediaStore.Audio.Media.TITLE;

		private boolean mForceReload;
		private MusicStoreCoreImpl mCore;
		private long mMinDuration;
		private long mMaxDuration;

		public LoadLocalMusicTask(MusicStoreCoreImpl core,
									   boolean forceReload, long minDuration, long maxDuration) {
			// The duration bounds are compared with MediaStore DURATION, so they are in
			// milliseconds.
			mCore = core;
			mForceReload = forceReload;
			mMinDuration = minDuration;
			mMaxDuration = maxDuration;
		}

		@Override
		public void run() {
			// Without forceReload, a list that already has entries is left as it is. The shared
			// list is cleared before scanned rows are appended to it.
			if (!mForceReload && !mCore.localMusicList.isEmpty()) {
				// Without forceReload, a list that already has entries is kept and no scan runs.
				return;
			}
			// The list is cleared before the query, so it can be empty or partial during the scan
			// or after a failure.
			mCore.localMusicList.clear();

			Cursor cursor = null;
			// This column order fixes the indexes 0 to 4 read below.
			String[] cursorColumns = new String[] {
					MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID,
					MediaStore.Audio.Media.DURATION };
			try {
				cursor = AppContext.getContext().getContentResolver().query(MUSIC_URI, cursorColumns, AUDIO_CURSOR_WHERE, null, AUDIO_CURSOR_ORDER);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						// 300 ms is added before the range check, so a 29,800 ms track passes a
						// 30,000 ms minimum. The padded value is also what gets stored as
						// musicDuration.
						long duration = cursor.getLong(4);
						duration += 300;//补差值
						if (duration <mMinDuration || duration>mMaxDuration){
							continue;
                        }
						
						String title = cursor.getString(0);
						String path = cursor.getString(1);
						// Rows whose path fails isAudioFile are skipped.
						if (!isAudioFile(path)) {
							continue;
						}

						String singer = cursor.getString(2);
						int albumId = cursor.getInt(3);
						// Each kept row triggers its own album-art query.
						String albumArt = mCore.getAlbumArtPath(albumId);

						MusicStoreInfoData musicInfo = new MusicStoreInfoData();
						musicInfo.name = title;
						musicInfo.singer = singer;
						musicInfo.musicPath = path;
						musicInfo.imgUrl = albumArt;
						musicInfo.musicDuration = (int)duration;
						musicInfo.state = IMusicStoreClient.DownLoadState.FINISH; //本地默认下载完了
						String tempSinger = StringUtils2.isEmpty(musicInfo.singer)?"":musicInfo.singer;
						// The id is the hash of title and singer, so two tracks that share both
						// get the same id, and getLocalMusicInfo returns the first one.
						musicInfo.id = (title + "_" + tempSinger).hashCode(); 

						mCore.localMusicList.add(musicInfo);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				// An exception ends the scan early, and rows added so far stay in the list.
				MLog.error(TAG, "LoadLocalMusicTask exception = " + e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

}
