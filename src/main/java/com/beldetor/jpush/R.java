package com.beldetor.jpush;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int cus_umcsdk_btn_nologin = 2131230869;
        public static int cus_umcsdk_btn_otherlogin = 2131230870;
        public static int cus_umcsdk_check_image = 2131230871;
        public static int cus_umcsdk_login_btn_bg = 2131230872;
        public static int cus_umcsdk_login_btn_normal = 2131230873;
        public static int cus_umcsdk_login_btn_press = 2131230874;
        public static int cus_umcsdk_login_btn_unable = 2131230875;
        public static int cus_umcsdk_return_bg = 2131230877;
        public static int cus_umcsdk_uncheck_image = 2131230878;

        private drawable() {
        }
    }

    public static final class id {
        public static int ivUMCSDKLOGINNAVHEADERTitleBack = 2131362446;
        public static int rlUMCSDKLOGINNAVHEADERTitle = 2131362815;
        public static int tvUMCSDKLOGINNAVHEADERTitle = 2131363193;

        private id() {
        }
    }

    public static final class layout {
        public static int cus_umcsdk_login_nav_header = 2131558468;

        private layout() {
        }
    }
}
