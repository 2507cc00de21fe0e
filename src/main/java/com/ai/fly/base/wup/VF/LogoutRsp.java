package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * Answer of vfui.logout.
 */
public class LogoutRsp extends JceStruct implements Cloneable {
    public String sMsg = "";

    public LogoutRsp() {
    }

    public LogoutRsp(String sMsg) {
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
        return "VF.LogoutRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.LogoutRsp";
    }

    @Override
    public void display(StringBuilder sb, int indent) {
        JceDisplayer jd = new JceDisplayer(sb, indent);
        jd.display(sMsg, "sMsg");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        if (LogoutRsp.class != o.getClass()) return false;
        LogoutRsp t = (LogoutRsp) o;
        return (JceUtil.equals(sMsg, t.sMsg));
    }

    @Override
    public int hashCode() {
        int[] a = new int[1];
        a[0] = JceUtil.hashCode(sMsg);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        sMsg = jis.readString(0, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        if (null != sMsg) {
            jos.write(sMsg, 0);
        }
    }
}
