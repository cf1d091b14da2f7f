package com.Renrivo.android.bluetooth;

public final class R {

    public static final class attr {
        public static final int buttonSize = 2130772289;
        public static final int circleCrop = 2130772242;
        public static final int colorScheme = 2130772290;
        public static final int imageAspectRatio = 2130772241;
        public static final int imageAspectRatioAdjust = 2130772240;
        public static final int scopeUris = 2130772291;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131624150;
        public static final int common_google_signin_btn_text_dark_default = 2131624001;
        public static final int common_google_signin_btn_text_dark_disabled = 2131624002;
        public static final int common_google_signin_btn_text_dark_focused = 2131624003;
        public static final int common_google_signin_btn_text_dark_pressed = 2131624004;
        public static final int common_google_signin_btn_text_light = 2131624151;
        public static final int common_google_signin_btn_text_light_default = 2131624005;
        public static final int common_google_signin_btn_text_light_disabled = 2131624006;
        public static final int common_google_signin_btn_text_light_focused = 2131624007;
        public static final int common_google_signin_btn_text_light_pressed = 2131624008;
        public static final int common_google_signin_btn_tint = 2131624152;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837635;
        public static final int common_google_signin_btn_icon_dark = 2130837636;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837637;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837638;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130837639;
        public static final int common_google_signin_btn_icon_disabled = 2130837640;
        public static final int common_google_signin_btn_icon_light = 2130837641;
        public static final int common_google_signin_btn_icon_light_focused = 2130837642;
        public static final int common_google_signin_btn_icon_light_normal = 2130837643;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130837644;
        public static final int common_google_signin_btn_text_dark = 2130837645;
        public static final int common_google_signin_btn_text_dark_focused = 2130837646;
        public static final int common_google_signin_btn_text_dark_normal = 2130837647;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130837648;
        public static final int common_google_signin_btn_text_disabled = 2130837649;
        public static final int common_google_signin_btn_text_light = 2130837650;
        public static final int common_google_signin_btn_text_light_focused = 2130837651;
        public static final int common_google_signin_btn_text_light_normal = 2130837652;
        public static final int common_google_signin_btn_text_light_normal_background = 2130837653;
        public static final int googleg_disabled_color_18 = 2130837670;
        public static final int googleg_standard_color_18 = 2130837671;
        public static final int ic_launcher = 2130837681;
    }

    public static final class id {
        public static final int adjust_height = 2131689567;
        public static final int adjust_width = 2131689568;
        public static final int auto = 2131689530;
        public static final int dark = 2131689582;
        public static final int icon_only = 2131689580;
        public static final int light = 2131689583;
        public static final int none = 2131689512;
        public static final int standard = 2131689561;
        public static final int wide = 2131689581;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131558414;
    }

    public static final class string {
        public static final int app_name = 2131230887;
        public static final int common_google_play_services_enable_button = 2131230762;
        public static final int common_google_play_services_enable_text = 2131230763;
        public static final int common_google_play_services_enable_title = 2131230764;
        public static final int common_google_play_services_install_button = 2131230765;
        public static final int common_google_play_services_install_text = 2131230766;
        public static final int common_google_play_services_install_title = 2131230767;
        public static final int common_google_play_services_notification_ticker = 2131230768;
        public static final int common_google_play_services_unknown_issue = 2131230769;
        public static final int common_google_play_services_unsupported_text = 2131230770;
        public static final int common_google_play_services_update_button = 2131230771;
        public static final int common_google_play_services_update_text = 2131230772;
        public static final int common_google_play_services_update_title = 2131230773;
        public static final int common_google_play_services_updating_text = 2131230774;
        public static final int common_google_play_services_wear_update_text = 2131230775;
        public static final int common_open_on_phone = 2131230776;
        public static final int common_signin_button_text = 2131230777;
        public static final int common_signin_button_text_long = 2131230778;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131427340;
        public static final int AppTheme = 2131427523;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {2130772240, 2130772241, 2130772242};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = {2130772289, 2130772290, 2130772291};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
