/*
 * A Jce-serialized response with a message at tag 0 and a list of MusicMenu at tag 1; reading and
 * writing use these tags, and equals and hashCode compare both fields.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MusicMenuRsp extends JceStruct implements Cloneable {
    /**
     * Static template list with one MusicMenu element, shared by all instances, telling the stream
     * the element type of tag 1.
     */
    public static ArrayList<MusicMenu> cache_vMenu;
    /*
     *  返回信息
     */
    public String sMsg = "";
    /*
     *  菜单列表
     */
    public ArrayList<MusicMenu> vMenu = null;

    public MusicMenuRsp() {
    }

    public MusicMenuRsp(String sMsg, ArrayList<MusicMenu> vMenu) {
        this.sMsg = sMsg;
        this.vMenu = vMenu;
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
        return "ZCOMM.MusicMenuRsp";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.MusicMenuRsp";
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(this.sMsg, "sMsg");
        _ds.display(this.vMenu, "vMenu");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o) {
            return false;
        }
        if (MusicMenuRsp.class != o.getClass()) {
            return false;
        }
        MusicMenuRsp t = (MusicMenuRsp) o;
        // Fields are compared through JceUtil.equals in tag order, stopping at the first mismatch.
        return (JceUtil.equals(this.sMsg, t.sMsg))
                && (JceUtil.equals(this.vMenu, t.vMenu));
    }

    public int hashCode() {
        int[] lData = {JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.vMenu)};
        return Arrays.hashCode(lData);
    }

    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        // The template list is created once, on the first readFrom, and reused for every later
        // decode.
        if (cache_vMenu == null) {
            cache_vMenu = new ArrayList<>();
            MusicMenu menu = new MusicMenu();
            cache_vMenu.add(menu);
        }
        this.vMenu = ((ArrayList) _is.read(cache_vMenu, 1, false));
    }

    public void writeTo(JceOutputStream _os) {
        // Null fields are omitted, so a response with both fields null writes nothing.
        if (null != this.sMsg) {
            _os.write(this.sMsg, 0);
        }
        if (null != this.vMenu) {
            _os.write(this.vMenu, 1);
        }
    }
}
