/*
 * Converts a request to and from the JCE tagged format: a UserId at tag 0 and a long lMomId at tag
 * 1. It has the same tags and types as ReportVideoPlayReq, so for equal field values the encoded
 * bytes alone do not tell the two apart; only the class chosen on each side does.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RemoveMomentReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public long lMomId = 0L;

    public RemoveMomentReq() {
    }

    @Override
    public Object clone() {
        Object o = null ;
        try {
            o = super.clone();
        }
        catch (CloneNotSupportedException e) {
        }
        return o;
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
        if (RemoveMomentReq.class != o.getClass()) return false;
        RemoveMomentReq t = (RemoveMomentReq) o;
        return (JceUtil.equals(tId, t.tId) && JceUtil.equals(lMomId, t.lMomId));
    }

    @Override
    public int hashCode() {
        int [] a = new int[2];
        a[0] = JceUtil.hashCode(tId);
        // The result equals 961 + 31*a[0] + a[1].
        a[1] = JceUtil.hashCode(lMomId);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        // cache_tId is a static prototype, made on the first decode and reused for every later
        // one.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) jis.read(cache_tId, 0, false);
        lMomId = jis.read(lMomId, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        // A null tId drops tag 0, but lMomId is always written, so a request built with the
        // no-argument constructor still carries lMomId 0.
        if (null != tId) {
            jos.write(tId, 0);
        }
        jos.write(lMomId, 1);
    }



    public RemoveMomentReq(UserId tId, long lMomId) {
        this.tId = tId;
        this.lMomId = lMomId;
    }

    public String className() {
        return "VF.RemoveMomentReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.RemoveMomentReq";
    }

    public static UserId cache_tId;
}
