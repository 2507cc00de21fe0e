// Stand-in for the TAF JCE runtime's JceOutputStream (not served): writes tagged fields in the
// layout JceType describes; JceInputStream reads them back.
package com.duowan.taf.jce;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

public class JceOutputStream {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public JceOutputStream() {
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    private void writeHead(int type, int tag) {
        if (tag < 0 || tag > 255) {
            throw new IllegalArgumentException("tag out of range: " + tag);
        }
        if (tag < 15) {
            out.write((tag << 4) | type);
        } else {
            out.write((15 << 4) | type);
            out.write(tag);
        }
    }

    private void writeInt32(int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /**
     * Always four bytes after the head, even for zero, unlike the TAF JCE runtime, which picks the
     * narrowest form (a bare zero head, one, two or four bytes).
     */
    public void write(int v, int tag) {
        writeHead(JceType.INT, tag);
        writeInt32(v);
    }

    public void write(long v, int tag) {
        writeHead(JceType.LONG, tag);
        writeInt32((int) (v >>> 32));
        writeInt32((int) v);
    }

    /**
     * The length always takes four bytes here, whereas TAF uses a one-byte length for strings up
     * to 255 bytes.
     */
    public void write(String s, int tag) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        writeHead(JceType.STRING, tag);
        writeInt32(b.length);
        out.write(b, 0, b.length);
    }

    public void write(byte[] b, int tag) {
        writeHead(JceType.BYTES, tag);
        writeInt32(b.length);
        out.write(b, 0, b.length);
    }

    public void write(JceStruct s, int tag) {
        writeHead(JceType.STRUCT_BEGIN, tag);
        s.writeTo(this);
        writeHead(JceType.STRUCT_END, 0);
    }

    public <T> void write(Collection<T> c, int tag) {
        writeHead(JceType.LIST, tag);
        write(c.size(), 0);
        for (T e : c) {
            writeValue(e, 0);
        }
    }

    public <K, V> void write(Map<K, V> m, int tag) {
        writeHead(JceType.MAP, tag);
        write(m.size(), 0);
        for (Map.Entry<K, V> e : m.entrySet()) {
            writeValue(e.getKey(), 0);
            writeValue(e.getValue(), 1);
        }
    }

    /** Writes any value this codec knows by its runtime type (used for list/map elements and packet values). */
    public void writeValue(Object o, int tag) {
        if (o instanceof Integer) {
            write(((Integer) o).intValue(), tag);
        } else if (o instanceof Short || o instanceof Byte) {
            write(((Number) o).intValue(), tag);
        } else if (o instanceof Boolean) {
            write(((Boolean) o) ? 1 : 0, tag);
        } else if (o instanceof Long) {
            write(((Long) o).longValue(), tag);
        } else if (o instanceof String) {
            write((String) o, tag);
        } else if (o instanceof byte[]) {
            write((byte[]) o, tag);
        } else if (o instanceof JceStruct) {
            write((JceStruct) o, tag);
        } else if (o instanceof Collection) {
            write((Collection<?>) o, tag);
        } else if (o instanceof Map) {
            write((Map<?, ?>) o, tag);
        } else {
            throw new IllegalArgumentException("jce cannot write " + (o == null ? "null" : o.getClass().getName()));
        }
    }
}
