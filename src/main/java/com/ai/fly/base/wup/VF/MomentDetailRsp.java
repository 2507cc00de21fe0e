/*
 * Decodes and encodes the reply of a moment-detail call: a nested MomentWrap at tag 0 and a
 * message string at tag 1. Both fields are reference types, so writeTo skips either one when it is
 * null. readFrom reads the nested struct through the shared static cache_tMomWrap template.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * Answer of vfui.getMomentDetail.
 */
public class MomentDetailRsp extends JceStruct implements Cloneable {
    public MomentWrap tMomWrap = null;
    public String sMsg = "";

    public MomentDetailRsp() {
    }

    public MomentDetailRsp(MomentWrap tMomWrap, String sMsg) {
        this.tMomWrap = tMomWrap;
        this.sMsg = sMsg;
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
        return "VF.MomentDetailRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MomentDetailRsp";
    }

    @Override
    public void display(StringBuilder sb, int indent) {
        JceDisplayer jd = new JceDisplayer(sb, indent);
        jd.display(tMomWrap, "tMomWrap");
        jd.display(sMsg, "sMsg");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        // Requires an exact class match, so a subclass instance is never equal, even with the same
        // fields.
        if (MomentDetailRsp.class != o.getClass()) return false;
        MomentDetailRsp t = (MomentDetailRsp) o;
        return (JceUtil.equals(tMomWrap, t.tMomWrap) && JceUtil.equals(sMsg, t.sMsg));
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes as Arrays.hashCode does: for field hashes 2 and 3 the
        // result is 31*(31*1+2)+3 = 1026.
        int[] a = new int[2];
        a[0] = JceUtil.hashCode(tMomWrap);
        a[1] = JceUtil.hashCode(sMsg);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        if (cache_tMomWrap == null) {
            cache_tMomWrap = new MomentWrap();
        }
        tMomWrap = (MomentWrap) jis.read(cache_tMomWrap, 0, false);
        sMsg = jis.readString(1, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        if (null != tMomWrap) {
            jos.write(tMomWrap, 0);
        }
        if (null != sMsg) {
            jos.write(sMsg, 1);
        }
    }

    /**
     * Created lazily in readFrom and shared by all instances; it serves only as the template
     * argument for decoding tag 0.
     */
    public static MomentWrap cache_tMomWrap;
}
