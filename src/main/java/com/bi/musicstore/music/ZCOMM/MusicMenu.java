/*
 * Carries one menu entry over Jce, with iType, sName and sIcon at tags 0, 1 and 2, read and
 * written in that order. equals, hashCode and display cover all three fields. clone returns a
 * field-by-field copy that shares the same strings.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * One music store tab: its type code (sent as MusicListReq.iType), name and icon.
 */
public class MusicMenu extends JceStruct implements Cloneable {
    public int iType = 0;
    public String sName = "";
    public String sIcon = "";

    public MusicMenu() {
    }

    public MusicMenu(int iType, String sName, String sIcon) {
        this.iType = iType;
        this.sName = sName;
        this.sIcon = sIcon;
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
        return "ZCOMM.MusicMenu";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.MusicMenu";
    }

    @Override
    public void display(StringBuilder sb, int indent) {
        JceDisplayer jd = new JceDisplayer(sb, indent);
        jd.display(iType, "iType");
        jd.display(sName, "sName");
        jd.display(sIcon, "sIcon");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        // Requires an exact class match, so subclasses never compare equal.
        if (MusicMenu.class != o.getClass()) return false;
        MusicMenu t = (MusicMenu) o;
        return (JceUtil.equals(iType, t.iType) && JceUtil.equals(sName, t.sName) && JceUtil.equals(sIcon, t.sIcon));
    }

    @Override
    public int hashCode() {
        // Combines the three field hashes in tag order with Arrays.hashCode, matching the fields
        // that equals compares.
        int[] a = new int[3];
        a[0] = JceUtil.hashCode(iType);
        a[1] = JceUtil.hashCode(sName);
        a[2] = JceUtil.hashCode(sIcon);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        // All three tags are optional, and a missing iType leaves the current value.
        iType = jis.read(iType, 0, false);
        sName = jis.readString(1, false);
        sIcon = jis.readString(2, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        // iType is always written. A null sName or sIcon is left out, so it arrives as an absent
        // tag.
        jos.write(iType, 0);
        if (null != sName) {
            jos.write(sName, 1);
        }
        if (null != sIcon) {
            jos.write(sIcon, 2);
        }
    }
}
