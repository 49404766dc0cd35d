package com.ixtafen.nativead;

public final class R {
    public static final class id {
        public final static int native_ad_background =
                2131296556;
        public final static int native_ad_brief =
                2131296557;
        public final static int native_ad_button =
                2131296558;
        public final static int native_ad_image =
                2131296559;
        public final static int native_ad_title =
                2131296560;
    }
}
