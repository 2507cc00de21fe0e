/*
 * Carries an update request of three parts: the caller UserId at tag 0, the new UserBase at tag 1
 * and the int eMod at tag 2. Each nested struct has its own static template, cache_tId and
 * cache_tBase, which is created on the first decode and shared across instances. writeTo drops a
 * null tId or tBase but always writes eMod, so a default 0 still goes out.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * Request of vfui.setUserInfo: the new base data and which part to change (eMod).
 */
public class SetUserInfoReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public UserBase tBase = null;
    public int eMod = 0;

    public SetUserInfoReq() {
    }

    /**
     * Stores the references as given and does not copy tBase, so later changes to the passed
     * UserBase show up in this request.
     */
    public SetUserInfoReq(UserId tId, UserBase tBase, int eMod) {
        this.tId = tId;
        this.tBase = tBase;
        this.eMod = eMod;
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
        return "VF.SetUserInfoReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.SetUserInfoReq";
    }

    @Override
    public void display(StringBuilder sb, int indent) {
        JceDisplayer jd = new JceDisplayer(sb, indent);
        jd.display(tId, "tId");
        jd.display(tBase, "tBase");
        jd.display(eMod, "eMod");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        if (SetUserInfoReq.class != o.getClass()) return false;
        SetUserInfoReq t = (SetUserInfoReq) o;
        return (JceUtil.equals(tId, t.tId) && JceUtil.equals(tBase, t.tBase) && JceUtil.equals(eMod, t.eMod));
    }

    @Override
    public int hashCode() {
        // Three fields go in and three hash slots come out, in the same order as in equals and
        // display.
        int[] a = new int[3];
        a[0] = JceUtil.hashCode(tId);
        a[1] = JceUtil.hashCode(tBase);
        a[2] = JceUtil.hashCode(eMod);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) jis.read(cache_tId, 0, false);
        // The second nested field gets its own template, checked and created the same way; the
        // tags are read in ascending order 0, 1, 2, the order in which writeTo writes them.
        if (cache_tBase == null) {
            cache_tBase = new UserBase();
        }
        tBase = (UserBase) jis.read(cache_tBase, 1, false);
        eMod = jis.read(eMod, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        if (null != tId) {
            jos.write(tId, 0);
        }
        if (null != tBase) {
            jos.write(tBase, 1);
        }
        jos.write(eMod, 2);
    }

    public static UserId cache_tId;
    public static UserBase cache_tBase;
}
