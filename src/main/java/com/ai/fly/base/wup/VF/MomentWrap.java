/*
 * Converts one moment entry to and from the JCE tagged format: lMomId, lUid and iType at tags 0 to
 * 2, a material id string at tag 3, three nested structs at tags 4 to 6 and iPlayNum at tag 7. It
 * is the element type of the list in MomentListRsp and the single payload of PostMomentRsp, so
 * changing its tags changes both of those messages on the wire. readFrom decodes the nested
 * structs against static prototype instances, which it creates on first use.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomentWrap extends JceStruct implements Cloneable {
    public long lMomId = 0L;
    public long lUid = 0L;
    public int iType = 0;
    public String sMaterialId = "";
    public VideoBase tVideo = null;
    public MusicInfo tMusic = null;
    public MomUserInfo tUserInfo = null;
    public int iPlayNum = 0;

    public MomentWrap() {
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
        jd.display(lMomId, "lMomId");
        jd.display(lUid, "lUid");
        jd.display(iType, "iType");
        jd.display(sMaterialId, "sMaterialId");
        jd.display(tVideo, "tVideo");
        jd.display(tMusic, "tMusic");
        jd.display(tUserInfo, "tUserInfo");
        jd.display(iPlayNum, "iPlayNum");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        if (MomentWrap.class != o.getClass()) return false;
        MomentWrap t = (MomentWrap) o;
        // Only the exact class matches, so a subclass instance is never equal. Fields are compared
        // in tag order, and the first mismatch ends the chain.
        return (JceUtil.equals(lMomId, t.lMomId) && JceUtil.equals(lUid, t.lUid) && JceUtil.equals(iType, t.iType) && JceUtil.equals(sMaterialId, t.sMaterialId) && JceUtil.equals(tVideo, t.tVideo) && JceUtil.equals(tMusic, t.tMusic) && JceUtil.equals(tUserInfo, t.tUserInfo) && JceUtil.equals(iPlayNum, t.iPlayNum));
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode starts at 1 and multiplies by 31 before adding each entry. For two
        // entries a and b this gives 961 + 31*a + b, and the same pattern extends to all eight
        // field hashes.
        int [] a = new int[8];
        a[0] = JceUtil.hashCode(lMomId);
        a[1] = JceUtil.hashCode(lUid);
        a[2] = JceUtil.hashCode(iType);
        a[3] = JceUtil.hashCode(sMaterialId);
        a[4] = JceUtil.hashCode(tVideo);
        a[5] = JceUtil.hashCode(tMusic);
        a[6] = JceUtil.hashCode(tUserInfo);
        a[7] = JceUtil.hashCode(iPlayNum);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        // Each primitive read passes the current field value as the fallback for an absent tag, so
        // a missing tag keeps the value already in the field.
        lMomId = jis.read(lMomId, 0, false);
        lUid = jis.read(lUid, 1, false);
        iType = jis.read(iType, 2, false);
        sMaterialId = jis.readString(3, false);
        // Each nested struct needs a prototype so that the stream knows which type to decode into.
        // The three prototypes are static: each is built once, on the first readFrom, and is
        // shared by every instance after that.
        if (cache_tVideo == null) {
            cache_tVideo = new VideoBase();
        }
        tVideo = (VideoBase) jis.read(cache_tVideo, 4, false);
        if (cache_tMusic == null) {
            cache_tMusic = new MusicInfo();
        }
        tMusic = (MusicInfo) jis.read(cache_tMusic, 5, false);
        if (cache_tUserInfo == null) {
            cache_tUserInfo = new MomUserInfo();
        }
        tUserInfo = (MomUserInfo) jis.read(cache_tUserInfo, 6, false);
        iPlayNum = jis.read(iPlayNum, 7, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        jos.write(lMomId, 0);
        jos.write(lUid, 1);
        jos.write(iType, 2);
        // Null references are skipped, so the receiver sees those tags as absent. lMomId, lUid,
        // iType and iPlayNum are always written.
        if (null != sMaterialId) {
            jos.write(sMaterialId, 3);
        }
        if (null != tVideo) {
            jos.write(tVideo, 4);
        }
        if (null != tMusic) {
            jos.write(tMusic, 5);
        }
        if (null != tUserInfo) {
            jos.write(tUserInfo, 6);
        }
        jos.write(iPlayNum, 7);
    }



    /**
     * Each argument is stored as given, including null for sMaterialId or any nested struct;
     * writeTo then leaves those tags out.
     */
    public MomentWrap(long lMomId, long lUid, int iType, String sMaterialId, VideoBase tVideo, MusicInfo tMusic, MomUserInfo tUserInfo, int iPlayNum) {
        this.lMomId = lMomId;
        this.lUid = lUid;
        this.iType = iType;
        this.sMaterialId = sMaterialId;
        this.tVideo = tVideo;
        this.tMusic = tMusic;
        this.tUserInfo = tUserInfo;
        this.iPlayNum = iPlayNum;
    }

    public String className() {
        return "VF.MomentWrap";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MomentWrap";
    }

    public static VideoBase cache_tVideo;
    public static MusicInfo cache_tMusic;
    public static MomUserInfo cache_tUserInfo;
}
