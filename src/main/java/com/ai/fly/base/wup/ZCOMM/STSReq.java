/*
 * Wraps only a caller identity, a ZCOMM UserId at tag 0, for the JCE wire format. When tId is
 * null, writeTo emits no fields. readFrom decodes tag 0 through the shared static cache_tId
 * template.
 */
package com.ai.fly.base.wup.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import com.bi.musicstore.music.ZCOMM.UserId;

import java.util.Arrays;

/**
 * Request of commui.getSTS.
 */
public class STSReq extends JceStruct implements Cloneable {
    /**
     * Holds the ZCOMM UserId from the imported package, not the VF one, and that is the type
     * readFrom decodes.
     */
    public UserId tId = null;

    public STSReq() {
    }

    public STSReq(UserId tId) {
        this.tId = tId;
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
        return "ZCOMM.STSReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.ZCOMM.STSReq";
    }

    @Override
    public void display(StringBuilder sb, int indent) {
        JceDisplayer jd = new JceDisplayer(sb, indent);
        jd.display(tId, "tId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        if (STSReq.class != o.getClass()) return false;
        STSReq t = (STSReq) o;
        return (JceUtil.equals(tId, t.tId));
    }

    @Override
    public int hashCode() {
        // One slot: for field hash h the result is 31 + h.
        int[] a = new int[1];
        a[0] = JceUtil.hashCode(tId);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) jis.read(cache_tId, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        if (null != tId) {
            jos.write(tId, 0);
        }
    }

    /**
     * Declared after the methods, but being static its position has no effect; it stays null until
     * the first readFrom.
     */
    public static UserId cache_tId;
}
