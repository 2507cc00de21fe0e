/*
 * Struct holding a single country string, sCountry, under JCE tag 0. It is the payload that
 * LaunchRepository.doLaunch emits.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 启动应答
 */
public class LaunchRsp extends JceStruct implements Cloneable {

    public String sCountry = "";

    public LaunchRsp() {
    }

    public LaunchRsp(String sCountry) {
        this.sCountry = sCountry;
    }

    public String className() {
        return "VF.LaunchRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.LaunchRsp";
    }

    public void writeTo(JceOutputStream _os) {
        // A null sCountry is left out of the stream instead of being written as an empty string.
        if (null != this.sCountry) {
            _os.write(this.sCountry, 0);
        }
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sCountry, "sCountry");
    }

    public void readFrom(JceInputStream _is) {
        // Optional read of tag 0, so a stream without it does not fail.
        this.sCountry = _is.readString(0, false);
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o)
            return false;
        if (LaunchRsp.class != o.getClass())
            return false;
        LaunchRsp _t = (LaunchRsp) o;
        // Equality and the hash code both rest on sCountry alone.
        return JceUtil.equals(this.sCountry, _t.sCountry);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sCountry)});
    }

    public Object clone() {
        Object o = null;
        // Shallow copy: the clone shares the same sCountry String object.
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ce) {}
        return o;
    }
}
