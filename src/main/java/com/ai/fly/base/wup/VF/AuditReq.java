/*
 * Struct with four numeric fields for the JCE stream. writeTo emits them under tags 0 to 3 in
 * field order, and readFrom reads back the same tags, so a field's tag must change in both methods
 * together. equals and hashCode cover the same four fields, and clone yields a shallow copy.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 审核请求
 */
public class AuditReq extends JceStruct implements Cloneable {

    public int iType = 0;

    public long lMomId = 0;

    public int iFrom = 0;

    public int iOp = 0;

    public AuditReq() {
    }

    public AuditReq(int iType, long lMomId, int iFrom, int iOp) {
        this.iType = iType;
        this.lMomId = lMomId;
        this.iFrom = iFrom;
        this.iOp = iOp;
    }

    public String className() {
        return "VF.AuditReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.AuditReq";
    }

    public void writeTo(JceOutputStream _os) {
        // Primitives cannot be null, so every field is written, zero included.
        _os.write(this.iType, 0);
        _os.write(this.lMomId, 1);
        _os.write(this.iFrom, 2);
        _os.write(this.iOp, 3);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iType, "iType");
        _ds.display(this.lMomId, "lMomId");
        _ds.display(this.iFrom, "iFrom");
        _ds.display(this.iOp, "iOp");
    }

    public void readFrom(JceInputStream _is) {
        // Each read passes the current value as its default and marks the tag optional. A missing
        // tag therefore leaves the field as it was, which is 0 on a fresh instance.
        this.iType = _is.read(this.iType, 0, false);

        this.lMomId = _is.read(this.lMomId, 1, false);

        this.iFrom = _is.read(this.iFrom, 2, false);

        this.iOp = _is.read(this.iOp, 3, false);
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o)
            return false;
        if (AuditReq.class != o.getClass())
            return false;
        AuditReq _t = (AuditReq) o;
        return JceUtil.equals(this.iType, _t.iType) && JceUtil.equals(this.lMomId, _t.lMomId)
               && JceUtil.equals(this.iFrom, _t.iFrom) && JceUtil.equals(this.iOp, _t.iOp);
    }

    public int hashCode() {
        // Hashes the same four fields equals compares, keeping equal requests at equal hash codes.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iType), JceUtil.hashCode(this.lMomId),
                JceUtil.hashCode(this.iFrom), JceUtil.hashCode(this.iOp)});
    }

    public Object clone() {
        Object o = null;
        try {
            // Shallow copy via Object.clone. Because the class is Cloneable the empty catch is not
            // expected to run; null would come back only if it did.
            o = super.clone();
        } catch (CloneNotSupportedException ce) {}
        return o;
    }
}
