package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

/**
 * Jce request of commui.favorMusic: adds (iOp 1) or removes (iOp 0) track lMusicId in the
 * favourites of the user tId. Tags 0 to 2.
 */
public class FavorMusicReq extends JceStruct {
    public static UserId cache_tId;
    public UserId tId = null;
    public long lMusicId = 0L;
    public int iOp = 0;

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.lMusicId = _is.read(this.lMusicId, 1, false);
        this.iOp = _is.read(this.iOp, 2, false);
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.tId) {
            _os.write(this.tId, 0);
        }
        _os.write(this.lMusicId, 1);
        _os.write(this.iOp, 2);
    }
}
