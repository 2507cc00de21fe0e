// Stand-in for the TAF JCE runtime's JceInputStream (not served): reads the tagged fields that
// JceOutputStream writes. Fields come in rising tag order; a read looks ahead for its tag, skips
// lower tags it does not know, and stops at a higher tag, the end of the struct or the end of
// the bytes. An absent optional field gives the default passed in (int, long) or null (string,
// struct, list); an absent required field throws JceDecodeException.
package com.duowan.taf.jce;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JceInputStream {

    private final byte[] buf;
    private int pos;

    public JceInputStream(byte[] bytes) {
        this.buf = bytes == null ? new byte[0] : bytes;
    }

    // ---- head and raw reads ----

    private int headTag(int at) {
        int tag = (buf[at] & 0xff) >>> 4;
        if (tag == 15) {
            if (at + 1 >= buf.length) {
                throw new JceDecodeException("truncated head");
            }
            tag = buf[at + 1] & 0xff;
        }
        return tag;
    }

    private int headType(int at) {
        return buf[at] & 0x0f;
    }

    private int headSize(int at) {
        return ((buf[at] & 0xff) >>> 4) == 15 ? 2 : 1;
    }

    private void need(int n) {
        if (pos + n > buf.length) {
            throw new JceDecodeException("truncated data at " + pos);
        }
    }

    private int readInt32() {
        need(4);
        int v = ((buf[pos] & 0xff) << 24) | ((buf[pos + 1] & 0xff) << 16) | ((buf[pos + 2] & 0xff) << 8) | (buf[pos + 3] & 0xff);
        pos += 4;
        return v;
    }

    private long readInt64() {
        long hi = readInt32() & 0xffffffffL;
        long lo = readInt32() & 0xffffffffL;
        return (hi << 32) | lo;
    }

    private byte[] readRawBytes() {
        int len = readInt32();
        if (len < 0) {
            throw new JceDecodeException("negative length at " + pos);
        }
        need(len);
        byte[] b = new byte[len];
        System.arraycopy(buf, pos, b, 0, len);
        pos += len;
        return b;
    }

    /**
     * Moves to the field with this tag and consumes its head. Returns its type, or -1 when the
     * field is absent (position left before the next field).
     */
    private int skipToTag(int tag) {
        while (pos < buf.length) {
            int type = headType(pos);
            if (type == JceType.STRUCT_END) {
                return -1;
            }
            int t = headTag(pos);
            if (t > tag) {
                return -1;
            }
            pos += headSize(pos);
            if (t == tag) {
                return type;
            }
            skipBody(type);
        }
        return -1;
    }

    private int field(int tag, boolean isRequire) {
        int type = skipToTag(tag);
        if (type < 0 && isRequire) {
            throw new JceDecodeException("required field missing, tag " + tag);
        }
        return type;
    }

    private void skipBody(int type) {
        switch (type) {
            case JceType.INT:
                need(4);
                pos += 4;
                break;
            case JceType.LONG:
                need(8);
                pos += 8;
                break;
            case JceType.STRING:
            case JceType.BYTES:
                readRawBytes();
                break;
            case JceType.STRUCT_BEGIN:
                skipToStructEnd();
                break;
            case JceType.STRUCT_END:
                break;
            case JceType.LIST: {
                int n = read(0, 0, true);
                for (int i = 0; i < n; i++) {
                    skipOneField();
                }
                break;
            }
            case JceType.MAP: {
                int n = read(0, 0, true);
                for (int i = 0; i < 2 * n; i++) {
                    skipOneField();
                }
                break;
            }
            default:
                throw new JceDecodeException("unknown type " + type + " at " + pos);
        }
    }

    private void skipOneField() {
        need(1);
        int type = headType(pos);
        pos += headSize(pos);
        skipBody(type);
    }

    /** Skips the rest of a struct's fields and its end mark. */
    private void skipToStructEnd() {
        while (true) {
            need(1);
            int type = headType(pos);
            pos += headSize(pos);
            if (type == JceType.STRUCT_END) {
                return;
            }
            skipBody(type);
        }
    }

    // ---- typed reads ----

    public int read(int n, int tag, boolean isRequire) {
        int type = field(tag, isRequire);
        if (type < 0) {
            return n;
        }
        return (int) numberBody(type, tag);
    }

    public long read(long n, int tag, boolean isRequire) {
        int type = field(tag, isRequire);
        if (type < 0) {
            return n;
        }
        return numberBody(type, tag);
    }

    private long numberBody(int type, int tag) {
        if (type == JceType.INT) {
            return readInt32();
        }
        if (type == JceType.LONG) {
            return readInt64();
        }
        throw new JceDecodeException("tag " + tag + ": number expected, type " + type);
    }

    public String readString(int tag, boolean isRequire) {
        int type = field(tag, isRequire);
        if (type < 0) {
            return null;
        }
        if (type != JceType.STRING) {
            throw new JceDecodeException("tag " + tag + ": string expected, type " + type);
        }
        return new String(readRawBytes(), StandardCharsets.UTF_8);
    }

    public byte[] read(byte[] b, int tag, boolean isRequire) {
        int type = field(tag, isRequire);
        if (type < 0) {
            return null;
        }
        if (type != JceType.BYTES) {
            throw new JceDecodeException("tag " + tag + ": bytes expected, type " + type);
        }
        return readRawBytes();
    }

    /** Reads a struct of the prototype's class (a new instance; the prototype is not changed). */
    public JceStruct read(JceStruct o, int tag, boolean isRequire) {
        int type = field(tag, isRequire);
        if (type < 0) {
            return null;
        }
        if (type != JceType.STRUCT_BEGIN) {
            throw new JceDecodeException("tag " + tag + ": struct expected, type " + type);
        }
        JceStruct s = newInstance(o.getClass());
        s.readFrom(this);
        skipToStructEnd();
        return s;
    }

    /** Reads a list whose elements are of the type of the prototype list's first element. */
    public <T> ArrayList<T> read(ArrayList<T> l, int tag, boolean isRequire) {
        int type = field(tag, isRequire);
        if (type < 0) {
            return null;
        }
        if (type != JceType.LIST) {
            throw new JceDecodeException("tag " + tag + ": list expected, type " + type);
        }
        Object proto = l == null || l.isEmpty() ? null : l.get(0);
        int n = read(0, 0, true);
        ArrayList<T> result = new ArrayList<>(Math.max(0, Math.min(n, 1024)));
        for (int i = 0; i < n; i++) {
            @SuppressWarnings("unchecked")
            T e = (T) readElement(proto, 0);
            result.add(e);
        }
        return result;
    }

    /** Reads a map whose keys and values are of the types of the prototype's first entry. */
    public <K, V> HashMap<K, V> read(Map<K, V> m, int tag, boolean isRequire) {
        int type = field(tag, isRequire);
        if (type < 0) {
            return null;
        }
        if (type != JceType.MAP) {
            throw new JceDecodeException("tag " + tag + ": map expected, type " + type);
        }
        Object kProto = null;
        Object vProto = null;
        if (m != null && !m.isEmpty()) {
            Map.Entry<K, V> first = m.entrySet().iterator().next();
            kProto = first.getKey();
            vProto = first.getValue();
        }
        int n = read(0, 0, true);
        HashMap<K, V> result = new HashMap<>();
        for (int i = 0; i < n; i++) {
            @SuppressWarnings("unchecked")
            K k = (K) readElement(kProto, 0);
            @SuppressWarnings("unchecked")
            V v = (V) readElement(vProto, 1);
            result.put(k, v);
        }
        return result;
    }

    /**
     * Reads the value at this tag as the prototype's type (Integer, Long, String, byte[], a
     * struct, a list or a map); absent gives null.
     */
    @SuppressWarnings("unchecked")
    public Object readValue(Object proto, int tag, boolean isRequire) {
        if (proto instanceof Integer || proto instanceof Short || proto instanceof Byte) {
            int type = field(tag, isRequire);
            if (type < 0) {
                return null;
            }
            return (int) numberBody(type, tag);
        }
        if (proto instanceof Long) {
            int type = field(tag, isRequire);
            if (type < 0) {
                return null;
            }
            return numberBody(type, tag);
        }
        if (proto instanceof String) {
            return readString(tag, isRequire);
        }
        if (proto instanceof byte[]) {
            return read((byte[]) proto, tag, isRequire);
        }
        if (proto instanceof JceStruct) {
            return read((JceStruct) proto, tag, isRequire);
        }
        if (proto instanceof ArrayList) {
            return read((ArrayList<Object>) proto, tag, isRequire);
        }
        if (proto instanceof java.util.List) {
            return read(new ArrayList<Object>((java.util.List<Object>) proto), tag, isRequire);
        }
        if (proto instanceof Map) {
            return read((Map<Object, Object>) proto, tag, isRequire);
        }
        throw new IllegalArgumentException("jce cannot read " + (proto == null ? "null" : proto.getClass().getName()));
    }

    /** One list or map element: by the prototype when there is one, else by the wire type. */
    private Object readElement(Object proto, int tag) {
        if (proto != null) {
            return readValue(proto, tag, true);
        }
        int type = field(tag, true);
        switch (type) {
            case JceType.INT:
                return readInt32();
            case JceType.LONG:
                return readInt64();
            case JceType.STRING:
                return new String(readRawBytes(), StandardCharsets.UTF_8);
            case JceType.BYTES:
                return readRawBytes();
            default:
                throw new JceDecodeException("tag " + tag + ": no prototype for type " + type);
        }
    }

    private static JceStruct newInstance(Class<?> c) {
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            return (JceStruct) ctor.newInstance();
        } catch (Exception e) {
            throw new JceDecodeException("cannot create " + c.getName() + ": " + e);
        }
    }
}
