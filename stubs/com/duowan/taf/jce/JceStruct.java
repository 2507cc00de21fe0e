// Stand-in for the TAF JCE runtime's JceStruct (not served): the base of every WUP request and
// response struct. Subclasses write their fields with writeTo and read them back with readFrom.
package com.duowan.taf.jce;

import java.io.Serializable;

public abstract class JceStruct implements Serializable {

    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);

    public void display(StringBuilder sb, int level) {
    }

    /** The struct's fields at top level (no begin/end marks); readFrom(new JceInputStream(bytes)) reads them back. */
    public byte[] toByteArray() {
        JceOutputStream os = new JceOutputStream();
        writeTo(os);
        return os.toByteArray();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        display(sb, 0);
        return sb.toString();
    }
}
