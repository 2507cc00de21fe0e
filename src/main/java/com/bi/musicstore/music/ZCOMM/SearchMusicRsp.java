/*
 * Carries a music search reply, a message string and a list of Music, in the JCE tagged binary
 * format: writeTo emits the two fields under tags 0 and 1, readFrom reads them back from the same
 * tags, and equals and hashCode compare the same two fields. Both fields are optional on the wire,
 * so a null field is left out when writing and a missing tag is tolerated when reading.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchMusicRsp extends JceStruct implements Cloneable {

    public String sMsg = "";
    public ArrayList<Music> vMusic = null;

    public SearchMusicRsp() {
    }

    public SearchMusicRsp(String sMsg, ArrayList<Music> vMusic) {
        this.sMsg = sMsg;
        this.vMusic = vMusic;

    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {

        }
        return o;
    }

    public String className() {
        return "ZCOMM.SearchMusicRsp";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.SearchMusicRsp";
    }


    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.sMsg) {
            _os.write(this.sMsg, 0);
        }
        if (null != this.vMusic) {
            _os.write(this.vMusic, 1);
        }


    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sMsg, "sMsg");
        _ds.display(this.vMusic, "vMusic");

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;

        // Exact class match, so an instance never equals an instance of a subclass, even one with
        // the same fields.
        if (SearchMusicRsp.class != o.getClass()) return false;
        SearchMusicRsp t = (SearchMusicRsp) o;

        return (

                JceUtil.equals(this.sMsg, t.sMsg)


                        && JceUtil.equals(this.vMusic, t.vMusic)

        );
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{

                JceUtil.hashCode(this.sMsg)


                , JceUtil.hashCode(this.vMusic)

        });
    }


    @Override
    public void readFrom(JceInputStream _is) {

        this.sMsg = _is.readString(0, false);

        // Built once and then shared by every instance: this one-element template list tells the
        // stream which element type to decode for tag 1.
        if (null == cache_vMusic) {
            cache_vMusic = new ArrayList<Music>();
            Music tmp = new Music();
            cache_vMusic.add(tmp);

        }
        this.vMusic = _is.read(cache_vMusic, 1, false);

    }


    public static ArrayList<Music> cache_vMusic;
}
