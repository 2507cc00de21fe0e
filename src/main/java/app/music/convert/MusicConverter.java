/*
 * Converts music-store server responses into the client's list and info models. Search and list
 * responses both pass their tracks to convertMusicList, which builds each track with convertMusic
 * and wraps it in a MusicInfoView whose first argument is false. toMenuList maps menu entries to
 * navigation items. The methods are static and keep no state. A null input list gives an empty
 * list, and a null Music entry becomes a null info object inside its view rather than being
 * skipped.
 */
package app.music.convert;

import com.bi.baseapi.music.service.MusicListData;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.music.ZCOMM.Music;
import com.bi.musicstore.music.ZCOMM.MusicListRsp;
import com.bi.musicstore.music.ZCOMM.MusicMenu;
import com.bi.musicstore.music.ZCOMM.SearchMusicRsp;

import app.common.callback.MusicNavItem;

import java.util.ArrayList;
import java.util.List;

public class MusicConverter {
    /**
     * Search results arrive as a single page, so the cursor is fixed at -1 and isEnd at true
     * regardless of the response contents.
     */
    public static MusicListData convertSearchRsp(SearchMusicRsp searchRsp) {
        MusicListData musicListData = new MusicListData();
        musicListData.nextCursor = -1;
        musicListData.musicInfoViews = convertMusicList(searchRsp.vMusic);
        musicListData.isEnd = true;
        return musicListData;
    }

    public static MusicListData convertListRsp(MusicListRsp listRsp) {
        MusicListData musicListData = new MusicListData();
        musicListData.nextCursor = listRsp.lNextId;
        musicListData.musicInfoViews = convertMusicList(listRsp.vMusic);
        // A negative next id marks the last page. For example, lNextId -1 gives isEnd true, while
        // lNextId 20 gives isEnd false and 20 is kept as the cursor.
        musicListData.isEnd = listRsp.lNextId < 0;
        return musicListData;
    }

    public static List<MusicNavItem> toMenuList(List<MusicMenu> menuList) {
        List<MusicNavItem> navItems = new ArrayList<>();
        if (menuList != null) {
            for (MusicMenu musicMenu : menuList) {
                navItems.add(new MusicNavItem(musicMenu.iType, musicMenu.sName, musicMenu.sIcon));
            }
        }
        return navItems;
    }

    public static List<MusicListData.MusicInfoView> convertMusicList(List<Music> musics) {
        List<MusicListData.MusicInfoView> musicInfoViewList = new ArrayList<>();
        if (musics != null) {
            for (Music music : musics) {
                musicInfoViewList.add(new MusicListData.MusicInfoView(false, convertMusic(music)));
            }
        }
        return musicInfoViewList;
    }

    public static MusicStoreInfoData convertMusic(Music music) {
        if (music == null) return null;
        MusicStoreInfoData musicInfo = new MusicStoreInfoData();
        // Fields are copied one to one, except that the spectrum URL and its MD5 become the beat
        // config URL and MD5.
        musicInfo.id = music.lId;
        musicInfo.name = music.sName;
        musicInfo.singer = music.sSinger;
        musicInfo.musicUrl = music.sMusicUrl;
        musicInfo.musicSize = music.iSize;
        musicInfo.musicMd5 = music.sMD5;
        musicInfo.imgUrl = music.sPicUrl;
        musicInfo.musicDuration = music.iDuration;
        musicInfo.beatConfigUrl = music.sSpectrum;
        musicInfo.beatConfigMd5 = music.sSpectrumMD5;
        musicInfo.lyricUrl = music.sLyricUrl;
        return musicInfo;
    }
}
