// Stand-in for the TAF JCE runtime (not served): the wire types of this codec.
// Every field starts with a head byte: high 4 bits the tag (15 = the tag follows in one more
// byte), low 4 bits the type below. Numbers are big-endian.
package com.duowan.taf.jce;

final class JceType {
    static final int INT = 0;          // 4 bytes
    static final int LONG = 1;         // 8 bytes
    static final int STRING = 2;       // 4-byte length, then UTF-8 bytes
    static final int STRUCT_BEGIN = 3; // the struct's fields follow, up to STRUCT_END
    static final int STRUCT_END = 4;   // no body (written with tag 0)
    static final int LIST = 5;         // an INT count (tag 0), then each element with tag 0
    static final int MAP = 6;          // an INT count (tag 0), then each key with tag 0 and value with tag 1
    static final int BYTES = 7;        // 4-byte length, then the bytes

    private JceType() {
    }
}
