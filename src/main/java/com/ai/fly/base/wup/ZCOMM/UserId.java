package com.ai.fly.base.wup.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * Caller identity sent as tId in commui requests (LaunchRepositoryImpl.UserIdProvider fills it).
 */
public class UserId extends JceStruct implements Cloneable {
    public int iAppId = 0;
    public long lUid = 0L;
    public String sVersion = "";
    public String sGuid = "";
    public String sCountry = "";

    public UserId() {
    }

    public UserId(int iAppId, long lUid, String sVersion, String sGuid, String sCountry) {
        this.iAppId = iAppId;
        this.lUid = lUid;
        this.sVersion = sVersion;
        this.sGuid = sGuid;
        this.sCountry = sCountry;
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
        return "ZCOMM.UserId";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.ZCOMM.UserId";
    }

    @Override
    public void display(StringBuilder sb, int indent) {
        JceDisplayer jd = new JceDisplayer(sb, indent);
        jd.display(iAppId, "iAppId");
        jd.display(lUid, "lUid");
        jd.display(sVersion, "sVersion");
        jd.display(sGuid, "sGuid");
        jd.display(sCountry, "sCountry");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        if (UserId.class != o.getClass()) return false;
        UserId t = (UserId) o;
        return (JceUtil.equals(iAppId, t.iAppId) && JceUtil.equals(lUid, t.lUid) && JceUtil.equals(sVersion, t.sVersion) && JceUtil.equals(sGuid, t.sGuid) && JceUtil.equals(sCountry, t.sCountry));
    }

    @Override
    public int hashCode() {
        int[] a = new int[5];
        a[0] = JceUtil.hashCode(iAppId);
        a[1] = JceUtil.hashCode(lUid);
        a[2] = JceUtil.hashCode(sVersion);
        a[3] = JceUtil.hashCode(sGuid);
        a[4] = JceUtil.hashCode(sCountry);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        iAppId = jis.read(iAppId, 0, false);
        lUid = jis.read(lUid, 1, false);
        sVersion = jis.readString(2, false);
        sGuid = jis.readString(3, false);
        sCountry = jis.readString(4, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        jos.write(iAppId, 0);
        jos.write(lUid, 1);
        if (null != sVersion) {
            jos.write(sVersion, 2);
        }
        if (null != sGuid) {
            jos.write(sGuid, 3);
        }
        if (null != sCountry) {
            jos.write(sCountry, 4);
        }
    }
}
