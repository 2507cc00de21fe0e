package com.zalsaza.mediarecord;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2131231093;
    }
    public static final class raw {
        public static final int bg_frag=0x7f110004;
        public static final int bg_vert=0x7f110005;
        public static final int background_segment_frag=0x7f110000;
        public static final int background_segment_vert=0x7f110001;
        public static final int background_subtract_frag=0x7f110002;
        public static final int background_subtract_vert=0x7f110003;
        public static final int pyrdown_frag=0x7f11000a;
        public static final int pyrdown_vert=0x7f11000b;
        public static final int dilate_frag=0x7f110006;
        public static final int dilate_vert=0x7f110007;
        public static final int erode_frag=0x7f110008;
        public static final int erode_vert=0x7f110009;
    }

    public static final class string {
        public static final int app_name = 0x7f12003c;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f130007;
        public static final int AppTheme      = 0x7f130008;
    }
}
