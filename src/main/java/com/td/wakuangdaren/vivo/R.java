package com.td.wakuangdaren.vivo;

public final class R {
    public static final class string {
        public static final int app_name=0x7f030000;
    }
    public static final class drawable{
        public static final int icon=0x7f020000;
        public static final int load_bg=0x7f020001;
    }
    public static final class color {
        public static final int colorAccent=0x7f010000;
        public static final int colorPrimary=0x7f010001;
        public static final int colorPrimaryDark=0x7f010002;
    }
}
