/*
 * Encodes a request that binds a device token to a caller: a UserId at tag 0, the token string at
 * tag 1 and the int iPlatform at tag 2. readFrom decodes tag 0 through the static cache_tId
 * template. writeTo skips a null tId or token but always writes iPlatform, so 0 goes out when it
 * is unset.
 */
package com.ai.fly.base.wup.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import com.bi.musicstore.music.ZCOMM.UserId;

import java.util.Arrays;

/**
 * Request of commui.pushBind: the push token and its platform (3 Xiaomi, 5 Huawei, 6 FCM).
 */
public class PushBindReq extends JceStruct implements Cloneable {
    /**
     * tId has the type of the ZCOMM UserId imported from another package, not the VF UserId beside
     * these types, so the two cannot be swapped.
     */
    public UserId tId = null;
    public String sDeviceToken = "";
    public int iPlatform = 0;

    public PushBindReq() {
    }

    public PushBindReq(UserId tId, String sDeviceToken, int iPlatform) {
        this.tId = tId;
        this.sDeviceToken = sDeviceToken;
        this.iPlatform = iPlatform;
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

    /**
     * Returns the ZCOMM-qualified name, not the package of the imported UserId.
     */
    public String className() {
        return "ZCOMM.PushBindReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.ZCOMM.PushBindReq";
    }

    @Override
    public void display(StringBuilder sb, int indent) {
        JceDisplayer jd = new JceDisplayer(sb, indent);
        jd.display(tId, "tId");
        jd.display(sDeviceToken, "sDeviceToken");
        jd.display(iPlatform, "iPlatform");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        if (PushBindReq.class != o.getClass()) return false;
        PushBindReq t = (PushBindReq) o;
        // A change of platform alone, with the same token, makes two requests unequal.
        return (JceUtil.equals(tId, t.tId) && JceUtil.equals(sDeviceToken, t.sDeviceToken) && JceUtil.equals(iPlatform, t.iPlatform));
    }

    @Override
    public int hashCode() {
        int[] a = new int[3];
        a[0] = JceUtil.hashCode(tId);
        a[1] = JceUtil.hashCode(sDeviceToken);
        a[2] = JceUtil.hashCode(iPlatform);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        // Created only on the first decode, then reused by every later readFrom on any instance.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) jis.read(cache_tId, 0, false);
        sDeviceToken = jis.readString(1, false);
        iPlatform = jis.read(iPlatform, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        if (null != tId) {
            jos.write(tId, 0);
        }
        if (null != sDeviceToken) {
            jos.write(sDeviceToken, 1);
        }
        jos.write(iPlatform, 2);
    }

    public static UserId cache_tId;
}
