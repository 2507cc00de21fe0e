/*
 * Struct holding one message string, sMsg, under JCE tag 0. writeTo and readFrom must agree on
 * that tag, and equals and hashCode compare only sMsg.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AuditRsp extends JceStruct implements Cloneable {

    public String sMsg = "";

    public AuditRsp() {
    }

    public AuditRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    public String className() {
        return "VF.AuditRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.AuditRsp";
    }

    public void writeTo(JceOutputStream _os) {
        // A null sMsg is skipped, so tag 0 is absent from the stream rather than written empty.
        if (null != this.sMsg) {
            _os.write(this.sMsg, 0);
        }
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sMsg, "sMsg");
    }

    public void readFrom(JceInputStream _is) {
        // The tag is read as optional, so a stream without tag 0 does not fail. Unlike the
        // primitive reads, no current value is passed as a default.
        this.sMsg = _is.readString(0, false);
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o)
            return false;
        if (AuditRsp.class != o.getClass())
            return false;
        AuditRsp _t = (AuditRsp) o;
        return JceUtil.equals(this.sMsg, _t.sMsg);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg)});
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ce) {}
        return o;
    }
}
