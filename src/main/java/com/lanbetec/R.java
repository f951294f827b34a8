package com.lanbetec;

public final class R {
    public static final class drawable {
        public static final int icon=0x7f0201d6;
        public static final int img0001=0x7f0201da;
        public static final int img0030=0x7f0201db;
        public static final int img0100=0x7f0201dc;
        public static final int img0130=0x7f0201dd;
        public static final int img0200=0x7f0201de;
        public static final int img0230=0x7f0201df;
        public static final int img0300=0x7f0201e0;
        public static final int img0330=0x7f0201e1;
        public static final int img0354=0x7f0201e2;
        public static final int img1=0x7f0201e3;
    }
    public static final class id {
        public static final int Gallery01=0x7f0e0445;
    }
    public static final class layout {
        public static final int layout_gallery=0x7f0400fe;
    }
    public static final class string {
        public static final int app_name=0x7f070089;
        public static final int hello=0x7f070494;
    }
}
