/*
 * Encodes a video record of eight fields in tags 0 to 7: three strings, three ints, a long and a
 * final string. writeTo writes the numeric tags 3 to 6 unconditionally and skips any null string.
 * readFrom reads the tags back in the same ascending order, with no nested structs to template.
 * equals and hashCode take all eight fields, in tag order.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * A posted video: its URLs, size in pixels, duration, byte size and base64 MD5.
 */
public class VideoBase extends JceStruct implements Cloneable {
    public String sCoverUrl = "";
    public String sOrigPicUrl = "";
    public String sVideoUrl = "";
    public int iWidth = 0;
    public int iHeight = 0;
    public int iDuration = 0;
    public long lSize = 0L;
    public String sMD5 = "";

    public VideoBase() {
    }

    /**
     * The arguments follow tag order 0 to 7, so the order of the three URL strings, and of width,
     * height and duration, must match the field order.
     */
    public VideoBase(String sCoverUrl, String sOrigPicUrl, String sVideoUrl, int iWidth, int iHeight, int iDuration, long lSize, String sMD5) {
        this.sCoverUrl = sCoverUrl;
        this.sOrigPicUrl = sOrigPicUrl;
        this.sVideoUrl = sVideoUrl;
        this.iWidth = iWidth;
        this.iHeight = iHeight;
        this.iDuration = iDuration;
        this.lSize = lSize;
        this.sMD5 = sMD5;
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
        return "VF.VideoBase";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.VideoBase";
    }

    @Override
    public void display(StringBuilder sb, int indent) {
        JceDisplayer jd = new JceDisplayer(sb, indent);
        jd.display(sCoverUrl, "sCoverUrl");
        jd.display(sOrigPicUrl, "sOrigPicUrl");
        jd.display(sVideoUrl, "sVideoUrl");
        jd.display(iWidth, "iWidth");
        jd.display(iHeight, "iHeight");
        jd.display(iDuration, "iDuration");
        jd.display(lSize, "lSize");
        jd.display(sMD5, "sMD5");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        if (VideoBase.class != o.getClass()) return false;
        VideoBase t = (VideoBase) o;
        // All eight fields must match, so the same video with a changed cover URL is unequal.
        return (JceUtil.equals(sCoverUrl, t.sCoverUrl) && JceUtil.equals(sOrigPicUrl, t.sOrigPicUrl) && JceUtil.equals(sVideoUrl, t.sVideoUrl) && JceUtil.equals(iWidth, t.iWidth) && JceUtil.equals(iHeight, t.iHeight) && JceUtil.equals(iDuration, t.iDuration) && JceUtil.equals(lSize, t.lSize) && JceUtil.equals(sMD5, t.sMD5));
    }

    @Override
    public int hashCode() {
        // The slot count 8 must track the field count; a field added without a slot here is
        // ignored by hashCode even if equals checks it.
        int[] a = new int[8];
        a[0] = JceUtil.hashCode(sCoverUrl);
        a[1] = JceUtil.hashCode(sOrigPicUrl);
        a[2] = JceUtil.hashCode(sVideoUrl);
        a[3] = JceUtil.hashCode(iWidth);
        a[4] = JceUtil.hashCode(iHeight);
        a[5] = JceUtil.hashCode(iDuration);
        a[6] = JceUtil.hashCode(lSize);
        a[7] = JceUtil.hashCode(sMD5);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        sCoverUrl = jis.readString(0, false);
        sOrigPicUrl = jis.readString(1, false);
        sVideoUrl = jis.readString(2, false);
        // The int fields pass their current values so that the int overload of read is chosen;
        // lSize, a few lines down, picks the long overload.
        iWidth = jis.read(iWidth, 3, false);
        iHeight = jis.read(iHeight, 4, false);
        iDuration = jis.read(iDuration, 5, false);
        lSize = jis.read(lSize, 6, false);
        sMD5 = jis.readString(7, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        if (null != sCoverUrl) {
            jos.write(sCoverUrl, 0);
        }
        if (null != sOrigPicUrl) {
            jos.write(sOrigPicUrl, 1);
        }
        if (null != sVideoUrl) {
            jos.write(sVideoUrl, 2);
        }
        jos.write(iWidth, 3);
        jos.write(iHeight, 4);
        jos.write(iDuration, 5);
        jos.write(lSize, 6);
        // sMD5 sits at tag 7, after the numeric fields; a null value leaves this last tag out
        // entirely.
        if (null != sMD5) {
            jos.write(sMD5, 7);
        }
    }
}
