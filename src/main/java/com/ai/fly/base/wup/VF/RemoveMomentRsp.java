/*
 * Converts a reply whose only field is a message string at tag 0 to and from the JCE tagged
 * format.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RemoveMomentRsp extends JceStruct implements Cloneable {
    public String sMsg = "";

    public RemoveMomentRsp() {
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
        jd.display(sMsg, "sMsg");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;
        if (RemoveMomentRsp.class != o.getClass()) return false;
        RemoveMomentRsp t = (RemoveMomentRsp) o;
        return (JceUtil.equals(sMsg, t.sMsg));
    }

    @Override
    public int hashCode() {
        // With one element, Arrays.hashCode gives 31 + a[0], so two replies with equal sMsg have
        // equal hashes.
        int [] a = new int[1];
        a[0] = JceUtil.hashCode(sMsg);
        return Arrays.hashCode(a);
    }

    @Override
    public void readFrom(JceInputStream jis) {
        // Tag 0 is read as optional, so a stream that lacks it does not fail at this call.
        sMsg = jis.readString(0, false);
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        // When sMsg is null nothing is written, which produces an empty struct body, and readFrom
        // on the other side then finds no tag 0.
        if (null != sMsg) {
            jos.write(sMsg, 0);
        }
    }



    /**
     * The argument is stored as given; passing null makes writeTo emit nothing.
     */
    public RemoveMomentRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    public String className() {
        return "VF.RemoveMomentRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.RemoveMomentRsp";
    }
}
