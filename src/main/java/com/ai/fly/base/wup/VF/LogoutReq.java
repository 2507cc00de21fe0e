package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * Request of vfui.logout.
 */
public class LogoutReq extends JceStruct implements Cloneable {
    public UserId tId = null;

    public LogoutReq() {
    }

    public LogoutReq(UserId tId) {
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
        return "VF.LogoutReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.LogoutReq";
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
        if (LogoutReq.class != o.getClass()) return false;
        LogoutReq t = (LogoutReq) o;
        return (JceUtil.equals(tId, t.tId));
    }

    @Override
    public int hashCode() {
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

    public static UserId cache_tId;
}
