/*
 * Carries one track across the Jce wire. readFrom and writeTo map the eleven fields to tags 0 to
 * 10 in declaration order, and display prints them in the same order. equals and hashCode both
 * cover all eleven fields, so two tracks are equal only when every field matches. clone gives a
 * field-by-field copy that shares the same String instances.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * One track of the music store: id, name, singer, audio URL, size, MD5, cover, duration,
 * beat config (sSpectrum) URL and MD5, lyric URL.
 */
public class Music extends JceStruct implements Cloneable {
    /**
     * The tag numbers in readFrom and writeTo, not the field order, fix the wire layout. Changing
     * a tag breaks exchange with any peer still using the old one.
     */
    public long lId = 0L;
    public String sName = "";
    public String sSinger = "";
    public String sMusicUrl = "";
    public int iSize = 0;
    public String sMD5 = "";
    public String sPicUrl = "";
    public int iDuration = 0;
    public String sSpectrum = "";
    public String sSpectrumMD5 = "";
    public String sLyricUrl = "";

    public Music() {
    }

    /**
     * Arguments follow tag order 0 to 10 and are not checked, so null strings are kept and then
     * left out by writeTo.
     */
    public Music(long lId, String sName, String sSinger, String sMusicUrl, int iSize, String sMD5, String sPicUrl, int iDuration, String sSpectrum, String sSpectrumMD5, String sLyricUrl) {
        this.lId = lId;
        this.sName = sName;
        this.sSinger = sSinger;
        this.sMusicUrl = sMusicUrl;
        this.iSize = iSize;
        this.sMD5 = sMD5;
        this.sPicUrl = sPicUrl;
        this.iDuration = iDuration;
        this.sSpectrum = sSpectrum;
        this.sSpectrumMD5 = sSpectrumMD5;
        this.sLyricUrl = sLyricUrl;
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
        return "ZCOMM.Music";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.Music";
    }

    @Override
    public void display(StringBuilder sb, int indent) {
        // Appends each field with its name to sb at the given indent, in tag order.
        JceDisplayer jd = new JceDisplayer(sb, indent);
        jd.display(lId, "lId");
        jd.display(sName, "sName");
        jd.display(sSinger, "sSinger");
        jd.display(sMusicUrl, "sMusicUrl");
        jd.display(iSize, "iSize");
        jd.display(sMD5, "sMD5");
        jd.display(sPicUrl, "sPicUrl");
        jd.display(iDuration, "iDuration");
        jd.display(sSpectrum, "sSpectrum");
        jd.display(sSpectrumMD5, "sSpectrumMD5");
        jd.display(sLyricUrl, "sLyricUrl");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        // Requires an exact class match, so an instance of a subclass never equals a Music, even
        // with equal fields.
        if (Music.class != o.getClass()) return false;
        Music t = (Music) o;
        return (JceUtil.equals(lId, t.lId) && JceUtil.equals(sName, t.sName) && JceUtil.equals(sSinger, t.sSinger) && JceUtil.equals(sMusicUrl, t.sMusicUrl) && JceUtil.equals(iSize, t.iSize) && JceUtil.equals(sMD5, t.sMD5) && JceUtil.equals(sPicUrl, t.sPicUrl) && JceUtil.equals(iDuration, t.iDuration) && JceUtil.equals(sSpectrum, t.sSpectrum) && JceUtil.equals(sSpectrumMD5, t.sSpectrumMD5) && JceUtil.equals(sLyricUrl, t.sLyricUrl));
    }

    @Override
    public int hashCode() {
        // Holds one slot per field in tag order, folded by Arrays.hashCode, so tracks that are
        // equal by equals always hash alike.
        int[] a = new int[11];
        a[0] = JceUtil.hashCode(lId);
        a[1] = JceUtil.hashCode(sName);
        a[2] = JceUtil.hashCode(sSinger);
        a[3] = JceUtil.hashCode(sMusicUrl);
        a[4] = JceUtil.hashCode(iSize);
        a[5] = JceUtil.hashCode(sMD5);
        a[6] = JceUtil.hashCode(sPicUrl);
        a[7] = JceUtil.hashCode(iDuration);
        a[8] = JceUtil.hashCode(sSpectrum);
        a[9] = JceUtil.hashCode(sSpectrumMD5);
        a[10] = JceUtil.hashCode(sLyricUrl);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        // Every tag is optional. For the numeric fields the current value is returned when the tag
        // is absent.
        lId = jis.read(lId, 0, false);
        sName = jis.readString(1, false);
        sSinger = jis.readString(2, false);
        sMusicUrl = jis.readString(3, false);
        iSize = jis.read(iSize, 4, false);
        sMD5 = jis.readString(5, false);
        sPicUrl = jis.readString(6, false);
        iDuration = jis.read(iDuration, 7, false);
        sSpectrum = jis.readString(8, false);
        sSpectrumMD5 = jis.readString(9, false);
        sLyricUrl = jis.readString(10, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        // Numbers are always written and strings only when non-null, so a null string reaches the
        // reader as a missing tag.
        jos.write(lId, 0);
        if (null != sName) {
            jos.write(sName, 1);
        }
        if (null != sSinger) {
            jos.write(sSinger, 2);
        }
        if (null != sMusicUrl) {
            jos.write(sMusicUrl, 3);
        }
        jos.write(iSize, 4);
        if (null != sMD5) {
            jos.write(sMD5, 5);
        }
        if (null != sPicUrl) {
            jos.write(sPicUrl, 6);
        }
        jos.write(iDuration, 7);
        if (null != sSpectrum) {
            jos.write(sSpectrum, 8);
        }
        if (null != sSpectrumMD5) {
            jos.write(sSpectrumMD5, 9);
        }
        if (null != sLyricUrl) {
            jos.write(sLyricUrl, 10);
        }
    }
}
