package com.beldetor.common.base;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int scale_with_alpha = 2130968627;
        public static int slide_in = 2130968628;
        public static int slide_out = 2130968629;
        public static int trm_popup_enter = 2130968630;
        public static int trm_popup_exit = 2130968631;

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
        public static int category_entries = 2130903046;
        public static int category_values = 2130903047;
        public static int dwa_entries = 2130903048;
        public static int ise_language_entries = 2130903049;
        public static int ise_language_values = 2130903045;
        public static int language_entries = 2130903050;
        public static int language_values = 2130903051;
        public static int punc_entries = 2130903052;
        public static int punc_values = 2130903053;
        public static int result_level_entries = 2130903054;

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
        public static int colorAccent = 2131100294;
        public static int colorPrimary = 2131100295;
        public static int colorPrimaryDark = 2131100296;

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
        public static int example_explain = 2131886884;
        public static int image_mobile_path = 2131886885;
        public static int pref_key_iat_show = 2131886886;
        public static int pref_title_iat_dwa = 2131886887;
        public static int pref_title_iat_show = 2131886888;
        public static int text_begin = 2131886889;
        public static int text_begin_recognizer = 2131886790;
        public static int text_cn_sentence = 2131886890;
        public static int text_cn_syllable = 2131886891;
        public static int text_cn_word = 2131886892;
        public static int text_download_success = 2131886893;
        public static int text_en_sentence = 2131886894;
        public static int text_en_word = 2131886895;
        public static int text_isr_abnf_hint = 2131886896;
        public static int text_tts_source = 2131886798;
        public static int text_tts_source_en = 2131886799;
        public static int text_understand_hint = 2131886800;
        public static int text_upload_contacts = 2131886801;
        public static int text_upload_success = 2131886897;
        public static int text_upload_userwords = 2131886803;
        public static int text_userword_empty = 2131886898;
        public static int titlebar_search_hint = 2131886899;
        public static int unit_bit_price = 2131886900;
        public static int unit_day = 2131886901;
        public static int unit_key_number = 2131886902;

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
        public static int iat_setting = 2132082689;
        public static int letters_digit_keyboard = 2132082696;

        private xml() {
        }

        static {
            iat_setting = 2132082689;
            letters_digit_keyboard = 2132082690;
        }
    }

    public static final class mipmap {
        public static int icon_keyboard_del = 2131689755;

        private mipmap() {
        }

        static {
            icon_keyboard_del = 2131689619;
        }
    }

    public static final class style {
        public static int AppTheme = 2131951630;
        public static int AppTheme_FullScreen = 2131951632;
        public static int AppTheme_NoActionBar = 2131951633;
        public static int AppTheme_NoStatusBar = 2131951636;
        public static int DateTimePickerDialogtextStyle = 2131952562;
        public static int StyleClear_EditText = 2131952563;
        public static int anim_popup_dir = 2131952564;
        public static int bottom_dialog_style = 2131952565;
        public static int image_view_style_store = 2131952566;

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
