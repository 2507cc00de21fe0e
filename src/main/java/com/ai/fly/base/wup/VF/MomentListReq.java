/*
 * Encodes a paged list request made of a caller identity and three numbers: the nested UserId at
 * tag 0, iType at tag 1, the paging cursor lNextId at tag 2 and lExtId at tag 3. Only tId can be
 * missing from the written stream, because the three primitives are always written. readFrom fills
 * the static cache_tId template before it decodes tag 0.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * Request of vfui.getMomentList: iType 1 = a user's videos (lExtId = uid), 2 = popular; lNextId 0 = first page.
 */
public class MomentListReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public int iType = 0;
    public long lNextId = 0L;
    public long lExtId = 0L;

    public MomentListReq() {
    }

    /**
     * Takes the fields in tag order; nothing here checks that iType and lExtId fit together.
     */
    public MomentListReq(UserId tId, int iType, long lNextId, long lExtId) {
        this.tId = tId;
        this.iType = iType;
        this.lNextId = lNextId;
        this.lExtId = lExtId;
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
        return "VF.MomentListReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MomentListReq";
    }

    @Override
    public void display(StringBuilder sb, int indent) {
        JceDisplayer jd = new JceDisplayer(sb, indent);
        jd.display(tId, "tId");
        jd.display(iType, "iType");
        jd.display(lNextId, "lNextId");
        jd.display(lExtId, "lExtId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        if (MomentListReq.class != o.getClass()) return false;
        MomentListReq t = (MomentListReq) o;
        // Compares all four fields, so two requests that differ only in the cursor lNextId are
        // unequal.
        return (JceUtil.equals(tId, t.tId) && JceUtil.equals(iType, t.iType) && JceUtil.equals(lNextId, t.lNextId) && JceUtil.equals(lExtId, t.lExtId));
    }

    @Override
    public int hashCode() {
        // The array length 4 must match the field count; adding a field means growing this array
        // and adding the field to equals as well.
        int[] a = new int[4];
        a[0] = JceUtil.hashCode(tId);
        a[1] = JceUtil.hashCode(iType);
        a[2] = JceUtil.hashCode(lNextId);
        a[3] = JceUtil.hashCode(lExtId);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) jis.read(cache_tId, 0, false);
        // Passing the current field value picks the matching int or long overload of read, so the
        // field's type, not the tag, decides which overload decodes it.
        iType = jis.read(iType, 1, false);
        lNextId = jis.read(lNextId, 2, false);
        lExtId = jis.read(lExtId, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        if (null != tId) {
            jos.write(tId, 0);
        }
        jos.write(iType, 1);
        jos.write(lNextId, 2);
        jos.write(lExtId, 3);
    }

    public static UserId cache_tId;
}
