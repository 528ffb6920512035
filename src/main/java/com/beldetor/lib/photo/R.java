package com.beldetor.lib.photo;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int image_color = 2130772754;
        public static int image_stroke_color = 2130772758;

        private attr() {
        }
    }

    public static final class color {
        public static int libphoto_bg = 2131099923;
        public static int libphoto_black = 2131099924;
        public static int libphoto_block = 2131099925;
        public static int libphoto_color_pick_000000 = 2131099926;
        public static int libphoto_color_pick_06c160 = 2131099927;
        public static int libphoto_color_pick_11adff = 2131099928;
        public static int libphoto_color_pick_1483f4 = 2131099929;
        public static int libphoto_color_pick_6268f2 = 2131099930;
        public static int libphoto_color_pick_7f7f7f = 2131099931;
        public static int libphoto_color_pick_91d300 = 2131099932;
        public static int libphoto_color_pick_fb524f = 2131099933;
        public static int libphoto_color_pick_fb9d3d = 2131099934;
        public static int libphoto_color_pick_ffbb02 = 2131099935;
        public static int libphoto_color_pick_ffffff = 2131099936;
        public static int libphoto_del = 2131099937;
        public static int libphoto_intro_auxiliary = 2131099938;
        public static int libphoto_photo_bg = 2131099939;
        public static int libphoto_pri = 2131099940;
        public static int libphoto_pri_hint = 2131099941;
        public static int libphoto_split = 2131099942;
        public static int libphoto_subtitle_button_icontxt = 2131099943;
        public static int libphoto_title_nav = 2131099944;
        public static int libphoto_white = 2131099945;

        private color() {
        }
    }

    public static final class drawable {
        public static int libphoto_bg_181818_border_t_212121 = 2131231129;
        public static int libphoto_bg_circle_327fff = 2131231130;
        public static int libphoto_bg_circle_trans = 2131231131;
        public static int libphoto_bg_circle_white_stroke = 2131231132;
        public static int libphoto_bg_crop_frame = 2131231133;
        public static int libphoto_bg_trans_border_327fff_c8 = 2131231134;
        public static int libphoto_bg_white_border_c_lt_rt16 = 2131231135;
        public static int libphoto_btn2_bg = 2131231136;
        public static int libphoto_btn_bg = 2131231137;
        public static int libphoto_camera_flash_selector = 2131231138;
        public static int libphoto_gallery_drowdown_selector = 2131231139;
        public static int libphoto_photo_selector = 2131231140;
        public static int libphoto_request_permission_agree_fragment = 2131231141;
        public static int libphoto_request_permission_bg_fragment = 2131231142;
        public static int libphoto_request_permission_denied_fragment = 2131231143;
        public static int libphoto_rounded_border_tv = 2131231144;
        public static int libphoto_smear_btn_glass = 2131231145;
        public static int libphoto_smear_btn_line = 2131231146;
        public static int libphoto_smear_btn_mosaic = 2131231147;
        public static int rounded_border_text_view = 2131231203;

        private drawable() {
        }
    }

    public static final class id {
        public static int bovTxtControlsOverlay = 2131361957;
        public static int cbSelect = 2131361995;
        public static int checkboxFlash = 2131362014;
        public static int etContent = 2131362175;
        public static int flBrowsePic = 2131362255;
        public static int flBrowseTitleBar = 2131362256;
        public static int flContent = 2131362257;
        public static int flCropContent = 2131362258;
        public static int flSurfaceView = 2131362269;
        public static int flTitleBar = 2131362270;
        public static int flTxtAdd = 2131362271;
        public static int flTxtControlsHudLayer = 2131362272;
        public static int flTxtPic = 2131362273;
        public static int ibClose = 2131362324;
        public static int ibTitleClose = 2131362329;
        public static int ivBrowsePic = 2131362390;
        public static int ivChoice = 2131362397;
        public static int ivClose = 2131362399;
        public static int ivCropClose = 2131362400;
        public static int ivCropRotate = 2131362401;
        public static int ivCropSave = 2131362402;
        public static int ivPhoto = 2131362419;
        public static int ivSmearNavClose = 2131362427;
        public static int ivSmearNavSave = 2131362428;
        public static int ivSmearToolUndo = 2131362429;
        public static int ivSwitchCamera = 2131362435;
        public static int ivThumbnail = 2131362436;
        public static int ivTitle = 2131362437;
        public static int ivTxtAdd = 2131362440;
        public static int ivTxtClose = 2131362441;
        public static int ivTxtControlsClose = 2131362442;
        public static int ivTxtControlsScale = 2131362443;
        public static int ivTxtPic = 2131362444;
        public static int ivTxtSave = 2131362445;
        public static int llBottom = 2131362514;
        public static int llBrowseBottom = 2131362515;
        public static int llBrowseContainer = 2131362516;
        public static int llContent = 2131362518;
        public static int llCrop = 2131362520;
        public static int llCropContainer = 2131362521;
        public static int llSmearContainer = 2131362542;
        public static int llSmearNav = 2131362543;
        public static int llSmearTool = 2131362544;
        public static int llTitle = 2131362547;
        public static int llTxt = 2131362548;
        public static int llTxtContainer = 2131362549;
        public static int pvSmearPic = 2131362756;
        public static int rbSmearToolGlass = 2131362765;
        public static int rbSmearToolLine = 2131362766;
        public static int rbSmearToolMosaic = 2131362767;
        public static int rgSmearTool = 2131362787;
        public static int rlHeader = 2131362802;
        public static int rlRoot = 2131362812;
        public static int rlTxtControls = 2131362814;
        public static int rvAlbum = 2131362822;
        public static int rvBrowsePhoto = 2131362823;
        public static int rvColors = 2131362824;
        public static int rvPhoto = 2131362827;
        public static int rvTxtColors = 2131362832;
        public static int surfaceViewPhoto = 2131362944;
        public static int tvAlbum = 2131363036;
        public static int tvBottomEdit = 2131363040;
        public static int tvBrowse = 2131363044;
        public static int tvBrowseBottomCrop = 2131363045;
        public static int tvBrowseBottomSmear = 2131363046;
        public static int tvBrowseBottomText = 2131363047;
        public static int tvBrowseTitle = 2131363048;
        public static int tvBrowseTitleClose = 2131363049;
        public static int tvBrowseTitleComplete = 2131363050;
        public static int tvCamera = 2131363052;
        public static int tvCancel = 2131363053;
        public static int tvClose = 2131363069;
        public static int tvCropHeader = 2131363077;
        public static int tvDel = 2131363083;
        public static int tvForground = 2131363098;
        public static int tvIntroA = 2131363104;
        public static int tvMsg = 2131363113;
        public static int tvOk = 2131363122;
        public static int tvPhotoCount = 2131363126;
        public static int tvPhotoName = 2131363130;
        public static int tvSelectOrder = 2131363168;
        public static int tvSmearHeader = 2131363170;
        public static int tvTitle = 2131363186;
        public static int tvTitleComplete = 2131363187;
        public static int tvTxtTitle = 2131363192;
        public static int vAlbumBrowseSplit = 2131363249;
        public static int vCameraAlbumSplit = 2131363250;
        public static int vColor = 2131363251;
        public static int vDelCameraSplit = 2131363252;

        private id() {
        }
    }

    public static final class layout {
        public static int libphoto_activity_album = 2131558620;
        public static int libphoto_activity_customer_photo = 2131558621;
        public static int libphoto_activity_photo_edit = 2131558622;
        public static int libphoto_fragment_photo_album_choice = 2131558623;
        public static int libphoto_item_album = 2131558624;
        public static int libphoto_item_photo = 2131558625;
        public static int libphoto_item_selected_photo = 2131558626;
        public static int libphoto_photo_edit_txt_controls = 2131558627;
        public static int libphoto_req_permission_fragment = 2131558628;
        public static int libphoto_txt_fragment_add_text = 2131558629;
        public static int libphoto_txt_item_color_picker = 2131558630;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int libphoto_back = 2131689665;
        public static int libphoto_camera_flash_off = 2131689666;
        public static int libphoto_camera_flash_on = 2131689667;
        public static int libphoto_circle_arrow_down = 2131689668;
        public static int libphoto_circle_arrow_up = 2131689669;
        public static int libphoto_close = 2131689670;
        public static int libphoto_close_white = 2131689671;
        public static int libphoto_crop = 2131689672;
        public static int libphoto_crop_cancel = 2131689673;
        public static int libphoto_crop_rotate = 2131689674;
        public static int libphoto_crop_save = 2131689675;
        public static int libphoto_photo_select = 2131689676;
        public static int libphoto_photo_selected = 2131689677;
        public static int libphoto_request_permission_close = 2131689678;
        public static int libphoto_right = 2131689679;
        public static int libphoto_smear = 2131689680;
        public static int libphoto_smear_effect_line = 2131689681;
        public static int libphoto_smear_glass = 2131689682;
        public static int libphoto_smear_glass_big = 2131689683;
        public static int libphoto_smear_line = 2131689684;
        public static int libphoto_smear_line_big = 2131689685;
        public static int libphoto_smear_mosaic = 2131689686;
        public static int libphoto_smear_mosaic_big = 2131689687;
        public static int libphoto_smear_rollback = 2131689688;
        public static int libphoto_switch_camera = 2131689689;
        public static int libphoto_txt = 2131689690;
        public static int libphoto_txt_add = 2131689691;
        public static int libphoto_txt_del = 2131689692;
        public static int libphoto_txt_scale_rotate = 2131689693;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131886203;

        private string() {
        }
    }

    public static final class styleable {
        public static int libphoto_ColorRadio_image_color;
        public static int libphoto_ColorRadio_image_stroke_color = 1;
        public static int[] libphoto_ColorRadio = {2130772754, 2130772758};

        private styleable() {
        }
    }

    public static final class xml {
        public static int libphoto_file_provider = 2132082691;

        private xml() {
        }
    }
}
