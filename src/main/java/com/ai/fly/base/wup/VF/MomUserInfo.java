/*
 * Holds two strings, an icon and a nickname, and moves them to and from the tagged JCE binary
 * form. writeTo puts sIcon at tag 0 and sNickname at tag 1, and readFrom takes them back from the
 * same tags. equals, hashCode and display all walk the same two fields in tag order.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * The poster of a moment as lists show it.
 */
public class MomUserInfo extends JceStruct implements Cloneable {
    public String sIcon = "";
    public String sNickname = "";

    public MomUserInfo() {
    }

    public MomUserInfo(String sIcon, String sNickname) {
        this.sIcon = sIcon;
        this.sNickname = sNickname;
    }

    @Override
    public Object clone() {
        // If the superclass throws CloneNotSupportedException, the empty catch block leaves this
        // null, and null is what gets returned.
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    /**
     * Gives the short module-qualified name, unlike the Java package path that fullClassName
     * returns.
     */
    public String className() {
        return "VF.MomUserInfo";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MomUserInfo";
    }

    @Override
    public void display(StringBuilder sb, int indent) {
        JceDisplayer jd = new JceDisplayer(sb, indent);
        jd.display(sIcon, "sIcon");
        jd.display(sNickname, "sNickname");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        if (MomUserInfo.class != o.getClass()) return false;
        MomUserInfo t = (MomUserInfo) o;
        return (JceUtil.equals(sIcon, t.sIcon) && JceUtil.equals(sNickname, t.sNickname));
    }

    @Override
    public int hashCode() {
        int[] a = new int[2];
        a[0] = JceUtil.hashCode(sIcon);
        a[1] = JceUtil.hashCode(sNickname);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        sIcon = jis.readString(0, false);
        sNickname = jis.readString(1, false);
    }

    /**
     * A null string is left out of the stream rather than written, so a reader sees that tag as
     * absent.
     */
    @Override
    public void writeTo(JceOutputStream jos) {
        if (null != sIcon) {
            jos.write(sIcon, 0);
        }
        if (null != sNickname) {
            jos.write(sNickname, 1);
        }
    }
}
