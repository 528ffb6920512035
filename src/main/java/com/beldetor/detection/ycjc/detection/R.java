package com.beldetor.detection.ycjc.detection;

public final class R {
  private R() {
  }

  public static final class color {
    public static int ycjc_font_connect = 2131100275;

    public static int ycjc_font_connected = 2131100276;

    public static int ycjc_font_pri_color = 2131100277;

    public static int ycjc_font_red = 2131100278;

    public static int ycjc_intro_auxiliarytitle_auxiliarybutton_auxiliaryicontxt = 2131100279;

    public static int ycjc_line = 2131100280;

    public static int ycjc_page_bg = 2131100281;

    public static int ycjc_part_record_normal = 2131100282;

    public static int ycjc_part_top_record_line_normal = 2131100283;

    public static int ycjc_part_top_record_word_normal = 2131100284;

    public static int ycjc_pri_color = 2131100285;

    public static int ycjc_statusbar_color_primary = 2131100286;

    public static int ycjc_subtitle_button_icontxt = 2131100287;

    public static int ycjc_title_bg = 2131100288;

    public static int ycjc_title_nav = 2131100289;

    public static int ycjc_transparent = 2131100290;

    public static int ycjc_white = 2131100291;

    private color() {
    }
  }

  public static final class drawable {
    public static int ycjc_bg_2f73f3_border1_2f73f3_c21 = 2131231390;

    public static int ycjc_bg_327fff_border_none_c8 = 2131231391;

    public static int ycjc_bg_f3f5f7_border_none_c8 = 2131231392;

    public static int ycjc_bg_fff_border1_327fff_c8 = 2131231393;

    public static int ycjc_bg_fff_border1_e9e9e9_c15 = 2131231394;

    public static int ycjc_bg_fff_border1_e9e9e9_c21 = 2131231395;

    public static int ycjc_bg_fff_border1_e9e9e9_c8 = 2131231396;

    public static int ycjc_bg_fff_border_none_c15 = 2131231397;

    public static int ycjc_bg_fff_border_none_c16 = 2131231398;

    public static int ycjc_bg_fff_border_none_c8 = 2131231399;

    public static int ycjc_cirle_solid_327fff = 2131231400;

    public static int ycjc_progressbar_devicelist = 2131231401;

    public static int ycjc_shadow = 2131231402;

    private drawable() {
    }
  }

  public static final class id {
    public static int cancel = 2131361987;

    public static int cheding = 2131362016;

    public static int ivAdd = 2131362385;

    public static int ivBluetoothSearch = 2131362389;

    public static int ivClose = 2131362399;

    public static int ivLeft = 2131362411;

    public static int ivPartTemplate = 2131362418;

    public static int ivTitleBack = 2131362438;

    public static int layoutAction = 2131362474;

    public static int layoutHeaderBox = 2131362476;

    public static int layoutTitle = 2131362477;

    public static int llActionContent = 2131362510;

    public static int llContent = 2131362518;

    public static int llContentBox = 2131362519;

    public static int pointImg = 2131362716;

    public static int qianjicanggai = 2131362757;

    public static int recyclerBlueTooth = 2131362773;

    public static int recyclerPart = 2131362774;

    public static int recyclerPartDefect = 2131362775;

    public static int recyclerPartRecord = 2131362776;

    public static int recyclerPartRecordTop = 2131362777;

    public static int recyclerTopPartDefect = 2131362778;

    public static int submit = 2131362939;

    public static int title = 2131363010;

    public static int tvBlueToothStatus = 2131363038;

    public static int tvClearAll = 2131363064;

    public static int tvClearPart = 2131363068;

    public static int tvConnect = 2131363071;

    public static int tvContent = 2131363072;

    public static int tvCurrentCaiZhi = 2131363079;

    public static int tvCurrentHouDu = 2131363080;

    public static int tvCurrentPart = 2131363081;

    public static int tvDefectName = 2131363082;

    public static int tvFirstBottom = 2131363097;

    public static int tvImitate = 2131363101;

    public static int tvMsg = 2131363113;

    public static int tvName = 2131363114;

    public static int tvSecondBottom = 2131363167;

    public static int tvTitle = 2131363186;

    public static int tvTitleRight = 2131363190;

    public static int tvVideoTutorial = 2131363199;

    public static int vSplitLine = 2131363253;

    public static int viewBottomSplit = 2131363271;

    public static int viewColor = 2131363276;

    public static int viewRightSplit = 2131363285;

    public static int viewTag = 2131363288;

    public static int viewTopSplit = 2131363290;

    public static int xinglixianggai = 2131363324;

    public static int you_a_zhu = 2131363335;

    public static int you_b_zhu = 2131363336;

    public static int you_c_zhu = 2131363337;

    public static int you_d_zhu = 2131363338;

    public static int youdibianliang = 2131363339;

    public static int youhoumen = 2131363340;

    public static int youhouyiziban = 2131363341;

    public static int youqianmen = 2131363342;

    public static int youqianyiziban = 2131363343;

    public static int zuo_a_zhu = 2131363346;

    public static int zuo_b_zhu = 2131363347;

    public static int zuo_c_zhu = 2131363348;

    public static int zuo_d_zhu = 2131363349;

    public static int zuodibianliang = 2131363350;

    public static int zuohoumen = 2131363351;

    public static int zuohouyiziban = 2131363352;

    public static int zuoqianmen = 2131363353;

    public static int zuoqianyiziban = 2131363354;

    private id() {
    }
  }

  public static final class layout {
    public static int ycjc_activity_device_list = 2131558825;

    public static int ycjc_common_dialog_view = 2131558826;

    public static int ycjc_fragment_device_list = 2131558827;

    public static int ycjc_item_auto_part = 2131558828;

    public static int ycjc_item_auto_part_defect = 2131558829;

    public static int ycjc_item_auto_part_record = 2131558830;

    public static int ycjc_item_auto_part_top_defect = 2131558831;

    public static int ycjc_item_auto_part_top_record = 2131558832;

    public static int ycjc_item_device_list = 2131558833;

    public static int ycjc_layout_detail_bottom_two = 2131558834;

    public static int ycjc_layout_header = 2131558835;

    private layout() {
    }
  }

  public static final class mipmap {
    public static int bj_cheding = 2131689482;

    public static int bj_qianjicanggai = 2131689483;

    public static int bj_xinglixianggai = 2131689484;

    public static int bj_you_a_zhu = 2131689485;

    public static int bj_you_b_zhu = 2131689486;

    public static int bj_you_c_zhu = 2131689487;

    public static int bj_you_d_zhu = 2131689488;

    public static int bj_youdibianliang = 2131689489;

    public static int bj_youhoumen = 2131689490;

    public static int bj_youhouyiziban = 2131689491;

    public static int bj_youqianmen = 2131689492;

    public static int bj_youqianyiziban = 2131689493;

    public static int bj_zuo_a_zhu = 2131689494;

    public static int bj_zuo_b_zhu = 2131689495;

    public static int bj_zuo_c_zhu = 2131689496;

    public static int bj_zuo_d_zhu = 2131689497;

    public static int bj_zuodibianliang = 2131689498;

    public static int bj_zuohoumen = 2131689499;

    public static int bj_zuohouyiziban = 2131689500;

    public static int bj_zuoqianmen = 2131689501;

    public static int bj_zuoqianyiziban = 2131689502;

    public static int d_cheding = 2131689517;

    public static int d_qianjicanggai = 2131689518;

    public static int d_xinglixianggai = 2131689519;

    public static int d_you_a_zhu = 2131689520;

    public static int d_you_b_zhu = 2131689521;

    public static int d_you_c_zhu = 2131689522;

    public static int d_you_d_zhu = 2131689523;

    public static int d_youdibianliang = 2131689524;

    public static int d_youhoumen = 2131689525;

    public static int d_youhouyiziban = 2131689526;

    public static int d_youqianmen = 2131689527;

    public static int d_youqianyiziban = 2131689528;

    public static int d_zuo_a_zhu = 2131689529;

    public static int d_zuo_b_zhu = 2131689530;

    public static int d_zuo_c_zhu = 2131689531;

    public static int d_zuo_d_zhu = 2131689532;

    public static int d_zuodibianliang = 2131689533;

    public static int d_zuohoumen = 2131689534;

    public static int d_zuohouyiziban = 2131689535;

    public static int d_zuoqianmen = 2131689536;

    public static int d_zuoqianyiziban = 2131689537;

    public static int gh_cheding = 2131689585;

    public static int gh_qianjicanggai = 2131689586;

    public static int gh_xinglixianggai = 2131689587;

    public static int gh_you_a_zhu = 2131689588;

    public static int gh_you_b_zhu = 2131689589;

    public static int gh_you_c_zhu = 2131689590;

    public static int gh_you_d_zhu = 2131689591;

    public static int gh_youdibianliang = 2131689592;

    public static int gh_youhoumen = 2131689593;

    public static int gh_youhouyiziban = 2131689594;

    public static int gh_youqianmen = 2131689595;

    public static int gh_youqianyiziban = 2131689596;

    public static int gh_zuo_a_zhu = 2131689597;

    public static int gh_zuo_b_zhu = 2131689598;

    public static int gh_zuo_c_zhu = 2131689599;

    public static int gh_zuo_d_zhu = 2131689600;

    public static int gh_zuodibianliang = 2131689601;

    public static int gh_zuohoumen = 2131689602;

    public static int gh_zuohouyiziban = 2131689603;

    public static int gh_zuoqianmen = 2131689604;

    public static int gh_zuoqianyiziban = 2131689605;

    public static int pq_cheding = 2131689712;

    public static int pq_qianjicanggai = 2131689713;

    public static int pq_xinglixianggai = 2131689714;

    public static int pq_you_a_zhu = 2131689715;

    public static int pq_you_b_zhu = 2131689716;

    public static int pq_you_c_zhu = 2131689717;

    public static int pq_you_d_zhu = 2131689718;

    public static int pq_youdibianliang = 2131689719;

    public static int pq_youhoumen = 2131689720;

    public static int pq_youhouyiziban = 2131689721;

    public static int pq_youqianmen = 2131689722;

    public static int pq_youqianyiziban = 2131689723;

    public static int pq_zuo_a_zhu = 2131689724;

    public static int pq_zuo_b_zhu = 2131689725;

    public static int pq_zuo_c_zhu = 2131689726;

    public static int pq_zuo_d_zhu = 2131689727;

    public static int pq_zuodibianliang = 2131689728;

    public static int pq_zuohoumen = 2131689729;

    public static int pq_zuohouyiziban = 2131689730;

    public static int pq_zuoqianmen = 2131689731;

    public static int pq_zuoqianyiziban = 2131689732;

    public static int ycjc_auto_part_template = 2131689743;

    public static int ycjc_bluetooth_connect = 2131689744;

    public static int ycjc_bluetooth_connected = 2131689745;

    public static int ycjc_bluetooth_search = 2131689746;

    public static int ycjc_close = 2131689747;

    public static int ycjc_current_part = 2131689748;

    public static int ycjc_icon_bluetooth = 2131689749;

    public static int ycjc_icon_computer = 2131689750;

    public static int ycjc_icon_headset = 2131689751;

    public static int ycjc_icon_loading = 2131689752;

    public static int ycjc_icon_meeting = 2131689753;

    public static int ycjc_icon_phone = 2131689754;

    private mipmap() {
    }
  }

  public static final class string {
    public static int ycjc_detection_appid = 2131886883;

    private string() {
    }
  }

  public static final class style {
    public static int ycjc_common_dialog_view = 2131952561;

    private style() {
    }
  }
}
