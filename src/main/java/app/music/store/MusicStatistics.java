/*
 * Sends music-page usage events through two reporting paths. The template, index and source
 * methods send a numeric event id and label with the current uid to the statistics core service
 * found through the service locator. The other methods send a named event under the "musicContent"
 * category through the analytics reporter, with the user's country added. Every method builds a
 * fresh string map per call, so calls share no state and may come in any order.
 */
package app.music.store;

import android.text.TextUtils;

import com.ai.fly.base.repository.UserRepository;
import com.bi.basesdk.hiido.IHiidoStatisticCore;

import app.login2.LoginHelper;
import e.o.a.repository.RepositoryManager;
import app.util.analytics.AnalyticsReporter;
import app.service.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

public class MusicStatistics {
    /**
     * 标准音乐入口事件
     */
    public static void reportTemplateMusicSource(String from) {
        // The match is case-insensitive and tolerates null or empty input. "MUSIC_FROM_TEMPLATE"
        // gives "2", while null, "" or "music_from_main" gives "1".
        String key1;
        if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("music_from_template")) {
            key1 = "2";
        } else {
            key1 = "1";
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("key1", key1);
        // The uid is read at send time, so the event carries whoever is logged in when it fires.
        ServiceLocator.INSTANCE.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginHelper.getUid(), "14110","0001", map);
    }

    /**
     * 音乐页面进入方式索引事件
     *
     * @param tabIndex 标准音乐tab index
     * @param fromSrc  进入来源
     */
    public static void reportIndexEvent(int tabIndex, int fromSrc) {
        Map<String, String> map = new HashMap<String, String>();
        // Both ints are turned into decimal strings because the map only takes strings, so
        // tabIndex 3 and fromSrc 1 are sent as "3" and "1".
        map.put("key1", tabIndex + "");
        map.put("key2", fromSrc + "");
        ServiceLocator.INSTANCE.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginHelper.getUid(), "14110","0005", map);
    }

    /**
     * Maps a source tag to the short code that is passed to the report methods. The match is
     * case-sensitive, unlike reportTemplateMusicSource, so "Music_From_Edit" falls through to the
     * default.
     */
    public static String toSourceCode(String source) {
        String code = "";
        // Switching on a String calls its hashCode, so a null source throws NullPointerException
        // instead of returning a code.
        switch (source) {
            case "music_from_record":
                code = "1";
                break;
            case "music_from_edit":
                code = "2";
                break;
            case "music_from_main":
                code = "3";
                break;
            case "edit_music_from_edit":
                code = "4";
                break;
            case "music_from_push":
                code = "5";
                break;
            // Unknown sources keep the initial empty string, and callers get "" rather than null.
            default:
                break;
        }
        return code;
    }

    /**
     * 编辑页音乐使用
     */
    public static void reportEditMusicUse(String source) {
        Map<String, String> map = new HashMap<String, String>();
        // The source is sent as given, with no mapping, so callers pass an already converted code
        // such as the result of toSourceCode.
        map.put("key1", source);
        ServiceLocator.INSTANCE.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginHelper.getUid(), "20503","0003", map);
    }

    /**
     * 录制页音乐来源
     */
    public static void reportRecordFromSource(String source) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("key1", source);
        ServiceLocator.INSTANCE.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginHelper.getUid(), "14110","0002", map);
    }

    /**
     * 编辑页音乐来源
     */
    public static void reportEditFromSource(String source) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("key1", source);
        ServiceLocator.INSTANCE.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginHelper.getUid(), "20503","0004", map);
    }

    /**
     * 录制页音乐来源分类
     */
    public static void reportReCateFromSource(String source, String cateid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("key1", source);
        // The category id goes in key2 next to the source in key1. A null cateid is put into the
        // map as-is.
        map.put("key2", cateid);
        ServiceLocator.INSTANCE.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginHelper.getUid(), "14110","0004", map);
    }

    /**
     * 本地
     */
    public static void reportLocalMusicUse(String source, String path) {
        HashMap<String, String> map = new HashMap<>();
        map.put("fromSrc", source);
        // The path argument is reported under the musicName key.
        map.put("musicName", path);
        // Country is looked up from the user repository on every call rather than cached, so a
        // change of country shows up in the next event.
        map.put("country", RepositoryManager.getRepository(UserRepository.class).getCountry());
        AnalyticsReporter.getInstance().reportEvent("MusicLocalUseClick", "musicContent", map);
    }

    /**
     * 本地裁剪
     */
    public static void reportLocalMusicCut(String source, String path) {
        HashMap<String, String> map = new HashMap<>();
        map.put("fromSrc", source);
        map.put("musicName", path);
        map.put("country", RepositoryManager.getRepository(UserRepository.class).getCountry());
        AnalyticsReporter.getInstance().reportEvent("MusicLocalCutClick", "musicContent", map);
    }

    /**
     * 点击播放
     */
    public static void reportMusicPlay(String source, String musicId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("musicId", musicId);
        map.put("fromSrc", source);
        map.put("country", RepositoryManager.getRepository(UserRepository.class).getCountry());
        AnalyticsReporter.getInstance().reportEvent("MusicPlayClick", "musicContent", map);
    }

    /**
     * 搜索页点击播放
     */
    public static void reportMusicSearchPlay(String source, String musicId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("musicId", musicId);
        map.put("fromSrc", source);
        map.put("country", RepositoryManager.getRepository(UserRepository.class).getCountry());
        AnalyticsReporter.getInstance().reportEvent("MusicSearchPlayClick", "musicContent", map);
    }

    /**
     * 裁剪点击
     */
    public static void reportMusicCut(String source, String tabid, String musicId) {
        HashMap<String, String> map = new HashMap<>();
        // The tab id, music id and source each go under their own key. The search variant below
        // builds the same map under a different event name.
        map.put("tabId", tabid);
        map.put("musicId", musicId);
        map.put("fromSrc", source);
        map.put("country", RepositoryManager.getRepository(UserRepository.class).getCountry());
        AnalyticsReporter.getInstance().reportEvent("MusicCutClick", "musicContent", map);
    }

    /**
     * 搜索裁剪点击
     */
    public static void reportMusicSearchCut(String source, String tabid, String musicId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tabId", tabid);
        map.put("musicId", musicId);
        map.put("fromSrc", source);
        map.put("country", RepositoryManager.getRepository(UserRepository.class).getCountry());
        AnalyticsReporter.getInstance().reportEvent("MusicSearchCutClick", "musicContent", map);
    }

    /**
     * 背景音乐使用点击
     */
    public static void reportMusicUse(String source, String musicid, String tabid) {
        // The argument order is (source, musicid, tabid), unlike reportMusicCut's (source, tabid,
        // musicId). Callers must match each signature.
        HashMap<String, String> map = new HashMap<>();
        map.put("tabId", tabid);
        map.put("musicId", musicid);
        map.put("fromSrc", source);
        map.put("country", RepositoryManager.getRepository(UserRepository.class).getCountry());
        AnalyticsReporter.getInstance().reportEvent("MusicUseClick", "musicContent", map);
    }


    /**
     * 搜索页背景音乐使用点击
     */
    public static void reportMusicSearchUse(String source, String musicid, String tabid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tabId", tabid);
        map.put("musicId", musicid);
        map.put("fromSrc", source);
        map.put("country", RepositoryManager.getRepository(UserRepository.class).getCountry());
        AnalyticsReporter.getInstance().reportEvent("MusicSearchUseClick", "musicContent", map);
    }

    /**
     * 顶部导航tab点击
     */
    public static void reportNavTabClick(String tabid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tabId", tabid);
        map.put("country", RepositoryManager.getRepository(UserRepository.class).getCountry());
        AnalyticsReporter.getInstance().reportEvent("MusicNavTabClick", "musicContent", map);
    }

    /**
     * 搜索页进入点击
     */
    public static void reportMusicSearchPage() {
        HashMap<String, String> map = new HashMap<>();
        map.put("country", RepositoryManager.getRepository(UserRepository.class).getCountry());
        AnalyticsReporter.getInstance().reportEvent("MusicSearchPageClick", "musicContent", map);
    }

    /**
     * 顶部搜索点击
     */
    public static void reportMusicSearch(String search, boolean haveResult) {
        HashMap<String, String> map = new HashMap<>();
        map.put("searchStr", search);
        // The boolean is sent as the literal text "true" or "false", because the map holds only
        // strings.
        map.put("haveResult", haveResult ? "true" : "false");
        map.put("country", RepositoryManager.getRepository(UserRepository.class).getCountry());
        AnalyticsReporter.getInstance().reportEvent("MusicSearchBtnClick", "musicContent", map);
    }

}
