/*
 * A Jce-serialized response holding a message at tag 0, a list of Music at tag 1 and the next-page
 * id at tag 2; reading and writing use the same tags, and equals and hashCode cover all three
 * fields.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MusicListRsp extends JceStruct implements Cloneable {
    /**
     * Static template list shared by all instances; its single Music element tells the stream what
     * element type to decode.
     */
    public static ArrayList<Music> cache_vMusic;
    /*
     *  返回信息
     */
    public String sMsg = "";
    /*
     *  音乐列表
     */
    public ArrayList<Music> vMusic = null;
    /*
     *  下次请求需要的id
     */
    public long lNextId = 0L;

    public MusicListRsp() {
    }

    public MusicListRsp(String sMsg, ArrayList<Music> vMusic, long lNextId) {
        this.sMsg = sMsg;
        this.vMusic = vMusic;
        this.lNextId = lNextId;
    }

    public Object clone() {
        Object o = null;

        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return o;
    }

    public String className() {
        return "ZCOMM.MusicListRsp";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.MusicListRsp";
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(this.sMsg, "sMsg");
        _ds.display(this.vMusic, "vMusic");
        _ds.display(this.lNextId, "lNextId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o) {
            return false;
        }
        if (MusicListRsp.class != o.getClass()) {
            return false;
        }
        MusicListRsp t = (MusicListRsp) o;
        return (JceUtil.equals(this.sMsg, t.sMsg))
                && (JceUtil.equals(this.vMusic, t.vMusic))
                && (JceUtil.equals(this.lNextId, t.lNextId));
    }

    public int hashCode() {
        int[] lData = {JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.vMusic), JceUtil.hashCode(this.lNextId)};
        return Arrays.hashCode(lData);
    }

    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        // Built lazily on the first readFrom and reused after that.
        if (cache_vMusic == null) {
            cache_vMusic = new ArrayList<>();
            Music music = new Music();
            cache_vMusic.add(music);
        }
        // Tag 1 is optional like the others, and the list's elements are decoded as Music.
        this.vMusic = ((ArrayList) _is.read(cache_vMusic, 1, false));
        this.lNextId = _is.read(this.lNextId, 2, false);
    }

    public void writeTo(JceOutputStream _os) {
        // A null message or list is omitted from the output, while lNextId is always written, so
        // even an otherwise empty response carries tag 2.
        if (null != this.sMsg) {
            _os.write(this.sMsg, 0);
        }
        if (null != this.vMusic) {
            _os.write(this.vMusic, 1);
        }
        _os.write(this.lNextId, 2);
    }
}
