/*
 * A Jce-serialized search request with a user id at tag 0 and a keyword at tag 1; readFrom and
 * writeTo use the same tags, and equals and hashCode compare both fields.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SearchMusicReq extends JceStruct implements Cloneable {
    /**
     * Static prototype for decoding tag 0, created on the first readFrom and shared by all
     * instances.
     */
    public static UserId cache_tId;
    /*
     *  用户id
     */
    public UserId tId = null;
    /*
     *  搜索关键字
     */
    public String sKeyword = "";

    public SearchMusicReq() {
    }

    public SearchMusicReq(UserId tId, String sKeyword) {
        this.tId = tId;
        this.sKeyword = sKeyword;
    }

    /**
     * A clone failure is swallowed and yields null.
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
        return "ZCOMM.SearchMusicReq";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.SearchMusicReq";
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(this.tId, "tId");
        _ds.display(this.sKeyword, "sKeyword");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o) {
            return false;
        }
        if (SearchMusicReq.class != o.getClass()) {
            return false;
        }
        SearchMusicReq t = (SearchMusicReq) o;
        return (JceUtil.equals(this.tId, t.tId))
                && (JceUtil.equals(this.sKeyword, t.sKeyword));
    }

    public int hashCode() {
        // Combines the two field hashes in tag order, consistent with equals.
        int[] lData = {JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sKeyword)};
        return Arrays.hashCode(lData);
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = ((UserId) _is.read(cache_tId, 0, false));
        this.sKeyword = _is.readString(1, false);
    }

    public void writeTo(JceOutputStream _os) {
        // Null fields are skipped on write: a null keyword leaves tag 1 out, while the default
        // empty string is still written.
        if (null != this.tId) {
            _os.write(this.tId, 0);
        }
        if (null != this.sKeyword) {
            _os.write(this.sKeyword, 1);
        }
    }
}
