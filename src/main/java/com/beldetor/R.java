package com.beldetor;

public final class R {
    private R() {}

    public static final class drawable {
        public static int cus_umcsdk_check_image = 2131230871;
        public static int cus_umcsdk_login_btn_bg = 2131230872;
        public static int cus_umcsdk_login_btn_normal = 2131230873;
        public static int cus_umcsdk_login_btn_press = 2131230874;
        public static int cus_umcsdk_login_btn_unable = 2131230875;
        public static int cus_umcsdk_other_login_btn = 2131230876;
        public static int cus_umcsdk_uncheck_image = 2131230878;
        public static int cw_bg_33ffffff_border_none_c15 = 2131230880;
        public static int cw_bg_414141_border_327fff_c4 = 2131230881;
        public static int cw_bg_414141_border_none_c4 = 2131230882;
        public static int cw_bg_99000000_border_327fff_c4 = 2131230883;
        public static int cw_bg_99000000_border_none_c4 = 2131230884;
        public static int cw_bg_trans_border_327fff_c4 = 2131230888;
        public static int jverification_bg_327fff_border_none_c22 = 2131231121;
        public static int jverification_ic_icon = 2131231122;

        private drawable() {}
    }

    public static final class id {
        public static int cbLeftFlash = 2131361993;
        public static int flBack = 2131362253;
        public static int flPic = 2131362265;
        public static int ibLeftClose = 2131362325;
        public static int ibRightTake = 2131362327;
        public static int ivBack = 2131362388;
        public static int ivDel = 2131362403;
        public static int ivMiddleDel = 2131362415;
        public static int ivRightSwitchCamera = 2131362425;
        public static int ivTitleBack = 2131362438;
        public static int llRightBox = 2131362537;
        public static int mipushTextView = 2131362623;
        public static int rlBack = 2131362799;
        public static int rlLeftBox = 2131362804;
        public static int rlMiddleBox = 2131362805;
        public static int rvRightPics = 2131362830;
        public static int sdvMiddlePic = 2131362854;
        public static int sdvMiddleSample = 2131362855;
        public static int sdvPic = 2131362857;
        public static int svMiddle = 2131362947;
        public static int tvContent = 2131363072;
        public static int tvIntro = 2131363103;
        public static int tvLoginOther = 2131363111;
        public static int tvMiddleIntro = 2131363112;
        public static int tvRegister = 2131363141;
        public static int tvRightComplete = 2131363156;

        private id() {}
    }

    public static final class layout {
        public static int activity_intent_transition = 2131558437;
        public static int activity_mipush = 2131558441;
        public static int activity_template_pic_manager = 2131558450;
        public static int item_template_pic = 2131558590;
        public static int jverification_dialog_bottom_login_other = 2131558596;
        public static int jverification_dialog_bottom_register = 2131558597;
        public static int jverification_dialog_login_title = 2131558598;

        private layout() {}
    }

    public static final class mipmap {
        public static int cw_del_1 = 2131689507;
        public static int cw_del_2 = 2131689508;
        public static int cw_switch_camera = 2131689516;
        public static int jverification_titlebar_close = 2131689644;

        private mipmap() {}
    }

    public static final class string {
        public static int action_settings = 2131886107;
        public static int app_name = 2131886203;
        public static int btn_ok_title = 2131886218;
        public static int detection_open_fu_jian = 2131886553;
        public static int info = 2131886653;
        public static int network_disconnect = 2131886737;
        public static int network_error = 2131886738;
        public static int share_app_name = 2131886778;
        public static int title_activity_picture = 2131886805;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131951630;
        public static int AppTheme_AppBarOverlay = 2131951631;
        public static int AppTheme_FullScreen = 2131951632;
        public static int AppTheme_NoActionBar = 2131951633;
        public static int AppTheme_NoActionBar_AppBarOverlay = 2131951634;
        public static int AppTheme_NoActionBar_PopupOverlay = 2131951635;
        public static int AppTheme_NoStatusBar = 2131951636;
        public static int AppTheme_PopupOverlay = 2131951637;
        public static int layout_header_style = 2131952528;
        public static int style_layout_status_bar = 2131952538;

        private style() {}
    }

    public static final class xml {
        public static int iat_setting = 2132082689;
        public static int mimetypes = 2132082692;

        private xml() {}
    }
}
