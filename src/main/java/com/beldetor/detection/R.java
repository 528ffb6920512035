package com.beldetor.detection;

public final class R {
    private R() {}

    public static final class anim {
        public static int anim_fade_in = 0x7f04000c;
        public static int anim_fade_out = 0x7f04000d;
        public static int anim_slide_from_left = 0x7f04000e;
        public static int anim_slide_from_right = 0x7f04000f;
        public static int anim_slide_to_left = 0x7f040010;
        public static int anim_slide_to_right = 0x7f040011;
        public static int dd_menu_in = 0x7f040031;
        public static int dd_menu_out = 0x7f040032;

        private anim() {}
    }

    public static final class bool {
        public static int detection_last_submit = 0x7f050004;

        private bool() {}
    }

    public static final class color {
        public static int bg = 0x7f06002d;
        public static int bg_gray = 0x7f06002f;
        public static int black = 0x7f060030;
        public static int blue_274390 = 0x7f060033;
        public static int blue_688DDD = 0x7f060034;
        public static int blue_color_picker = 0x7f060035;
        public static int brown_color_picker = 0x7f06003f;
        public static int btn_bg_orange = 0x7f060040;
        public static int btn_bg_yellow = 0x7f060041;
        public static int btn_orange = 0x7f060042;
        public static int cut_line_gray = 0x7f060064;
        public static int cut_line_gray_A3A3A3 = 0x7f060065;
        public static int dark_red = 0x7f06006f;
        public static int darker_gray = 0x7f060070;
        public static int detection_btn_color_primary = 0x7f0600a9;
        public static int detection_create_intro_disabled = 0x7f0600aa;
        public static int detection_create_intro_enable = 0x7f0600ab;
        public static int detection_create_intro_enable_bg = 0x7f0600ac;
        public static int detection_header_middle_text = 0x7f0600ad;
        public static int detection_header_right_text = 0x7f0600ae;
        public static int detection_intro_normal = 0x7f0600af;
        public static int detection_intro_selected = 0x7f0600b0;
        public static int detection_item_txt_black = 0x7f0600b1;
        public static int detection_item_txt_white = 0x7f0600b2;
        public static int detection_navigation_bar = 0x7f0600b3;
        public static int detection_statusbar_color_primary = 0x7f0600b4;
        public static int divider = 0x7f0600b9;
        public static int font_color_blank = 0x7f0600e3;
        public static int font_color_gray = 0x7f0600e5;
        public static int font_color_gree = 0x7f0600e6;
        public static int font_color_orange = 0x7f0600e8;
        public static int gray = 0x7f0600ee;
        public static int gray_999999 = 0x7f0600ef;
        public static int gray_A5A5A5 = 0x7f0600f0;
        public static int gray_E4E4E4 = 0x7f0600f1;
        public static int gray_d3d3d3 = 0x7f0600f2;
        public static int gray_white = 0x7f0600f3;
        public static int green_color_picker = 0x7f0600f5;
        public static int main_tab_checked = 0x7f06012f;
        public static int main_tab_uncheck = 0x7f060130;
        public static int orange_color_picker = 0x7f0601a2;
        public static int pure_black = 0x7f0601b6;
        public static int pure_white = 0x7f0601b7;
        public static int red_B01C33 = 0x7f0601bb;
        public static int red_C21532 = 0x7f0601bc;
        public static int red_color_picker = 0x7f0601bd;
        public static int red_orange_color_picker = 0x7f0601be;
        public static int search_bar_txt_color = 0x7f0601cd;
        public static int sky_blue_color_picker = 0x7f0601dd;
        public static int tab_background = 0x7f0601ef;
        public static int tab_indicator = 0x7f0601f1;
        public static int tab_selected_text = 0x7f0601f2;
        public static int tab_text = 0x7f0601f3;
        public static int title_bg = 0x7f0601f6;
        public static int title_center_txt_color = 0x7f0601f7;
        public static int title_right_txt_color = 0x7f0601f9;
        public static int transparent = 0x7f060203;
        public static int viewfinder_frame = 0x7f060226;
        public static int viewfinder_gery = 0x7f060227;
        public static int viewfinder_laser = 0x7f060228;
        public static int viewfinder_mask = 0x7f060229;
        public static int violet_color_picker = 0x7f06022a;
        public static int yellow_color_picker = 0x7f060284;
        public static int yellow_green_color_picker = 0x7f060285;

        private color() {}
    }

    public static final class drawable {
        public static int bg_black_border_white = 0x7f080064;
        public static int bg_feeddd_border_orange = 0x7f080066;
        public static int bg_orange_border_orange = 0x7f080068;
        public static int bg_picturetagview_tagview_left = 0x7f080069;
        public static int bg_picturetagview_tagview_right = 0x7f08006a;
        public static int bg_trans_border_white = 0x7f08006e;
        public static int bg_white_b_border_grayd3d3d3 = 0x7f08006f;
        public static int bg_white_border_gray_d3d3d3 = 0x7f080070;
        public static int bg_white_border_grayd3d3d3 = 0x7f080071;
        public static int btn_bg_border_orange_no_corner = 0x7f080074;
        public static int btn_bg_border_white_no_corner = 0x7f080075;
        public static int common_dialog_view_bg = 0x7f080080;
        public static int del_tag = 0x7f0800f3;
        public static int det_bg_ffffff_border_c_lt_rt16 = 0x7f0800fb;
        public static int det_photobrowser_toolbar_back = 0x7f0800fc;
        public static int det_request_permission_agree_fragment = 0x7f0800fd;
        public static int det_request_permission_bg_fragment = 0x7f0800fe;
        public static int det_request_permission_denied_fragment = 0x7f0800ff;
        public static int detection_bg_4dffffff_border_none_c12 = 0x7f080100;
        public static int detection_bg_ff0000_border_white_c8 = 0x7f080101;
        public static int detection_bg_ff6600_border_ff6600_c15 = 0x7f080102;
        public static int detection_bg_ff6600_border_ff6600_c24 = 0x7f080103;
        public static int detection_bg_fff7f2_border_ff6600 = 0x7f080104;
        public static int detection_bg_ffffff_border_fea502_c9 = 0x7f080105;
        public static int detection_bg_item_selected = 0x7f080106;
        public static int detection_bg_item_wu_yi_chang = 0x7f080107;
        public static int detection_bg_trans_border_white_c12 = 0x7f080108;
        public static int detection_bg_white_border_e9e9e9 = 0x7f080109;
        public static int detection_bg_white_border_e9e9e9_c15 = 0x7f08010a;
        public static int detection_btn_bg_ff6600_border_none_c21 = 0x7f08010b;
        public static int detection_btn_bg_ffffff_border_ff6600_c21 = 0x7f08010c;
        public static int detection_create_intro_disabled = 0x7f08010d;
        public static int detection_create_intro_enable = 0x7f08010e;
        public static int detection_selector_item_defect_bg = 0x7f08010f;
        public static int detection_selector_item_defect_txt = 0x7f080110;
        public static int ic_brush = 0x7f080168;
        public static int ic_eraser = 0x7f08016e;
        public static int ic_redo = 0x7f08017b;
        public static int ic_text = 0x7f08017c;
        public static int ic_undo = 0x7f08017d;
        public static int imgedit_bg_edit_picture_button = 0x7f080185;
        public static int imgedit_selector_flash = 0x7f080186;
        public static int old_bg_picturetagview_tagview_left = 0x7f0801d4;
        public static int old_bg_picturetagview_tagview_right = 0x7f0801d5;
        public static int select_pinyin_bg = 0x7f0801eb;
        public static int selector_camera_flash = 0x7f0801ec;
        public static int shadow = 0x7f0801ef;
        public static int shape_bg_000 = 0x7f0801f3;
        public static int shape_border_header = 0x7f0801f6;
        public static int switch_bg_normal = 0x7f08021d;
        public static int switch_bg_selected = 0x7f08021e;
        public static int switch_selector_orange = 0x7f08021f;
        public static int switch_white_circle_normal = 0x7f080220;
        public static int switch_white_circle_selected = 0x7f080221;
        public static int switch_white_circle_selector = 0x7f080222;
        public static int tv_border = 0x7f080230;

        private drawable() {}
    }

    public static final class id {
        public static int ivCheck = 0x7f0a1400;
        public static int action_save = 0x7f0a0064;
        public static int btnCancel = 0x7f0a00a6;
        public static int btnClose = 0x7f0a00a8;
        public static int btnOk = 0x7f0a00aa;
        public static int btnRotate = 0x7f0a00ab;
        public static int btnSeeReport = 0x7f0a00ac;
        public static int cancel = 0x7f0a00c3;
        public static int cbFlash = 0x7f0a00c8;
        public static int checkboxFlash = 0x7f0a00de;
        public static int cropImageView = 0x7f0a0107;
        public static int drawLayout = 0x7f0a0164;
        public static int drawView = 0x7f0a0165;
        public static int etLog = 0x7f0a0180;
        public static int flContent = 0x7f0a01d1;
        public static int flDetectionItems = 0x7f0a01d3;
        public static int flGuide = 0x7f0a01d5;
        public static int flLeftBox = 0x7f0a01d7;
        public static int flPhotoAndTagsOfContent = 0x7f0a01d8;
        public static int flSample = 0x7f0a01db;
        public static int flSurfaceView = 0x7f0a01dd;
        public static int ibClose = 0x7f0a0214;
        public static int ibPhotoEditClose = 0x7f0a0216;
        public static int ibTake = 0x7f0a0218;
        public static int ivAdd = 0x7f0a0251;
        public static int ivAddImg = 0x7f0a0252;
        public static int ivCheckA = 0x7f0a025a;
        public static int ivCheckB = 0x7f0a025b;
        public static int ivCheckC = 0x7f0a025c;
        public static int ivClose = 0x7f0a025f;
        public static int ivDel = 0x7f0a0263;
        public static int ivDelImg = 0x7f0a0264;
        public static int ivDelTag = 0x7f0a0265;
        public static int ivEnhancePicture = 0x7f0a0268;
        public static int ivImage = 0x7f0a026a;
        public static int ivLeft = 0x7f0a026b;
        public static int ivLeftArrow = 0x7f0a026c;
        public static int ivPhotoEditUndo = 0x7f0a0274;
        public static int ivRemake = 0x7f0a0277;
        public static int ivStatus = 0x7f0a0282;
        public static int ivTitleBack = 0x7f0a0286;
        public static int ivToPhotoEdit = 0x7f0a0287;
        public static int layoutAction = 0x7f0a02aa;
        public static int layoutTitle = 0x7f0a02ad;
        public static int layout_enhance = 0x7f0a02af;
        public static int llA = 0x7f0a02cc;
        public static int llB = 0x7f0a02d1;
        public static int llBottom = 0x7f0a02d2;
        public static int llC = 0x7f0a02d5;
        public static int llContent = 0x7f0a02d6;
        public static int llDelTag = 0x7f0a02da;
        public static int llDetectionItemDefectPhoto = 0x7f0a02db;
        public static int llDialogContent = 0x7f0a02dc;
        public static int llDrawLayout = 0x7f0a02de;
        public static int llPhotoEditTitle = 0x7f0a02e5;
        public static int llPriContent = 0x7f0a02e6;
        public static int llRightBox = 0x7f0a02e9;
        public static int llRoot = 0x7f0a02ea;
        public static int llShuiPaoBlock = 0x7f0a02ed;
        public static int llTitle = 0x7f0a02f3;
        public static int loTag = 0x7f0a02ff;
        public static int photoEditorView = 0x7f0a0397;
        public static int rbShuiPaoNo = 0x7f0a03cb;
        public static int rbShuiPaoYes = 0x7f0a03cc;
        public static int recyclerView = 0x7f0a03db;
        public static int rgShuiPao = 0x7f0a03e2;
        public static int rlAuctionNoticeBox = 0x7f0a03ee;
        public static int rlBottom = 0x7f0a03f0;
        public static int rlLeftBox = 0x7f0a03f4;
        public static int rlMiddleBox = 0x7f0a03f5;
        public static int rlOperation = 0x7f0a03f6;
        public static int rlPhotoEditBox = 0x7f0a03f7;
        public static int rlRightBox = 0x7f0a03fb;
        public static int rlTag = 0x7f0a03fd;
        public static int rvColors = 0x7f0a0408;
        public static int rvDefectItems = 0x7f0a0409;
        public static int rvDetectionItems = 0x7f0a040a;
        public static int rvPriDetectionItems = 0x7f0a040c;
        public static int rvQuestion = 0x7f0a040d;
        public static int sbEmbellish = 0x7f0a0419;
        public static int sbOpacity = 0x7f0a041b;
        public static int sbSize = 0x7f0a041c;
        public static int scrollview = 0x7f0a0425;
        public static int sdvPic = 0x7f0a0429;
        public static int sdvSamplePic = 0x7f0a042a;
        public static int submit = 0x7f0a047b;
        public static int surfaceViewPhoto = 0x7f0a0480;
        public static int svDetectionItemDefectPhoto = 0x7f0a0482;
        public static int swipeRefreshLayout = 0x7f0a0488;
        public static int switcherModel = 0x7f0a048b;
        public static int title = 0x7f0a04c2;
        public static int tlImgResult = 0x7f0a04c5;
        public static int toolbar = 0x7f0a04c7;
        public static int tvAlbum = 0x7f0a04dc;
        public static int tvBottom = 0x7f0a04df;
        public static int tvBottomFirst = 0x7f0a04e1;
        public static int tvBottomLine = 0x7f0a04e2;
        public static int tvBottomSecond = 0x7f0a04e3;
        public static int tvCamera = 0x7f0a04ec;
        public static int tvCancel = 0x7f0a04ed;
        public static int tvClear = 0x7f0a04f7;
        public static int tvClearContent = 0x7f0a04f9;
        public static int tvContent = 0x7f0a0500;
        public static int tvContentA = 0x7f0a0501;
        public static int tvContentB = 0x7f0a0502;
        public static int tvContentC = 0x7f0a0503;
        public static int tvCreateIntro = 0x7f0a0504;
        public static int tvEdit = 0x7f0a0515;
        public static int tvEmbellish = 0x7f0a0516;
        public static int tvFirstBottom = 0x7f0a0519;
        public static int tvForground = 0x7f0a051a;
        public static int tvImageName = 0x7f0a051c;
        public static int tvIntro = 0x7f0a051f;
        public static int tvIntroA = 0x7f0a0520;
        public static int tvLeft = 0x7f0a0522;
        public static int tvLoading = 0x7f0a0525;
        public static int tvMsg = 0x7f0a0529;
        public static int tvNext = 0x7f0a052e;
        public static int tvNextImg = 0x7f0a052f;
        public static int tvOk = 0x7f0a0532;
        public static int tvOriginal = 0x7f0a0533;
        public static int tvPhotoEditTitle = 0x7f0a0537;
        public static int tvPhotoEditorSave = 0x7f0a0538;
        public static int tvPhotoName = 0x7f0a053a;
        public static int tvPictureTagLabel = 0x7f0a053b;
        public static int tvPriClose = 0x7f0a053c;
        public static int tvPriCount = 0x7f0a053d;
        public static int tvPriMiddle = 0x7f0a053e;
        public static int tvPriMiddleCount = 0x7f0a053f;
        public static int tvRotate = 0x7f0a0555;
        public static int tvSampleClose = 0x7f0a0558;
        public static int tvSampleOpen = 0x7f0a0559;
        public static int tvSave = 0x7f0a055a;
        public static int tvSavePhoto = 0x7f0a055b;
        public static int tvSecondBottom = 0x7f0a055f;
        public static int tvShuiPaoRemark = 0x7f0a0561;
        public static int tvTag = 0x7f0a056c;
        public static int tvTitle = 0x7f0a0572;
        public static int tvTitleImgCount = 0x7f0a0575;
        public static int tvTitleRight = 0x7f0a0576;
        public static int tvTopLine = 0x7f0a0577;
        public static int tvUndo = 0x7f0a057a;
        public static int tvUpImg = 0x7f0a057b;
        public static int tvValue = 0x7f0a057e;
        public static int txtBrushSize = 0x7f0a0599;
        public static int txtOpacity = 0x7f0a059a;
        public static int vSplitLine = 0x7f0a05b5;
        public static int vTitleBottom = 0x7f0a05b6;
        public static int viewBottomSplit = 0x7f0a05c7;
        public static int viewer = 0x7f0a05e2;

        private id() {}
    }

    public static final class layout {
        public static int activity_detection_intro = 0x7f0d001d;
        public static int activity_detection_module_item_camera = 0x7f0d001e;
        public static int activity_detection_module_item_choice = 0x7f0d001f;
        public static int activity_detection_result = 0x7f0d0020;
        public static int activity_test_repost_preview = 0x7f0d0033;
        public static int common_dialog_view = 0x7f0d003f;
        public static int det_activity_action_picture = 0x7f0d0079;
        public static int det_activity_cmbellish = 0x7f0d007a;
        public static int det_activity_cropper = 0x7f0d007b;
        public static int det_activity_detection_module_list = 0x7f0d007c;
        public static int det_activity_edit_picture = 0x7f0d007d;
        public static int det_activity_photo_browser = 0x7f0d007e;
        public static int det_activity_smear_picture = 0x7f0d007f;
        public static int det_layout_header = 0x7f0d0080;
        public static int det_layout_only_height_line = 0x7f0d0081;
        public static int det_req_permission_fragment = 0x7f0d0082;
        public static int fragment_bottom_properties_dialog = 0x7f0d0090;
        public static int fragment_detection_module_item_camera = 0x7f0d0092;
        public static int fragment_detection_module_item_result = 0x7f0d0093;
        public static int fragment_dm_item_choice = 0x7f0d1d00;
        public static int fragment_dm_item_choice_module_item = 0x7f0d0094;
        public static int fragment_dm_item_choice_module_item_pri = 0x7f0d0095;
        public static int img_activity_customer_photo = 0x7f0d00a7;
        public static int item_detection_choice_module_item_pri = 0x7f0d00af;
        public static int item_detection_intro_question = 0x7f0d00b0;
        public static int item_detection_intro_question_child = 0x7f0d00b1;
        public static int item_detection_module = 0x7f0d00b2;
        public static int item_detection_module_item = 0x7f0d00b3;
        public static int item_detection_module_item_choice_defect = 0x7f0d00b4;
        public static int item_detection_module_item_choice_defect_photo = 0x7f0d00b5;
        public static int item_detection_module_item_defect = 0x7f0d00b6;
        public static int item_detection_module_item_pri = 0x7f0d00b7;
        public static int item_dm_item_choice = 0x7f0d00b8;
        public static int layout_detail_bottom_one = 0x7f0d00c9;
        public static int layout_detail_bottom_two = 0x7f0d00ca;
        public static int layout_detection_module_result_defect = 0x7f0d00cb;
        public static int layout_only_height_line = 0x7f0d00d3;
        public static int tag_picturetagview = 0x7f0d0170;
        public static int tag_picturetagview_right = 0x7f0d0171;

        private layout() {}
    }

    public static final class menu {
        public static int det_photobrowser_toolbar_menu = 0x7f0e0000;

        private menu() {}
    }

    public static final class mipmap {
        public static int addimg = 0x7f0f0000;
        public static int arrow_left_solid = 0x7f0f0005;
        public static int arrow_to_down = 0x7f0f0006;
        public static int arrow_to_top = 0x7f0f0007;
        public static int bg_default_add = 0x7f0f0008;
        public static int bg_radio_follow_unchecked = 0x7f0f0009;
        public static int brush = 0x7f0f001f;
        public static int def_pic = 0x7f0f004b;
        public static int delimg = 0x7f0f004c;
        public static int det_back = 0x7f0f004d;
        public static int det_filter = 0x7f0f004e;
        public static int det_photobrowser_save = 0x7f0f004f;
        public static int det_request_permission_close = 0x7f0f0050;
        public static int det_sel_normal = 0x7f0f0051;
        public static int det_sel_selected = 0x7f0f0052;
        public static int detection_albumn = 0x7f0f0053;
        public static int detection_black_white = 0x7f0f0054;
        public static int detection_camera = 0x7f0f0055;
        public static int detection_camera_tip = 0x7f0f0056;
        public static int detection_cancel = 0x7f0f0057;
        public static int detection_close = 0x7f0f0058;
        public static int detection_close_black = 0x7f0f0059;
        public static int detection_finish = 0x7f0f005a;
        public static int detection_flash = 0x7f0f005b;
        public static int detection_flash_off = 0x7f0f005c;
        public static int detection_flash_on = 0x7f0f005d;
        public static int detection_item_defect_del = 0x7f0f005e;
        public static int detection_item_defect_error = 0x7f0f005f;
        public static int detection_item_defect_error_pri = 0x7f0f0060;
        public static int detection_item_defect_pri = 0x7f0f0061;
        public static int detection_item_defect_success = 0x7f0f0062;
        public static int detection_item_defect_success_pri = 0x7f0f0063;
        public static int detection_items = 0x7f0f0064;
        public static int detection_new_photo_default = 0x7f0f0065;
        public static int detection_next = 0x7f0f0066;
        public static int detection_result_guide = 0x7f0f0067;
        public static int down_selected_icon = 0x7f0f0069;
        public static int down_solid_gray = 0x7f0f006a;
        public static int down_unselected_icon = 0x7f0f006b;
        public static int drop_down_selected_icon = 0x7f0f006d;
        public static int drop_down_unselected_icon_gray = 0x7f0f006e;
        public static int icon_image_loading = 0x7f0f0091;
        public static int icon_jian = 0x7f0f0092;
        public static int icon_line_v = 0x7f0f0097;
        public static int img_next = 0x7f0f00a8;
        public static int img_up = 0x7f0f00a9;
        public static int imgedit_flash_off = 0x7f0f00aa;
        public static int imgedit_flash_on = 0x7f0f00ab;
        public static int photo_editor_restore = 0x7f0f00e8;
        public static int photoedit_undo = 0x7f0f00eb;
        public static int remake = 0x7f0f0105;
        public static int right_arrow = 0x7f0f0106;
        public static int right_orange = 0x7f0f0107;
        public static int undo = 0x7f0f010b;
        public static int up_solid_gray = 0x7f0f010c;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f12007b;
        public static int detection_open_fu_jian = 0x7f1201d9;
        public static int detection_oss_access_url = 0x7f1201da;
        public static int detection_oss_access_url_uat = 0x7f1201db;
        public static int detection_oss_bucket = 0x7f1201dc;
        public static int detection_oss_bucket_uat = 0x7f1201dd;
        public static int detection_oss_end_point = 0x7f1201de;
        public static int detection_oss_end_point_uat = 0x7f1201df;
        public static int image_path = 0x7f12023a;
        public static int luban_ignore_by = 0x7f120259;

        private string() {}
    }

    public static final class style {
        public static int common_dialog_view = 0x7f130388;

        private style() {}
    }
}
