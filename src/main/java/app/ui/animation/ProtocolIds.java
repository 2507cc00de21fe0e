/*
 * Holds protocol type ids from 1001 to 1230 as public static final Uint32 constants in the nested
 * Ids class. The first group is written in hex with matching decimal comments and the later groups
 * in decimal. Several values appear twice, the second copy under a name ending in Alt. Each
 * constant is its own Uint32 object, created once when Ids is first initialised, so code that
 * needs an id should read the field rather than build a new Uint32.
 */
package app.ui.animation;

import com.yy.mobile.yyprotocol.core.Uint32;

public class ProtocolIds {

    /**
     * The fields are static and final, so each reference is fixed after class initialisation and
     * shared by every reader.
     */
    public static class Ids {
        /**
         * The hex literals equal their trailing comments, for example 0x3e9 = 3*256 + 14*16 + 9 =
         * 1001.
         */
        public static final Uint32 typeId1001 = new Uint32(0x3e9); // 1001

        public static final Uint32 typeId1002 = new Uint32(0x3ea); // 1002
        public static final Uint32 typeId1003 = new Uint32(0x3eb); // 1003

        public static final Uint32 typeId1004 = new Uint32(0x3ec); // 1004

        public static final Uint32 typeId1005 = new Uint32(0x3ed); // 1005
        public static final Uint32 typeId1006 = new Uint32(0x3ee); // 1006

        public static final Uint32 typeId1007 = new Uint32(0x3ef); // 1007
        public static final Uint32 typeId1008 = new Uint32(0x3f0); // 1008
        public static final Uint32 typeId1009 = new Uint32(0x3f1); // 1009
        /**
         * Sits between 1009 and 1011 in this list but holds 1100 (0x44c = 4*256 + 4*16 + 12), the
         * same value as typeId1100Alt.
         */
        public static final Uint32 typeId1100 = new Uint32(0x44c); // 1100

        public static final Uint32 typeId1011 = new Uint32(0x3f3); // 1011

        public static final Uint32 typeId1012 = new Uint32(0x3f4); // 1012

        public static final Uint32 typeId1013 = new Uint32(0x3f5); // 1013

        public static final Uint32 typeId1014 = new Uint32(0x3f6); //1014

        public static final Uint32 typeId1015 = new Uint32(0x3f7); // 1015

        public static final Uint32 typeId1016 = new Uint32(0x3f8); //1016
        public static final Uint32 typeId1017 = new Uint32(0x3f9); //1017

        public static final Uint32 typeId1018 = new Uint32(0x3fa); //1018

        public static final Uint32 typeId1019 = new Uint32(0x3fb); //1019
        public static final Uint32 typeId1020 = new Uint32(0x3fc); //1020

        /**
         * 0x4b0 = 4*256 + 11*16 = 1200; the next two continue at 0x4bc = 1212 and 0x4bd = 1213.
         */
        public static final Uint32 typeId1200 = new Uint32(0x4b0);  // 1200
        public static final Uint32 typeId1212 = new Uint32(0x4bc); // 1212
        public static final Uint32 typeId1213 = new Uint32(0x4bd); // 1213


        /**
         * The Alt ids repeat values defined in hex above; for example typeId1001Alt and typeId1001
         * both hold 1001. They are separate objects, so == between such a pair is false and a
         * match has to compare values.
         */
        public static final Uint32 typeId1001Alt = new Uint32(1001);

        public static final Uint32 typeId1002Alt = new Uint32(1002);

        public static final Uint32 typeId1011Alt = new Uint32(1011);

        public static final Uint32 typeId1012Alt = new Uint32(1012);

        public static final Uint32 typeId1013Alt = new Uint32(1013);

        public static final Uint32 typeId1014Alt = new Uint32(1014);

        public static final Uint32 typeId1015Alt = new Uint32(1015);

        public static final Uint32 typeId1016Alt = new Uint32(1016);

        public static final Uint32 typeId1017Alt = new Uint32(1017);

        public static final Uint32 typeId1018Alt = new Uint32(1018);

        public static final Uint32 typeId1019Alt = new Uint32(1019);

        public static final Uint32 typeId1020Alt = new Uint32(1020);

        /**
         * From here on the values are decimal literals; 1021 and 1022 appear again below as
         * typeId1021Alt and typeId1022Alt.
         */
        public static final Uint32 typeId1021 = new Uint32(1021);
        public static final Uint32 typeId1022 = new Uint32(1022);

        public static final Uint32 typeId1023 = new Uint32(1023);

        public static final Uint32 typeId1024 = new Uint32(1024);

        public static final Uint32 typeId1025 = new Uint32(1025);

        public static final Uint32 typeId1026 = new Uint32(1026);

        public static final Uint32 typeId1030 = new Uint32(1030);

        public static final Uint32 typeId1031 = new Uint32(1031);

        /**
         * Same value as typeId1100, which is written as 0x44c.
         */
        public static final Uint32 typeId1100Alt = new Uint32(1100);

        public static final Uint32 typeId1101 = new Uint32(1101);

        public static final Uint32 typeId1214 = new Uint32(1214);
        public static final Uint32 typeId1215 = new Uint32(1215);

        /**
         * Holds the same value as typeId1021 above, but as a separate object.
         */
        public static final Uint32 typeId1021Alt = new Uint32(1021);

        /**
         * Holds the same value as typeId1022 above, but as a separate object.
         */
        public static final Uint32 typeId1022Alt = new Uint32(1022);

        public static final Uint32 typeId1217 = new Uint32(1217);

        public static final Uint32 typeId1218 = new Uint32(1218);

        public static final Uint32 typeId1227 = new Uint32(1227); //1227
        public static final Uint32 typeId1228 = new Uint32(1228); //1228
        public static final Uint32 typeId1229 = new Uint32(1229); //1229
        public static final Uint32 typeId1230 = new Uint32(1230); //1230
    }

    /**
     * Empty nested class with no members.
     */
    public static class ProtocolReserved {
    }
}
