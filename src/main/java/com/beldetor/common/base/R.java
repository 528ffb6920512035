package com.beldetor.common.base;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int scale_with_alpha;
        public static int slide_in;
        public static int slide_out;
        public static int trm_popup_enter;
        public static int trm_popup_exit;

        private anim() {
        }

        static {
            slide_in = 2130772032;
            slide_out = 2130772033;
            scale_with_alpha = 2130772031;
            trm_popup_enter = 2130772037;
            trm_popup_exit = 2130772038;
        }
    }

    public static final class array {
        public static int category_entries;
        public static int category_values;
        public static int dwa_entries;
        public static int ise_language_entries;
        public static int ise_language_values = 2130903045;
        public static int language_entries;
        public static int language_values;
        public static int punc_entries;
        public static int punc_values;
        public static int result_level_entries;

        private array() {
        }

        static {
            dwa_entries = 2130903042;
            result_level_entries = 2130903050;
            category_entries = 2130903040;
            category_values = 2130903041;
            ise_language_entries = 2130903044;
            language_entries = 2130903046;
            language_values = 2130903047;
            punc_entries = 2130903048;
            punc_values = 2130903049;
        }
    }

    public static final class color {
        public static int colorAccent;
        public static int colorPrimary;
        public static int colorPrimaryDark;

        private color() {
        }

        static {
            colorPrimary = 2131099730;
            colorPrimaryDark = 2131099731;
            colorAccent = 2131099728;
        }
    }

    public static final class string {
        public static int api_ho = 2131886202;
        public static int buy_price = 2131886227;
        public static int example_explain;
        public static int image_mobile_path;
        public static int pref_key_iat_show;
        public static int pref_title_iat_dwa;
        public static int pref_title_iat_show;
        public static int text_begin;
        public static int text_begin_recognizer = 2131886790;
        public static int text_cn_sentence;
        public static int text_cn_syllable;
        public static int text_cn_word;
        public static int text_download_success;
        public static int text_en_sentence;
        public static int text_en_word;
        public static int text_isr_abnf_hint;
        public static int text_tts_source = 2131886798;
        public static int text_tts_source_en = 2131886799;
        public static int text_understand_hint = 2131886800;
        public static int text_upload_contacts = 2131886801;
        public static int text_upload_success;
        public static int text_upload_userwords = 2131886803;
        public static int text_userword_empty;
        public static int titlebar_search_hint;
        public static int unit_bit_price;
        public static int unit_day;
        public static int unit_key_number;

        private string() {
        }

        static {
            example_explain = 2131886576;
            image_mobile_path = 2131886649;
            pref_key_iat_show = 2131886760;
            pref_title_iat_show = 2131886762;
            pref_title_iat_dwa = 2131886761;
            text_upload_success = 2131886802;
            text_isr_abnf_hint = 2131886797;
            text_begin = 2131886789;
            text_userword_empty = 2131886804;
            titlebar_search_hint = 2131886807;
            text_download_success = 2131886794;
            unit_day = 2131886827;
            unit_bit_price = 2131886826;
            unit_key_number = 2131886828;
            text_cn_word = 2131886793;
            text_cn_sentence = 2131886791;
            text_en_word = 2131886796;
            text_en_sentence = 2131886795;
            text_cn_syllable = 2131886792;
        }
    }

    public static final class xml {
        public static int iat_setting;
        public static int letters_digit_keyboard;

        private xml() {
        }

        static {
            iat_setting = 2132082689;
            letters_digit_keyboard = 2132082690;
        }
    }

    public static final class mipmap {
        public static int icon_keyboard_del;

        private mipmap() {
        }

        static {
            icon_keyboard_del = 2131689619;
        }
    }

    public static final class style {
        public static int AppTheme;
        public static int AppTheme_FullScreen;
        public static int AppTheme_NoActionBar;
        public static int AppTheme_NoStatusBar;
        public static int DateTimePickerDialogtextStyle;
        public static int StyleClear_EditText;
        public static int anim_popup_dir;
        public static int bottom_dialog_style;
        public static int image_view_style_store;

        private style() {
        }

        static {
            DateTimePickerDialogtextStyle = 2131951885;
            image_view_style_store = 2131952527;
            AppTheme = 2131951630;
            AppTheme_NoStatusBar = 2131951636;
            AppTheme_NoActionBar = 2131951633;
            AppTheme_FullScreen = 2131951632;
            anim_popup_dir = 2131952515;
            bottom_dialog_style = 2131952517;
            StyleClear_EditText = 2131952028;
        }
    }
}
