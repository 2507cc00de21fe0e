// Stand-in for the TAF JCE runtime's JceDisplayer (not served): writes a struct's fields as
// indented "name: value" lines for logs (JceStruct.toString).
package com.duowan.taf.jce;

import java.util.Collection;

/**
 * The TAF JceDisplayer also has overloads for boolean, byte, short, float, double, byte arrays,
 * maps and object arrays, while this stub displays only int, long, String, structs and
 * collections.
 */
public class JceDisplayer {

    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    private void head(String fieldName) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (fieldName != null) {
            sb.append(fieldName).append(": ");
        }
    }

    public JceDisplayer display(int v, String fieldName) {
        head(fieldName);
        sb.append(v).append('\n');
        return this;
    }

    public JceDisplayer display(long v, String fieldName) {
        head(fieldName);
        sb.append(v).append('\n');
        return this;
    }

    public JceDisplayer display(String v, String fieldName) {
        head(fieldName);
        sb.append(v == null ? "null" : v).append('\n');
        return this;
    }

    public JceDisplayer display(JceStruct v, String fieldName) {
        head(fieldName);
        if (v == null) {
            sb.append("null\n");
            return this;
        }
        sb.append("{\n");
        v.display(sb, level + 1);
        head(null);
        sb.append("}\n");
        return this;
    }

    public <T> JceDisplayer display(Collection<T> v, String fieldName) {
        head(fieldName);
        if (v == null) {
            sb.append("null\n");
            return this;
        }
        sb.append(v.size()).append(", [\n");
        JceDisplayer inner = new JceDisplayer(sb, level + 1);
        for (T e : v) {
            if (e instanceof JceStruct) {
                inner.display((JceStruct) e, null);
            } else {
                inner.display(String.valueOf(e), null);
            }
        }
        head(null);
        sb.append("]\n");
        return this;
    }
}
