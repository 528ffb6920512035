package com.beldetor.library.capture.edit;

public final class R {

    public static final class drawable {
        public static int alivc_dialog_common = 2131230810;
        public static int alivc_record_focus = 2131230813;
        public static int alivc_record_light_down = 2131230814;
        public static int alivc_record_light_sun = 2131230815;
        public static int alivc_record_light_up = 2131230816;
        public static int libce_bg_player_bottom_bar = 2131231124;
        public static int libce_bg_player_chip = 2131231125;
        public static int libce_bg_player_circle = 2131231126;
        public static int libce_bg_player_top_bar = 2131231127;
        public static int libce_video_record_progress_bg = 2131231128;
        
        private drawable() {
        }
    }

    public static final class color {
        public static int libce_player_background = 2131099919;
        public static int libce_player_duration = 2131099920;
        public static int libce_player_overlay_soft = 2131099921;
        public static int libce_player_overlay_strong = 2131099922;
        
        private color() {
        }
    }

    public static final class mipmap {
        public static int libce_back_white = 2131689647;
        public static int libce_player_orientation_landscape = 2131689648;
        public static int libce_player_orientation_portrait = 2131689649;
        public static int libce_video_crop_cancel = 2131689650;
        public static int libce_video_crop_confirm = 2131689651;
        public static int libce_video_record_album = 2131689652;
        public static int libce_video_record_camera_switch = 2131689653;
        public static int libce_video_record_camera_switch_dis = 2131689654;
        public static int libce_video_record_close = 2131689655;
        public static int libce_video_record_delete = 2131689656;
        public static int libce_video_record_delete_dis = 2131689657;
        public static int libce_video_record_light_dis = 2131689658;
        public static int libce_video_record_light_off = 2131689659;
        public static int libce_video_record_light_on = 2131689660;
        public static int libce_video_record_record_pause = 2131689661;
        public static int libce_video_record_record_start = 2131689662;
        public static int libce_video_record_save = 2131689663;
        public static int libce_video_record_save_dis = 2131689664;
        
        private mipmap() {
        }
    }

    public static final class id {
        public static int circle_crop_progress = 2131362025;
        public static int flDividers = 2131362260;
        public static int flProgressContainer = 2131362266;
        public static int fl_crop_progress_overlay = 2131362274;
        public static int fl_video_preview = 2131362278;
        public static int ivAlbumDelete = 2131362387;
        public static int ivCameraSwitch = 2131362391;
        public static int ivClose = 2131362399;
        public static int ivLight = 2131362413;
        public static int ivRecord = 2131362422;
        public static int ivSave = 2131362426;
        public static int iv_cancel = 2131362449;
        public static int iv_confirm = 2131362450;
        public static int iv_focus = 2131362453;
        public static int iv_record_focus = 2131362461;
        public static int libce_fl_player_container = 2131362490;
        public static int libce_iv_back = 2131362491;
        public static int libce_iv_last_frame = 2131362492;
        public static int libce_iv_play_state = 2131362493;
        public static int libce_sb_progress = 2131362494;
        public static int libce_tv_current = 2131362495;
        public static int libce_tv_duration = 2131362496;
        public static int libce_tv_rotate = 2131362497;
        public static int libce_tv_status = 2131362498;
        public static int libce_vv_player = 2131362499;
        public static int llAlbumDelete = 2131362512;
        public static int llSave = 2131362539;
        public static int ll_bottom_control = 2131362552;
        public static int ll_seek_layout = 2131362556;
        public static int previewView = 2131362724;
        public static int progressBar = 2131362726;
        public static int rv_thumbnails = 2131362834;
        public static int tvRecordTime = 2131363140;
        public static int tv_time_tip = 2131363221;
        public static int vertical_seekbar = 2131363259;
        public static int videoContainer = 2131363260;
        public static int video_range_seek_bar = 2131363268;
        public static int video_view = 2131363270;

        private id() {
        }
    }

    public static final class string {
        public static int libce_camera_start_failed = 2131886660;
        public static int libce_cancel = 2131886661;
        public static int libce_cancel_record_message = 2131886662;
        public static int libce_confirm = 2131886663;
        public static int libce_delete_last_segment_message = 2131886664;
        public static int libce_dialog_hint = 2131886665;
        public static int libce_open_album = 2131886666;
        public static int libce_permission_denied = 2131886667;
        public static int libce_processing_video = 2131886668;
        public static int libce_record_too_short = 2131886669;
        public static int libce_video_compress_failed = 2131886670;
        public static int libce_video_player_back = 2131886671;
        public static int libce_video_player_error = 2131886672;
        public static int libce_video_player_exit_landscape = 2131886673;
        public static int libce_video_player_invalid_url = 2131886674;
        public static int libce_video_player_landscape = 2131886675;
        public static int libce_video_player_loading = 2131886676;
        public static int libce_video_player_play_pause = 2131886677;
        public static int libce_video_player_title = 2131886678;
        public static int libce_video_saved = 2131886679;
        
        private string() {
        }
    }

    public static final class layout {
        public static int layout_wrapper = 2131558616;
        public static int libce_activity_record = 2131558617;
        public static int libce_activity_video_crop = 2131558618;
        public static int libce_activity_video_player = 2131558619;
        
        private layout() {
        }
    }
    
    private R() {
    }
}
