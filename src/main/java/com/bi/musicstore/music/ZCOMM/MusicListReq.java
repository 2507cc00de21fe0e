/*
 * A Jce-serialized request with three fields at tags 0, 1 and 2; writeTo and readFrom use the same
 * tags, and equals and hashCode compare the same three fields.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MusicListReq extends JceStruct implements Cloneable {
    /**
     * Static prototype shared by every instance, created on the first readFrom and passed to the
     * stream as the template for tag 0.
     */
    public static UserId cache_tId;
    /*
     *  用户id
     */
    public UserId tId = null;
    /*
     *  类型
     */
    public int iType = 0;
    /*
     *  翻页id
     */
    public long lNextId = 0L;

    public MusicListReq() {
    }

    public MusicListReq(UserId tId, int iType, long lNextId) {
        this.tId = tId;
        this.iType = iType;
        this.lNextId = lNextId;
    }

    /**
     * If super.clone() throws anyway, the exception is swallowed and null is returned.
     */
    public Object clone() {
        Object o = null;

        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return o;
    }

    public String className() {
        return "ZCOMM.MusicListReq";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.MusicListReq";
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(this.tId, "tId");
        _ds.display(this.iType, "iType");
        _ds.display(this.lNextId, "lNextId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o) {
            return false;
        }
        if (MusicListReq.class != o.getClass()) {
            return false;
        }
        MusicListReq t = (MusicListReq) o;
        return (JceUtil.equals(this.tId, t.tId))
                && (JceUtil.equals(this.iType, t.iType))
                && (JceUtil.equals(this.lNextId, t.lNextId));
    }

    public int hashCode() {
        // Combines the three field hashes in tag order, so objects that are equal under equals
        // hash the same.
        int[] lData = {JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.lNextId)};
        return Arrays.hashCode(lData);
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = ((UserId) _is.read(cache_tId, 0, false));
        // Each read passes false for required, and the primitive reads pass the current field
        // value as the value kept when the tag is absent.
        this.iType = _is.read(this.iType, 1, false);
        this.lNextId = _is.read(this.lNextId, 2, false);
    }

    public void writeTo(JceOutputStream _os) {
        // A null tId is left out, so tag 0 is absent from the output; the two primitives are
        // always written.
        if (null != this.tId) {
            _os.write(this.tId, 0);
        }
        _os.write(this.iType, 1);
        _os.write(this.lNextId, 2);
    }
}
