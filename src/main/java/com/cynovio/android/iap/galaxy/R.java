package com.cynovio.android.iap.galaxy;

/**
 * NHN Cloud 인앱 결제의 Galaxy Store 백엔드 모듈의 리소스 관리자.
 */
public final class R {
    private R() {

    }

    /**
     * 문자열 리소스의 정의.
     */
    public static final class string {
        private string() {

        }

        // Galaxy store string
        public static final int mids_sapps_pop_unable_to_open_samsung_in_app_purchase_msg = 2131624033;
        public static final int mids_sapps_pop_unknown_error_occurred = 2131624034;
        public static final int mids_sapps_header_samsung_in_app_purchase_abb = 2131624027;
        public static final int dream_sapps_body_your_purchase_is_complete = 2131624016;
        public static final int dream_sapps_body_contact_customer_service_to_complete_your_purchase = 2131624015;
        public static final int dream_sapps_body_authenticating_ing = 2131624014;
        public static final int mids_sapps_pop_an_invalid_value_has_been_provided_for_samsung_in_app_purchase = 2131624030;
        public static final int mids_sapps_header_update_galaxy_apps = 2131624028;
        public static final int mids_sapps_pop_payment_canceled = 2131624031;
        public static final int mids_sapps_pop_to_purchase_items_you_need_to_install_samsung_in_app_purchase_install_q = 2131624032;
        public static final int mids_sapps_body_waiting_ing = 2131624026;
        public static final int mids_sapps_pop_a_new_version_is_available_galaxy_apps_will_be_updated_to_the_latest_version_to_complete_this_purchase = 2131624029;
    }

    /**
     * 스타일 리소스의 정의.
     */
    public static final class style {
        private style() {

        }

        // Galaxy store style
        public static final int Theme_Transparent = 2131689763;
        public static final int Theme_DialogTransparent = 2131689758;
        public static final int DialogButton = 2131689640;
        public static final int AppTheme = 2131689478;
        public static final int IapProgressBar = 2131689647;
        public static final int AppBaseTheme = 2131689477;
        public static final int Theme_Empty = 2131689759;

    }

    /**
     * 크기 리소스의 정의.
     */
    public static final class dimen {
        private dimen() {

        }

        // Galaxy store dimen
        public static final int base_dialog_checkbox_bottom_margin = 2131099730;
        public static final int base_dialog_message_left_right_margin = 2131099734;
        public static final int base_dialog_checkbox_text_padding = 2131099732;
        public static final int page_loading_textview_textsize = 2131099792;
        public static final int base_dialog_message_bottom_margin = 2131099733;
        public static final int base_dialog_body_lineSpacingExtra = 2131099729;
        public static final int base_dialog_checkbox_text_margin = 2131099731;
        public static final int popup_bottom_buttons_height = 2131099793;
        public static final int base_dialog_message_top_margin = 2131099735;
        public static final int base_dialog_title_paddingTop = 2131099736;
        public static final int style_textview_dialog_body_textsize = 2131099794;

    }

    /**
     * 색상 리소스의 정의.
     */
    public static final class color {
        private color() {

        }

        // Galaxy store color
        public static final int dialog_title = 2131034189;
        public static final int dialog_button_pressed = 2131034185;
        public static final int transparent = 2131034241;
        public static final int dialog_button_text = 2131034186;
        public static final int dialog_message = 2131034188;
        public static final int dialog_button_text_color = 2131034187;

    }

    /**
     * 정수 리소스의 정의.
     */
    public static final class integer {
        private integer() {

        }

        // Galaxy store integer
        public static final int dialog_width_percentage = 2131296260;

    }

    /**
     * 레이아웃 리소스의 정의.
     */
    public static final class layout {
        private layout() {

        }

        // Galaxy store layout
        public static final int base_dialog = 2131427360;
        public static final int progress_dialog = 2131427384;

    }

    /**
     * ID 의 정의.
     */
    public static final class id {
        private id() {

        }

        // Galaxy store id
        public static final int body = 2131230808;
        public static final int message = 2131230924;
        public static final int dialog_message = 2131230859;
        public static final int dialog_ok_btn = 2131230860;
        public static final int dialog_title = 2131230861;

    }

    /**
     * Drawable 의 정의.
     */
    public static final class drawable {
        private drawable() {

        }

        // Galaxy store drawable
        public static final int dialog_button_animation = 2131165309;
        public static final int dialog_full_holo_light = 2131165310;
        public static final int dialog_radius = 2131165311;
        public static final int progressbar_middle = 2131165350;
        public static final int tw_widget_progressbar_effect_holo_light = 2131165354;
        public static final int tw_widget_progressbar_holo_light = 2131165355;

    }
}
