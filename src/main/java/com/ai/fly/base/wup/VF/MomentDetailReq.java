/*
 * Carries a caller identity and a moment id across the JCE wire format: a nested UserId at tag 0
 * and a long at tag 1. readFrom decodes the nested struct through the static cache_tId template
 * before it reads the id. writeTo uses the same tags, so both methods must keep the same numbers
 * for peers to agree.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * Request of vfui.getMomentDetail.
 */
public class MomentDetailReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public long lMomId = 0L;

    public MomentDetailReq() {
    }

    public MomentDetailReq(UserId tId, long lMomId) {
        this.tId = tId;
        this.lMomId = lMomId;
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
        return "VF.MomentDetailReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MomentDetailReq";
    }

    @Override
    public void display(StringBuilder sb, int indent) {
        JceDisplayer jd = new JceDisplayer(sb, indent);
        jd.display(tId, "tId");
        jd.display(lMomId, "lMomId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        if (MomentDetailReq.class != o.getClass()) return false;
        MomentDetailReq t = (MomentDetailReq) o;
        return (JceUtil.equals(tId, t.tId) && JceUtil.equals(lMomId, t.lMomId));
    }

    @Override
    public int hashCode() {
        int[] a = new int[2];
        a[0] = JceUtil.hashCode(tId);
        a[1] = JceUtil.hashCode(lMomId);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        // The template is made once, on the first decode, and is then shared by every instance of
        // the class; it is passed to jis.read as the struct that tag 0 is decoded as.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) jis.read(cache_tId, 0, false);
        lMomId = jis.read(lMomId, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        if (null != tId) {
            jos.write(tId, 0);
        }
        // The id is a primitive, so it is written even when it is 0, while a null tId is skipped.
        jos.write(lMomId, 1);
    }

    public static UserId cache_tId;
}
