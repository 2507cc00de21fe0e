package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

/**
 * Jce request of commui.getFavorMusicList: iCount favourites of the user tId from cursor lNextId
 * (0 first); answered with a MusicListRsp whose lNextId is -1 at the end. Tags 0 to 2.
 */
public class FavorMusicListReq extends JceStruct {
    public static UserId cache_tId;
    public UserId tId = null;
    public long lNextId = 0L;
    public int iCount = 0;

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.lNextId = _is.read(this.lNextId, 1, false);
        this.iCount = _is.read(this.iCount, 2, false);
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.tId) {
            _os.write(this.tId, 0);
        }
        _os.write(this.lNextId, 1);
        _os.write(this.iCount, 2);
    }
}
