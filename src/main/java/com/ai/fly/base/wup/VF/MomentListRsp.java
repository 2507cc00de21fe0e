/*
 * Converts a reply made of a message string, a list of MomentWrap entries and a long lNextId to
 * and from the JCE tagged format, at tags 0, 1 and 2. readFrom and writeTo must keep the same tag
 * numbers and types, because the peer matches fields by tag rather than by name. The static
 * cache_vMomWrap gives the decoder a one-element sample list; it is built on the first readFrom
 * and then reused by every later instance.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 朋友圈响应
 */
public class MomentListRsp extends JceStruct implements Cloneable {
    public String sMsg = "";
    public ArrayList<MomentWrap> vMomWrap = null;
    public long lNextId = 0L;

    public MomentListRsp() {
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
        jd.display(sMsg, "sMsg");
        jd.display(vMomWrap, "vMomWrap");
        jd.display(lNextId, "lNextId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        if (MomentListRsp.class != o.getClass()) return false;
        MomentListRsp t = (MomentListRsp) o;
        return (JceUtil.equals(sMsg, t.sMsg) && JceUtil.equals(vMomWrap, t.vMomWrap) && JceUtil.equals(lNextId, t.lNextId));
    }

    @Override
    public int hashCode() {
        int [] a = new int[3];
        a[0] = JceUtil.hashCode(sMsg);
        a[1] = JceUtil.hashCode(vMomWrap);
        a[2] = JceUtil.hashCode(lNextId);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        sMsg = jis.readString(0, false);
        // The stream needs a sample list holding one MomentWrap to learn the element type it
        // should build. The sample is created only once and kept in the static field for all later
        // reads.
        if (cache_vMomWrap == null) {
            cache_vMomWrap = new ArrayList<MomentWrap>();
            MomentWrap item0 = new MomentWrap();
            cache_vMomWrap.add(item0);
        }
        vMomWrap = jis.read(cache_vMomWrap, 1, false);
        // The current lNextId is passed as the fallback value for an absent tag 2, so a missing
        // tag leaves 0 on a fresh object.
        lNextId = jis.read(lNextId, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        // A null sMsg or vMomWrap is left out of the output, while lNextId at tag 2 is always
        // written, even when it is 0.
        if (null != sMsg) {
            jos.write(sMsg, 0);
        }
        if (null != vMomWrap) {
            jos.write(vMomWrap, 1);
        }
        jos.write(lNextId, 2);
    }



    public MomentListRsp(String sMsg, ArrayList<MomentWrap> vMomWrap, long lNextId) {
        this.sMsg = sMsg;
        this.vMomWrap = vMomWrap;
        this.lNextId = lNextId;
    }

    public String className() {
        return "VF.MomentListRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MomentListRsp";
    }

    public static ArrayList<MomentWrap> cache_vMomWrap;
}
