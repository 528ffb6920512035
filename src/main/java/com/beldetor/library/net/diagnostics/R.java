package com.beldetor.library.net.diagnostics;

public final class R {
    private R() {}

    public static final class color {
        public static int nd_bg_color = 2131100047;
        /**内容副标题、描述*/
        public static int nd_intro_secondtitle_button_icontxt = 2131100048;
        public static int nd_pri_color = 2131100049;
        /**分割线*/
        public static int nd_split_line = 2131100050;
        /**提醒*/
        public static int nd_status_alert = 2131100051;
        /**报警，失败*/
        public static int nd_status_fail = 2131100052;
        /**成功*/
        public static int nd_status_success = 2131100053;
        /**内容、大标题、标题字*/
        public static int nd_subtitle_button_icontxt = 2131100054;
        /**导航栏*/
        public static int nd_title_nav = 2131100055;

        private color() {}
    }
    public static final class drawable {
        public static int nd_bg_1a327fff_border_none_c21 = 2131231171;
        public static int nd_bg_327fff_border_none_c21 = 2131231172;
        public static int nd_bg_ffffff_border_none_c16 = 2131231173;

        private drawable() {}
    }


    public static final class mipmap {
        public static int nd_net_check_result_fail = 2131689694;
        public static int nd_net_check_result_success = 2131689695;
        public static int nd_net_check_start = 2131689696;
        public static int nd_net_diagnostics_start = 2131689697;
        public static int nd_net_speed_loading = 2131689698;
        public static int nd_net_speed_not_start = 2131689699;
        public static int nd_net_speed_progress = 2131689700;
        public static int nd_page_bg = 2131689701;
        public static int nd_right_arrow2 = 2131689702;
        public static int nd_titlebar_back = 2131689703;

        private mipmap() {}
    }
    public static final class id {
        public static int ivResult = 2131362424;
        public static int ivSpeedProgress = 2131362430;
        public static int ivStartSpeed = 2131362432;
        public static int llNetCheck = 2131362529;
        public static int llNetDiagnostics = 2131362530;
        public static int llResultAction = 2131362535;
        public static int llResultContent = 2131362536;
        public static int llSpeedAction = 2131362545;
        public static int llSpeedResult = 2131362546;
        public static int progressResult = 2131362729;
        public static int rlResult = 2131362808;
        public static int rlResultTop = 2131362809;

        public static int tvBand = 2131363037;
        public static int tvCheckNet = 2131363059;
        public static int tvCheckNetSpeed = 2131363060;
        public static int tvCheckStep = 2131363061;
        public static int tvCheckStepIntro = 2131363062;
        public static int tvDownloadDaiKuan = 2131363087;
        public static int tvDownloadSpeed = 2131363090;
        public static int tvIP = 2131363099;
        public static int tvIsSpeed = 2131363105;
        public static int tvNetDiagnostics = 2131363116;
        public static int tvNetType = 2131363117;
        public static int tvReStartCheck = 2131363138;
        public static int tvReStartDiagnostics = 2131363139;
        public static int tvResult = 2131363142;
        public static int tvResultConnected = 2131363143;
        public static int tvResultCopy = 2131363144;
        public static int tvResultDomain = 2131363145;
        public static int tvResultHttpRequestTime = 2131363146;
        public static int tvResultIP = 2131363147;
        public static int tvResultNetworkType = 2131363148;
        public static int tvResultParseDomainTime = 2131363149;
        public static int tvResultPermission = 2131363150;
        public static int tvResultServerConnected = 2131363151;
        public static int tvResultStaticPage = 2131363152;
        public static int tvResultStaticResource = 2131363153;

        public static int tvSpeedAction = 2131363171;
        public static int tvSpeedResult = 2131363172;
        public static int tvSpeedResultUnit = 2131363173;
        public static int tvSpeeding = 2131363174;
        public static int tvStartCheck = 2131363175;
        public static int tvStartDiagnostics = 2131363176;
        public static int tvStartSpeed = 2131363177;
        public static int tvSystem = 2131363178;
        public static int tvSystemVersion = 2131363179;
        public static int tvTime = 2131363184;
        public static int tvUserName = 2131363197;

        public static int tvYunYingShang = 2131363201;
        public static int viewTop = 2131363289;

        private id() {}
    }
    public static final class layout {
        public static int nd_activity_manager = 2131558698;
        public static int nd_activity_net_check = 2131558699;
        public static int nd_activity_net_check_see = 2131558700;
        public static int nd_activity_net_diagnostics = 2131558701;
        public static int nd_activity_net_speed = 2131558702;

        private layout() {}
    }

    public static final class string {
        public static int action_settings = 2131886107;
        public static int app_name = 2131886203;
        public static int btn_ok_title = 2131886218;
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
