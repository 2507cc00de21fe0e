package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * Answer of vfui.login: the profile, the session token, iNew > 0 for a new account, a message.
 */
public class LoginRsp extends JceStruct implements Cloneable {
    public UserProfile tProfile = null;
    public String sToken = "";
    public int iNew = 0;
    public String sMsg = "";

    public LoginRsp() {
    }

    public LoginRsp(UserProfile tProfile, String sToken, int iNew, String sMsg) {
        this.tProfile = tProfile;
        this.sToken = sToken;
        this.iNew = iNew;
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
        return "VF.LoginRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.LoginRsp";
    }

    @Override
    public void display(StringBuilder sb, int indent) {
        JceDisplayer jd = new JceDisplayer(sb, indent);
        jd.display(tProfile, "tProfile");
        jd.display(sToken, "sToken");
        jd.display(iNew, "iNew");
        jd.display(sMsg, "sMsg");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        if (LoginRsp.class != o.getClass()) return false;
        LoginRsp t = (LoginRsp) o;
        return (JceUtil.equals(tProfile, t.tProfile) && JceUtil.equals(sToken, t.sToken) && JceUtil.equals(iNew, t.iNew) && JceUtil.equals(sMsg, t.sMsg));
    }

    @Override
    public int hashCode() {
        int[] a = new int[4];
        a[0] = JceUtil.hashCode(tProfile);
        a[1] = JceUtil.hashCode(sToken);
        a[2] = JceUtil.hashCode(iNew);
        a[3] = JceUtil.hashCode(sMsg);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        if (cache_tProfile == null) {
            cache_tProfile = new UserProfile();
        }
        tProfile = (UserProfile) jis.read(cache_tProfile, 0, false);
        sToken = jis.readString(1, false);
        iNew = jis.read(iNew, 2, false);
        sMsg = jis.readString(3, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        if (null != tProfile) {
            jos.write(tProfile, 0);
        }
        if (null != sToken) {
            jos.write(sToken, 1);
        }
        jos.write(iNew, 2);
        if (null != sMsg) {
            jos.write(sMsg, 3);
        }
    }

    public static UserProfile cache_tProfile;
}
