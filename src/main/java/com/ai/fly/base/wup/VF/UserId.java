/*
 * Packs a caller identity of four strings and a long uid into tags 0 to 4 of the JCE wire format.
 * It is the nested struct that MomentDetailReq, MomentListReq and SetUserInfoReq decode at their
 * tag 0, so they all depend on its tag layout. writeTo skips null strings but always writes lUid,
 * and readFrom walks tags 0 through 4 in the same order.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * Caller identity sent as tId in every vfui request (UserIdProvider fills it).
 */
public class UserId extends JceStruct implements Cloneable {
    public String sCountry = "";
    public String sVersion = "";
    public String sGuid = "";
    public String sToken = "";
    public long lUid = 0L;

    public UserId() {
    }

    /**
     * The arguments come in tag order, 0 to 4.
     */
    public UserId(String sCountry, String sVersion, String sGuid, String sToken, long lUid) {
        this.sCountry = sCountry;
        this.sVersion = sVersion;
        this.sGuid = sGuid;
        this.sToken = sToken;
        this.lUid = lUid;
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
        return "VF.UserId";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.UserId";
    }

    @Override
    public void display(StringBuilder sb, int indent) {
        JceDisplayer jd = new JceDisplayer(sb, indent);
        jd.display(sCountry, "sCountry");
        jd.display(sVersion, "sVersion");
        jd.display(sGuid, "sGuid");
        jd.display(sToken, "sToken");
        jd.display(lUid, "lUid");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        if (UserId.class != o.getClass()) return false;
        UserId t = (UserId) o;
        // Every field must match, the token included, so the same user with a refreshed sToken is
        // a different UserId.
        return (JceUtil.equals(sCountry, t.sCountry) && JceUtil.equals(sVersion, t.sVersion) && JceUtil.equals(sGuid, t.sGuid) && JceUtil.equals(sToken, t.sToken) && JceUtil.equals(lUid, t.lUid));
    }

    @Override
    public int hashCode() {
        // Five slots hold the five fields; the long lUid goes through JceUtil.hashCode before it
        // is folded in with the others.
        int[] a = new int[5];
        a[0] = JceUtil.hashCode(sCountry);
        a[1] = JceUtil.hashCode(sVersion);
        a[2] = JceUtil.hashCode(sGuid);
        a[3] = JceUtil.hashCode(sToken);
        a[4] = JceUtil.hashCode(lUid);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        sCountry = jis.readString(0, false);
        sVersion = jis.readString(1, false);
        sGuid = jis.readString(2, false);
        sToken = jis.readString(3, false);
        lUid = jis.read(lUid, 4, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        if (null != sCountry) {
            jos.write(sCountry, 0);
        }
        if (null != sVersion) {
            jos.write(sVersion, 1);
        }
        if (null != sGuid) {
            jos.write(sGuid, 2);
        }
        if (null != sToken) {
            jos.write(sToken, 3);
        }
        // lUid has no null check because it is a primitive, so a uid of 0 is still sent at tag 4.
        jos.write(lUid, 4);
    }
}
