/*
 * Converts a reply to and from the JCE tagged format: a message string at tag 0 and one MomentWrap
 * at tag 1. A static MomentWrap prototype guides the decoding of tag 1.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostMomentRsp extends JceStruct implements Cloneable {
    public String sMsg = "";
    public MomentWrap tMomWrap = null;

    public PostMomentRsp() {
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
        jd.display(tMomWrap, "tMomWrap");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        if (PostMomentRsp.class != o.getClass()) return false;
        PostMomentRsp t = (PostMomentRsp) o;
        // Both fields are compared by value through JceUtil. An object of any other class,
        // including a subclass, is unequal.
        return (JceUtil.equals(sMsg, t.sMsg) && JceUtil.equals(tMomWrap, t.tMomWrap));
    }

    @Override
    public int hashCode() {
        int [] a = new int[2];
        a[0] = JceUtil.hashCode(sMsg);
        a[1] = JceUtil.hashCode(tMomWrap);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        sMsg = jis.readString(0, false);
        // The prototype is built on the first readFrom only and is then shared by every
        // PostMomentRsp instance.
        if (cache_tMomWrap == null) {
            cache_tMomWrap = new MomentWrap();
        }
        tMomWrap = (MomentWrap) jis.read(cache_tMomWrap, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        // Both fields are references, so either may be left out. A default-constructed reply
        // writes only the empty sMsg at tag 0, because tMomWrap starts as null.
        if (null != sMsg) {
            jos.write(sMsg, 0);
        }
        if (null != tMomWrap) {
            jos.write(tMomWrap, 1);
        }
    }



    public PostMomentRsp(String sMsg, MomentWrap tMomWrap) {
        this.sMsg = sMsg;
        this.tMomWrap = tMomWrap;
    }

    public String className() {
        return "VF.PostMomentRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PostMomentRsp";
    }

    public static MomentWrap cache_tMomWrap;
}
