/*
 * Converts a request to and from the JCE tagged format: a UserId at tag 0 and a long lMomId at tag
 * 1. Tag 0 is decoded through a static UserId prototype that is built lazily.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 上报视频播放请求
 */
public class ReportVideoPlayReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public long lMomId = 0L;

    public ReportVideoPlayReq() {
    }

    @Override
    public Object clone() {
        // A CloneNotSupportedException is caught and discarded, which leaves null as the result.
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
        // The exact-class check keeps this request unequal to a RemoveMomentReq that carries the
        // same values.
        if (ReportVideoPlayReq.class != o.getClass()) return false;
        ReportVideoPlayReq t = (ReportVideoPlayReq) o;
        return (JceUtil.equals(tId, t.tId) && JceUtil.equals(lMomId, t.lMomId));
    }

    @Override
    public int hashCode() {
        int [] a = new int[2];
        a[0] = JceUtil.hashCode(tId);
        a[1] = JceUtil.hashCode(lMomId);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        // The prototype is created only while it is still null, so every later decode reuses the
        // one static instance.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) jis.read(cache_tId, 0, false);
        // The current lMomId is passed as the fallback value for an absent tag 1.
        lMomId = jis.read(lMomId, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        // A null tId leaves tag 0 out; lMomId is written even when it is 0.
        if (null != tId) {
            jos.write(tId, 0);
        }
        jos.write(lMomId, 1);
    }



    public ReportVideoPlayReq(UserId tId, long lMomId) {
        this.tId = tId;
        this.lMomId = lMomId;
    }

    public String className() {
        return "VF.ReportVideoPlayReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.ReportVideoPlayReq";
    }

    public static UserId cache_tId;
}
