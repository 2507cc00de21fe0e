/*
 * Moves seven string fields through tags 0 to 6 of the JCE wire format, with no numeric or nested
 * fields and so no static template. writeTo tests each string for null and omits it. readFrom
 * takes them back with readString in the same ascending tag order. equals, hashCode and display
 * each cover all seven fields in that order.
 */
package com.ai.fly.base.wup.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * Answer of commui.getSTS: temporary OSS credentials, endpoint, bucket, object name and public domain.
 */
public class STSRsp extends JceStruct implements Cloneable {
    /**
     * Every string field starts as the empty string, so a new instance writes all seven tags until
     * one is set to null.
     */
    public String sAccessKeyId = "";
    public String sAccessKeySecret = "";
    public String sSecurityToken = "";
    public String sEndpoint = "";
    public String sBucketName = "";
    public String sFilename = "";
    public String sDomain = "";

    public STSRsp() {
    }

    /**
     * All seven arguments are strings in tag order, so the compiler will not catch two swapped
     * arguments; callers must keep the exact order of the fields.
     */
    public STSRsp(String sAccessKeyId, String sAccessKeySecret, String sSecurityToken, String sEndpoint, String sBucketName, String sFilename, String sDomain) {
        this.sAccessKeyId = sAccessKeyId;
        this.sAccessKeySecret = sAccessKeySecret;
        this.sSecurityToken = sSecurityToken;
        this.sEndpoint = sEndpoint;
        this.sBucketName = sBucketName;
        this.sFilename = sFilename;
        this.sDomain = sDomain;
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
        return "ZCOMM.STSRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.ZCOMM.STSRsp";
    }

    @Override
    public void display(StringBuilder sb, int indent) {
        JceDisplayer jd = new JceDisplayer(sb, indent);
        jd.display(sAccessKeyId, "sAccessKeyId");
        jd.display(sAccessKeySecret, "sAccessKeySecret");
        jd.display(sSecurityToken, "sSecurityToken");
        jd.display(sEndpoint, "sEndpoint");
        jd.display(sBucketName, "sBucketName");
        jd.display(sFilename, "sFilename");
        jd.display(sDomain, "sDomain");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        if (STSRsp.class != o.getClass()) return false;
        STSRsp t = (STSRsp) o;
        // Equality needs all seven strings to match, including the secret and the token.
        return (JceUtil.equals(sAccessKeyId, t.sAccessKeyId) && JceUtil.equals(sAccessKeySecret, t.sAccessKeySecret) && JceUtil.equals(sSecurityToken, t.sSecurityToken) && JceUtil.equals(sEndpoint, t.sEndpoint) && JceUtil.equals(sBucketName, t.sBucketName) && JceUtil.equals(sFilename, t.sFilename) && JceUtil.equals(sDomain, t.sDomain));
    }

    @Override
    public int hashCode() {
        // The seven-slot array mirrors the field count, so any added field needs a new slot here
        // and a new check in equals.
        int[] a = new int[7];
        a[0] = JceUtil.hashCode(sAccessKeyId);
        a[1] = JceUtil.hashCode(sAccessKeySecret);
        a[2] = JceUtil.hashCode(sSecurityToken);
        a[3] = JceUtil.hashCode(sEndpoint);
        a[4] = JceUtil.hashCode(sBucketName);
        a[5] = JceUtil.hashCode(sFilename);
        a[6] = JceUtil.hashCode(sDomain);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        // Each readString tag must equal the tag writeTo uses for that field, because tags, not
        // field order, bind the values.
        sAccessKeyId = jis.readString(0, false);
        sAccessKeySecret = jis.readString(1, false);
        sSecurityToken = jis.readString(2, false);
        sEndpoint = jis.readString(3, false);
        sBucketName = jis.readString(4, false);
        sFilename = jis.readString(5, false);
        sDomain = jis.readString(6, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        if (null != sAccessKeyId) {
            jos.write(sAccessKeyId, 0);
        }
        if (null != sAccessKeySecret) {
            jos.write(sAccessKeySecret, 1);
        }
        if (null != sSecurityToken) {
            jos.write(sSecurityToken, 2);
        }
        if (null != sEndpoint) {
            jos.write(sEndpoint, 3);
        }
        if (null != sBucketName) {
            jos.write(sBucketName, 4);
        }
        if (null != sFilename) {
            jos.write(sFilename, 5);
        }
        // sDomain takes the last tag, 6; a new field would take tag 7 in both this method and
        // readFrom.
        if (null != sDomain) {
            jos.write(sDomain, 6);
        }
    }
}
