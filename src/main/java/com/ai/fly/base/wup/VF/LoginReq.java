/*
 * Struct carrying a nested UserId, the login method, and third-party and business tokens under JCE
 * tags 0 to 4 in field order. writeTo always writes iLoginMethod but skips the UserId and any null
 * string, while readFrom reads all five tags as optional. The tag numbers in both methods must
 * match, and equals and hashCode cover the same five fields.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 登录请求
 */
public class LoginReq extends JceStruct implements Cloneable {

    /**
     * Static UserId template shared across all LoginReq instances. It is built on the first
     * readFrom and passed to the stream to decode tag 0, and it is separate from LaunchReq's own
     * cache_tId.
     */
    public static UserId cache_tId;

    public UserId tId = null;

    // 登录方式
    public int iLoginMethod = 0;

    // 第三方 openId token
    public String sOpenId = "";

    public String sIdToken = "";

    // 业务账号token
    public String sBusinessToken = "";

    public LoginReq() {
    }

    /**
     * Field-wise constructor; the no-arg form keeps tId null, iLoginMethod at 0 and the strings
     * empty.
     */
    public LoginReq(UserId tId, int iLoginMethod, String sOpenId, String sIdToken, String sBusinessToken) {
        this.tId = tId;
        this.iLoginMethod = iLoginMethod;
        this.sOpenId = sOpenId;
        this.sIdToken = sIdToken;
        this.sBusinessToken = sBusinessToken;
    }

    public String className() {
        return "VF.LoginReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.LoginReq";
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.tId) {
            _os.write(this.tId, 0);
        }
        // An int cannot be null, so this write is unconditional and the method value, 0 included,
        // always reaches the stream.
        _os.write(this.iLoginMethod, 1);
        if (null != this.sOpenId) {
            _os.write(this.sOpenId, 2);
        }
        if (null != this.sIdToken) {
            _os.write(this.sIdToken, 3);
        }
        if (null != this.sBusinessToken) {
            _os.write(this.sBusinessToken, 4);
        }
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.iLoginMethod, "iLoginMethod");
        _ds.display(this.sOpenId, "sOpenId");
        _ds.display(this.sIdToken, "sIdToken");
        _ds.display(this.sBusinessToken, "sBusinessToken");
    }

    public void readFrom(JceInputStream _is) {
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);

        // The current iLoginMethod serves as the default, so a missing tag 1 keeps it, which is 0
        // on a fresh instance.
        this.iLoginMethod = _is.read(this.iLoginMethod, 1, false);

        this.sOpenId = _is.readString(2, false);

        this.sIdToken = _is.readString(3, false);

        this.sBusinessToken = _is.readString(4, false);
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o)
            return false;
        if (LoginReq.class != o.getClass())
            return false;
        LoginReq _t = (LoginReq) o;
        return JceUtil.equals(this.tId, _t.tId) && JceUtil.equals(this.iLoginMethod, _t.iLoginMethod)
               && JceUtil.equals(this.sOpenId, _t.sOpenId) && JceUtil.equals(this.sIdToken, _t.sIdToken)
               && JceUtil.equals(this.sBusinessToken, _t.sBusinessToken);
    }

    public int hashCode() {
        // Combines the five per-field hashes in the same order as equals, so equal requests hash
        // alike.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iLoginMethod),
                JceUtil.hashCode(this.sOpenId), JceUtil.hashCode(this.sIdToken), JceUtil.hashCode(this.sBusinessToken)});
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ce) {}
        return o;
    }
}
