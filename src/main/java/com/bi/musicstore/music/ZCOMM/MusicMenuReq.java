/*
 * A Jce-serialized request whose only field is a user id at tag 0; readFrom and writeTo use that
 * tag, and equals and hashCode depend on it alone.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MusicMenuReq extends JceStruct implements Cloneable {
    /**
     * Static prototype for decoding tag 0, shared across instances and created on the first
     * readFrom.
     */
    public static UserId cache_tId;
    /*
     *  用户id
     */
    public UserId tId = null;

    public MusicMenuReq() {
    }

    public MusicMenuReq(UserId tId) {
        this.tId = tId;
    }

    /**
     * A CloneNotSupportedException from super.clone() is swallowed, and null is returned.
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
        return "ZCOMM.MusicMenuReq";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.MusicMenuReq";
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(this.tId, "tId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o) {
            return false;
        }
        if (MusicMenuReq.class != o.getClass()) {
            return false;
        }
        MusicMenuReq t = (MusicMenuReq) o;
        return (JceUtil.equals(this.tId, t.tId));
    }

    public int hashCode() {
        int[] lData = {JceUtil.hashCode(this.tId)};
        return Arrays.hashCode(lData);
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // The false argument makes tag 0 optional when reading.
        this.tId = ((UserId) _is.read(cache_tId, 0, false));
    }

    public void writeTo(JceOutputStream _os) {
        // With a null tId nothing is written, so the encoded struct is empty.
        if (null != this.tId) {
            _os.write(this.tId, 0);
        }
    }
}
