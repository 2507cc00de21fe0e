/*
 * Wraps one UserBase at tag 0 and converts it to and from the JCE wire format, using the same
 * single-field layout as SetUserInfoRsp. readFrom decodes through the static cache_tBase template,
 * which is created on first use and shared by all instances.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * A user's profile as login returns it.
 */
public class UserProfile extends JceStruct implements Cloneable {
    public UserBase tBase = null;

    public UserProfile() {
    }

    /**
     * Keeps the given reference; no copy of tBase is made.
     */
    public UserProfile(UserBase tBase) {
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
        return "VF.UserProfile";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.UserProfile";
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
        // Requires the exact class, so this never equals a SetUserInfoRsp that holds the same
        // UserBase.
        if (UserProfile.class != o.getClass()) return false;
        UserProfile t = (UserProfile) o;
        return (JceUtil.equals(tBase, t.tBase));
    }

    @Override
    public int hashCode() {
        int[] a = new int[1];
        a[0] = JceUtil.hashCode(tBase);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        if (cache_tBase == null) {
            cache_tBase = new UserBase();
        }
        tBase = (UserBase) jis.read(cache_tBase, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        // With tBase null nothing is written, so the encoded struct has no fields.
        if (null != tBase) {
            jos.write(tBase, 0);
        }
    }

    public static UserBase cache_tBase;
}
