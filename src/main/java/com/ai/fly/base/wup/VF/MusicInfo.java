/*
 * Converts a pair, a long lMusicId at tag 0 and a name string at tag 1, to and from the JCE tagged
 * format. It appears nested at tag 5 in both MomentWrap and PostMomentReq.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MusicInfo extends JceStruct implements Cloneable {
    public long lMusicId = 0L;
    public String sMusicName = "";

    public MusicInfo() {
    }

    @Override
    public Object clone() {
        // If super.clone throws CloneNotSupportedException, the exception is swallowed and null is
        // returned, so callers must expect a null result.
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
        jd.display(lMusicId, "lMusicId");
        jd.display(sMusicName, "sMusicName");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        if (MusicInfo.class != o.getClass()) return false;
        MusicInfo t = (MusicInfo) o;
        return (JceUtil.equals(lMusicId, t.lMusicId) && JceUtil.equals(sMusicName, t.sMusicName));
    }

    @Override
    public int hashCode() {
        // With field hashes a0 and a1, Arrays.hashCode gives 961 + 31*a0 + a1, because it starts
        // at 1 and multiplies by 31 before each addition.
        int [] a = new int[2];
        a[0] = JceUtil.hashCode(lMusicId);
        a[1] = JceUtil.hashCode(sMusicName);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        lMusicId = jis.read(lMusicId, 0, false);
        sMusicName = jis.readString(1, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        jos.write(lMusicId, 0);
        // A null name leaves tag 1 out, whereas lMusicId is always written, even when it is 0.
        if (null != sMusicName) {
            jos.write(sMusicName, 1);
        }
    }



    public MusicInfo(long lMusicId, String sMusicName) {
        this.lMusicId = lMusicId;
        this.sMusicName = sMusicName;
    }

    public String className() {
        return "VF.MusicInfo";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MusicInfo";
    }
}
