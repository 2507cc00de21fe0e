/*
 * Converts a request to and from the JCE tagged format: a UserId at tag 0, then a material id
 * string, two ints and nested VideoBase and MusicInfo structs at tags 1 to 5. writeTo and readFrom
 * walk the same tag order, and the peer matches fields only by tag number. Reordering the Java
 * fields is therefore harmless, but renumbering tags is not. The struct fields are decoded against
 * static prototypes that readFrom creates lazily and shares across every instance.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 上传朋友圈请求
 */
public class PostMomentReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public String sMaterialId = "";
    public int iType = 0;
    /**
     * iUploadSrc sits at tag 3 and iType at tag 2; both default to 0 and are always sent.
     */
    public int iUploadSrc = 0;

    public VideoBase tVideo = null;
    public MusicInfo tMusic = null;

    public PostMomentReq() {
    }

    @Override
    public Object clone() {
        Object o = null ;
        try {
            o = super.clone();
        }
        catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void display(StringBuilder sb, int indent) {
        JceDisplayer jd = new JceDisplayer(sb, indent);
        jd.display(tId, "tId");
        jd.display(sMaterialId, "sMaterialId");
        jd.display(iType, "iType");
        jd.display(iUploadSrc, "iUploadSrc");
        jd.display(tVideo, "tVideo");
        jd.display(tMusic, "tMusic");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        if (PostMomentReq.class != o.getClass()) return false;
        PostMomentReq t = (PostMomentReq) o;
        return (JceUtil.equals(tId, t.tId) && JceUtil.equals(sMaterialId, t.sMaterialId) && JceUtil.equals(iType, t.iType) && JceUtil.equals(iUploadSrc, t.iUploadSrc) && JceUtil.equals(tVideo, t.tVideo) && JceUtil.equals(tMusic, t.tMusic));
    }

    @Override
    public int hashCode() {
        int [] a = new int[6];
        a[0] = JceUtil.hashCode(tId);
        a[1] = JceUtil.hashCode(sMaterialId);
        a[2] = JceUtil.hashCode(iType);
        a[3] = JceUtil.hashCode(iUploadSrc);
        a[4] = JceUtil.hashCode(tVideo);
        a[5] = JceUtil.hashCode(tMusic);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        // Each prototype check runs just before its struct read, so the first decode creates the
        // template and later decodes of any PostMomentReq reuse the same static object.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) jis.read(cache_tId, 0, false);
        // readString takes no fallback value, unlike the int reads, which receive the current
        // field value to keep when tag 2 or 3 is absent.
        sMaterialId = jis.readString(1, false);
        iType = jis.read(iType, 2, false);
        iUploadSrc = jis.read(iUploadSrc, 3, false);
        if (cache_tVideo == null) {
            cache_tVideo = new VideoBase();
        }
        tVideo = (VideoBase) jis.read(cache_tVideo, 4, false);
        if (cache_tMusic == null) {
            cache_tMusic = new MusicInfo();
        }
        tMusic = (MusicInfo) jis.read(cache_tMusic, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        // Each null reference field is left out of the stream, while tags 2 and 3 are written
        // unconditionally.
        if (null != tId) {
            jos.write(tId, 0);
        }
        if (null != sMaterialId) {
            jos.write(sMaterialId, 1);
        }
        jos.write(iType, 2);
        jos.write(iUploadSrc, 3);
        if (null != tVideo) {
            jos.write(tVideo, 4);
        }
        if (null != tMusic) {
            jos.write(tMusic, 5);
        }
    }



    public PostMomentReq(UserId tId, String sMaterialId, int iType, int iUploadSrc, VideoBase tVideo, MusicInfo tMusic) {
        this.tId = tId;
        this.sMaterialId = sMaterialId;
        this.iType = iType;
        this.iUploadSrc = iUploadSrc;
        this.tVideo = tVideo;
        this.tMusic = tMusic;
    }

    public String className() {
        return "VF.PostMomentReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PostMomentReq";
    }

    public static UserId cache_tId;
    public static VideoBase cache_tVideo;
    public static MusicInfo cache_tMusic;
}
