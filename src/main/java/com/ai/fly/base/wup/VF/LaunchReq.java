/*
 * Struct pairing a nested UserId at JCE tag 0 with the sIMSI string at tag 1. writeTo omits
 * whichever field is null, and readFrom reads both tags as optional, so the tag numbers in the two
 * methods must stay in step.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 启动请求
 */
public class LaunchReq extends JceStruct implements Cloneable {

    /**
     * Static UserId shared by every LaunchReq. It is created on the first readFrom and then handed
     * to the stream as the template for decoding tag 0.
     */
    public static UserId cache_tId;

    public UserId tId = null;

    public String sIMSI = "";

    public LaunchReq() {
    }

    public LaunchReq(UserId tId, String sIMSI) {
        this.tId = tId;
        this.sIMSI = sIMSI;
    }

    public String className() {
        return "VF.LaunchReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.LaunchReq";
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.tId) {
            _os.write(this.tId, 0);
        }
        if (null != this.sIMSI) {
            _os.write(this.sIMSI, 1);
        }
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.sIMSI, "sIMSI");
    }

    public void readFrom(JceInputStream _is) {
        // Built only once; later reads by any instance reuse the same template object.
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);

        this.sIMSI = _is.readString(1, false);
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o)
            return false;
        if (LaunchReq.class != o.getClass())
            return false;
        LaunchReq _t = (LaunchReq) o;
        return JceUtil.equals(this.tId, _t.tId) && JceUtil.equals(this.sIMSI, _t.sIMSI);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sIMSI)});
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ce) {}
        return o;
    }
}
