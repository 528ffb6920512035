package com.beldetor.library.ali.album;

public final class R {
    private R() {}

    public static final class attr {
        public static int alialbum_item_checkCircle_backgroundColor = 2130772058;
        public static int alialbum_item_checkCircle_borderColor = 2130772059;
        public static int roundHeight = 2130773339;
        public static int roundWidth = 2130773345;

        private attr() {}
    }

    public static final class color {
        public static int alialbum_black = 2131099675;
        public static int alialbum_checkview_background = 2131099676;
        public static int alialbum_checkview_border = 2131099677;
        public static int alialbum_common_bg_black_alpha_80 = 2131099678;
        public static int alialbum_common_bg_white = 2131099679;
        public static int alialbum_dracula_album_popup_bg = 2131099680;
        public static int alialbum_font_color_blue = 2131099681;
        public static int alialbum_white = 2131099682;

        private color() {}
    }

    public static final class dimen {
        public static int alialbum_common_font_10 = 2131165269;
        public static int alialbum_common_font_12 = 2131165270;
        public static int alialbum_common_font_18 = 2131165271;
        public static int alialbum_common_height_group_20 = 2131165272;
        public static int alialbum_common_margin_10 = 2131165273;
        public static int alialbum_common_margin_4 = 2131165274;
        public static int alialbum_common_margin_5 = 2131165275;
        public static int alialbum_common_margin_8 = 2131165276;
        public static int alialbum_common_margin_N10 = 2131165277;
        public static int alialbum_common_padding_10 = 2131165278;
        public static int alialbum_common_padding_2 = 2131165279;
        public static int alialbum_common_padding_5 = 2131165280;
        public static int alialbum_common_size_icon_80 = 2131165281;
        public static int alialbum_common_size_icon_87 = 2131165282;

        private dimen() {}
    }

    public static final class drawable {
        public static int alialbum_check_white_18dp = 2131230806;
        public static int alialbum_media_gallery_drowdown_selector = 2131230807;
        public static int alialbum_media_icon_back = 2131230808;
        public static int alialbum_media_icon_import_delete = 2131230809;

        private drawable() {}
    }

    public static final class id {
        public static int alialbum_tag_first = 2131361907;
        public static int bottom_toolbar = 2131361952;
        public static int button_apply = 2131361981;
        public static int button_back = 2131361982;
        public static int check_view = 2131362012;
        public static int crop_mediaview = 2131362056;
        public static int draft_duration = 2131362138;
        public static int draft_thumbnail = 2131362139;
        public static int duration_layoput = 2131362154;
        public static int gallery_actionBar = 2131362289;
        public static int gallery_closeBtn = 2131362290;
        public static int gallery_container = 2131362291;
        public static int gallery_drawer = 2131362292;
        public static int gallery_media = 2131362293;
        public static int gallery_title = 2131362295;
        public static int iv_delete = 2131362452;
        public static int iv_mask = 2131362455;
        public static int iv_photo = 2131362457;
        public static int sort_video_layout = 2131362908;
        public static int thumb_image = 2131363008;
        public static int topPanel = 2131363018;
        public static int top_toolbar = 2131363019;
        public static int tvUse = 2131363196;
        public static int tv_duration = 2131363209;
        public static int video_dir_name = 2131363262;
        public static int video_file_count = 2131363264;
        public static int video_left_brachet = 2131363266;
        public static int video_right_brachet = 2131363269;
        public static int viewer = 2131363298;

        private id() {}
    }

    public static final class layout {
        public static int alialbum_act_aliyun_multi_photo_selector_library = 2131558453;
        public static int alialbum_act_preview_photo = 2131558454;
        public static int alialbum_alivc_multi_media_view_library = 2131558455;
        public static int alialbum_aliyun_media_item_gallery_dir_library = 2131558456;
        public static int alialbum_aliyun_media_item_video_selected_library = 2131558457;
        public static int alialbum_aliyun_meida_ppw_container_gallery_dir_library = 2131558458;
        public static int alialbum_item_aliyun_gallery_media_library = 2131558459;

        private layout() {}
    }

    public static final class mipmap {
        public static int alialbum_svideo_icon_down = 2131689473;
        public static int alialbum_svideo_icon_up = 2131689474;

        private mipmap() {}
    }

    public static final class string {
        public static int alialbum_btn_cancel_title = 2131886190;
        public static int alialbum_btn_ok_title = 2131886191;
        public static int alialbum_common_no_permission = 2131886192;
        public static int alialbum_info = 2131886193;
        public static int alialbum_media_gallery_all_media = 2131886194;
        public static int alialbum_media_sdcard_not_ready = 2131886195;
        public static int alialbum_media_video_duration = 2131886196;
        public static int app_name = 2131886203;

        private string() {}
    }

    public static final class styleable {
        public static int AlialbumRoundAngleImageView_roundHeight = 0;
        public static int AlialbumRoundAngleImageView_roundWidth = 1;
        public static int[] AlialbumRoundAngleImageView = { 2130773339, 2130773345 };

        private styleable() {}
    }
}
