package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

/**
 * Jce response of commui.favorMusic: the track and whether it is now a favourite (iOp). Tags 0 to 2.
 */
public class FavorMusicRsp extends JceStruct {
    public String sMsg = "";
    public long lMusicId = 0L;
    public int iOp = 0;

    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        this.lMusicId = _is.read(this.lMusicId, 1, false);
        this.iOp = _is.read(this.iOp, 2, false);
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.sMsg) {
            _os.write(this.sMsg, 0);
        }
        _os.write(this.lMusicId, 1);
        _os.write(this.iOp, 2);
    }
}
