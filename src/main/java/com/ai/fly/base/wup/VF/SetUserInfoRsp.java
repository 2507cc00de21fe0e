/*
 * Wraps one optional UserBase at tag 0 for the JCE wire format. readFrom decodes it through the
 * static cache_tBase template. writeTo writes nothing when tBase is null, so a null result
 * produces no fields in the output.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * Answer of vfui.setUserInfo: the stored base data (null on failure).
 */
public class SetUserInfoRsp extends JceStruct implements Cloneable {
    public UserBase tBase = null;

    public SetUserInfoRsp() {
    }

    public SetUserInfoRsp(UserBase tBase) {
        this.tBase = tBase;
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
        return "VF.SetUserInfoRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.SetUserInfoRsp";
    }

    @Override
    public void display(StringBuilder sb, int indent) {
        JceDisplayer jd = new JceDisplayer(sb, indent);
        jd.display(tBase, "tBase");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        if (SetUserInfoRsp.class != o.getClass()) return false;
        SetUserInfoRsp t = (SetUserInfoRsp) o;
        return (JceUtil.equals(tBase, t.tBase));
    }

    @Override
    public int hashCode() {
        // A single-slot array still goes through Arrays.hashCode, which gives 31*1 + h for field
        // hash h; for h = 5 that is 36.
        int[] a = new int[1];
        a[0] = JceUtil.hashCode(tBase);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        if (cache_tBase == null) {
            cache_tBase = new UserBase();
        }
        // The cast back to UserBase is needed because read is declared for any struct.
        tBase = (UserBase) jis.read(cache_tBase, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        if (null != tBase) {
            jos.write(tBase, 0);
        }
    }

    public static UserBase cache_tBase;
}
