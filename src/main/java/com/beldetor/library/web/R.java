package com.beldetor.library.web;

public final class R {

    public static final class attr {
        public static int item_checkCircle_backgroundColor = 2130772801;
        public static int item_checkCircle_borderColor = 2130772802;
        public static int roundHeight = 2130773339;
        public static int roundWidth = 2130773345;

        private attr() {
        }
    }

    public static final class color {
        public static int alivc_common_bg_black_alpha_80 = 2131099683;
        public static int alivc_common_bg_white = 2131099684;
        public static int alivc_common_font_white = 2131099685;
        public static int alivc_common_theme_primary = 2131099686;
        public static int cw_dracula_album_popup_bg = 2131099750;
        public static int cw_font_color_blue = 2131099751;
        public static int cw_item_checkCircle_backgroundColor = 2131099752;
        public static int cw_item_checkCircle_borderColor = 2131099753;
        public static int cw_pri_color = 2131099754;
        public static int cw_pure_black = 2131099755;
        public static int cw_pure_white = 2131099756;
        public static int transparent = 2131100163;

        private color() {
        }
    }

    public static final class dimen {
        public static int alivc_common_font_10 = 2131165283;
        public static int alivc_common_font_12 = 2131165284;
        public static int alivc_common_font_18 = 2131165285;
        public static int alivc_common_height_group_20 = 2131165286;
        public static int alivc_common_margin_10 = 2131165287;
        public static int alivc_common_margin_4 = 2131165288;
        public static int alivc_common_margin_5 = 2131165289;
        public static int alivc_common_margin_8 = 2131165290;
        public static int alivc_common_margin_N10 = 2131165291;
        public static int alivc_common_padding_10 = 2131165292;
        public static int alivc_common_padding_2 = 2131165293;
        public static int alivc_common_padding_5 = 2131165294;
        public static int alivc_common_size_icon_80 = 2131165295;
        public static int alivc_common_size_icon_87 = 2131165296;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int alivc_media_icon_back = 2131230811;
        public static int alivc_media_icon_import_delete = 2131230812;
        public static int aliyun_media_gallery_drowdown_selector = 2131230817;
        public static int cw_ic_check_white_18dp = 2131230891;
        public static int cw_photobrowser_toolbar_back = 2131230892;
        public static int cw_progress_bg = 2131230893;
        public static int cw_progress_webview = 2131230894;
        public static int sdkweb_bg_f3f5f7_border_none_c8 = 2131231208;
        public static int sdkweb_bg_pricolor_border_none_c8 = 2131231209;
        public static int sdkweb_bg_white_border_c_lt_rt16 = 2131231210;

        private drawable() {
        }
    }

    public static final class id {
        public static int activity_main = 2131361898;
        public static int bottom_toolbar = 2131361952;
        public static int button_apply = 2131361981;
        public static int button_back = 2131361982;
        public static int check_view = 2131362012;
        public static int crop_mediaview = 2131362056;
        public static int cw_tag_first = 2131362063;
        public static int draft_duration = 2131362138;
        public static int draft_thumbnail = 2131362139;
        public static int duration_layoput = 2131362154;
        public static int flBoxOfSDKWeb = 2131362254;
        public static int flContent = 2131362257;
        public static int gallery_actionBar = 2131362289;
        public static int gallery_closeBtn = 2131362290;
        public static int gallery_container = 2131362291;
        public static int gallery_drawer = 2131362292;
        public static int gallery_media = 2131362293;
        public static int gallery_title = 2131362295;
        public static int ivTitleBack = 2131362438;
        public static int iv_delete = 2131362452;
        public static int iv_mask = 2131362455;
        public static int iv_photo = 2131362457;
        public static int llContent = 2131362518;
        public static int llTitle = 2131362547;
        public static int progressBar = 2131362726;
        public static int sort_video_layout = 2131362908;
        public static int thumb_image = 2131363008;
        public static int topPanel = 2131363018;
        public static int top_toolbar = 2131363019;
        public static int tvCancel = 2131363053;
        public static int tvIntro = 2131363103;
        public static int tvIntroA = 2131363104;
        public static int tvMsg = 2131363113;
        public static int tvOk = 2131363122;
        public static int tvOriginalImage = 2131363124;
        public static int tvTip = 2131363185;
        public static int tvTitleContent = 2131363188;
        public static int tvUse = 2131363196;
        public static int tv_duration = 2131363209;
        public static int video_dir_name = 2131363262;
        public static int video_file_count = 2131363264;
        public static int video_left_brachet = 2131363266;
        public static int video_right_brachet = 2131363269;
        public static int viewer = 2131363298;
        public static int webview = 2131363307;

        private id() {
        }
    }

    public static final class layout {
        public static int sdkweb_act_aliyun_multi_photo_selector_library = 2131558747;
        public static int sdkweb_activity_web = 2131558748;
        public static int sdkweb_alivc_multi_media_view_library = 2131558749;
        public static int sdkweb_aliyun_media_item_gallery_dir_library = 2131558750;
        public static int sdkweb_aliyun_media_item_video_selected_library = 2131558751;
        public static int sdkweb_aliyun_meida_ppw_container_gallery_dir_library = 2131558752;
        public static int sdkweb_cw_act_image_view_pager = 2131558753;
        public static int sdkweb_cw_act_preview_photo = 2131558754;
        public static int sdkweb_cw_progress_dialog_view = 2131558755;
        public static int sdkweb_fragment_req_permission = 2131558756;
        public static int sdkweb_fragment_web = 2131558757;
        public static int sdkweb_item_aliyun_gallery_media_library = 2131558758;
        public static int sdkweb_web_act_base = 2131558759;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int aliyun_svideo_icon_down = 2131689475;
        public static int aliyun_svideo_icon_up = 2131689476;
        public static int cw_icon_place_holder_pdf = 2131689514;

        private mipmap() {
        }
    }

    public static final class string {
        public static int alivc_common_no_permission = 2131886197;
        public static int alivc_media_gallery_all_media = 2131886198;
        public static int alivc_media_sdcard_not_ready = 2131886199;
        public static int alivc_media_video_duration = 2131886200;
        public static int app_name = 2131886203;
        public static int cw_btn_ok_title = 2131886253;
        public static int cw_info = 2131886254;

        private string() {
        }
    }

    public static final class style {
        public static int CWNoActionBar = 2131951875;
        public static int CWProgressDialog = 2131951876;

        private style() {
        }
    }

    public static final class styleable {
        public static int QuViewRoundAngleImageView_roundHeight = 0;
        public static int QuViewRoundAngleImageView_roundWidth = 1;
        public static int[] QuViewRoundAngleImageView = {2130773339, 2130773345};

        private styleable() {
        }
    }

    public static final class xml {
        public static int provider_paths = 2132082695;

        private xml() {
        }
    }

    private R() {
    }
}
