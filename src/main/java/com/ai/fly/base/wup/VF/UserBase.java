/*
 * Encodes a user record of a long id at tag 0 and two strings at tags 1 and 2, with no nested
 * structs and so no static templates. The uid is always written, even when it is 0, while either
 * string is left out when it is null. equals and hashCode cover all three fields.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * A user's public data: uid, nickname and avatar URL.
 */
public class UserBase extends JceStruct implements Cloneable {
    public long lUid = 0L;
    public String sNickname = "";
    public String sIcon = "";

    public UserBase() {
    }

    /**
     * The parameters come in the order uid, nickname, icon, which matches the tag order.
     */
    public UserBase(long lUid, String sNickname, String sIcon) {
        this.lUid = lUid;
        this.sNickname = sNickname;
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
        return "VF.UserBase";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.UserBase";
    }

    @Override
    public void display(StringBuilder sb, int indent) {
        JceDisplayer jd = new JceDisplayer(sb, indent);
        jd.display(lUid, "lUid");
        jd.display(sNickname, "sNickname");
        jd.display(sIcon, "sIcon");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        if (UserBase.class != o.getClass()) return false;
        UserBase t = (UserBase) o;
        return (JceUtil.equals(lUid, t.lUid) && JceUtil.equals(sNickname, t.sNickname) && JceUtil.equals(sIcon, t.sIcon));
    }

    @Override
    public int hashCode() {
        // For field hashes 1, 2 and 3 the result is ((31+1)*31+2)*31+3 = 30817.
        int[] a = new int[3];
        a[0] = JceUtil.hashCode(lUid);
        a[1] = JceUtil.hashCode(sNickname);
        a[2] = JceUtil.hashCode(sIcon);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        // Tag 0 is read first because writeTo emits it first; peers must use these same three tag
        // numbers.
        lUid = jis.read(lUid, 0, false);
        sNickname = jis.readString(1, false);
        sIcon = jis.readString(2, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        jos.write(lUid, 0);
        if (null != sNickname) {
            jos.write(sNickname, 1);
        }
        if (null != sIcon) {
            jos.write(sIcon, 2);
        }
    }
}
