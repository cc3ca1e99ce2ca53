package modularization.libraries.actions;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int font = 2130969032;
        public static final int fontProviderAuthority = 2130969034;
        public static final int fontProviderCerts = 2130969035;
        public static final int fontProviderFetchStrategy = 2130969036;
        public static final int fontProviderFetchTimeout = 2130969037;
        public static final int fontProviderPackage = 2130969038;
        public static final int fontProviderQuery = 2130969039;
        public static final int fontStyle = 2130969040;
        public static final int fontVariationSettings = 2130969041;
        public static final int fontWeight = 2130969042;
        public static final int ttcIndex = 2130969580;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131099952;
        public static final int notification_icon_bg_color = 2131099953;
        public static final int ripple_material_light = 2131100333;
        public static final int secondary_text_default_material_light = 2131100337;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131165953;
        public static final int compat_button_inset_vertical_material = 2131165954;
        public static final int compat_button_padding_horizontal_material = 2131165955;
        public static final int compat_button_padding_vertical_material = 2131165956;
        public static final int compat_control_corner_material = 2131165957;
        public static final int compat_notification_large_icon_max_height = 2131165958;
        public static final int compat_notification_large_icon_max_width = 2131165959;
        public static final int notification_action_icon_size = 2131166264;
        public static final int notification_action_text_size = 2131166265;
        public static final int notification_big_circle_margin = 2131166266;
        public static final int notification_content_margin_start = 2131166267;
        public static final int notification_large_icon_height = 2131166268;
        public static final int notification_large_icon_width = 2131166269;
        public static final int notification_main_column_padding_top = 2131166270;
        public static final int notification_media_narrow_margin = 2131166271;
        public static final int notification_right_icon_size = 2131166272;
        public static final int notification_right_side_padding_top = 2131166273;
        public static final int notification_small_icon_background_padding = 2131166274;
        public static final int notification_small_icon_size_as_large = 2131166275;
        public static final int notification_subtext_size = 2131166276;
        public static final int notification_top_pad = 2131166277;
        public static final int notification_top_pad_large_text = 2131166278;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 2131231361;
        public static final int notification_bg = 2131231362;
        public static final int notification_bg_low = 2131231363;
        public static final int notification_bg_low_normal = 2131231364;
        public static final int notification_bg_low_pressed = 2131231365;
        public static final int notification_bg_normal = 2131231366;
        public static final int notification_bg_normal_pressed = 2131231367;
        public static final int notification_icon_background = 2131231368;
        public static final int notification_template_icon_bg = 2131231369;
        public static final int notification_template_icon_low_bg = 2131231370;
        public static final int notification_tile_bg = 2131231371;
        public static final int notify_panel_notification_icon_bg = 2131231372;
    }

    public static final class id {
        private id() {
        }

        public static final int action_container = 2131361990;
        public static final int action_divider = 2131361992;
        public static final int action_image = 2131361996;
        public static final int action_text = 2131362010;
        public static final int actions = 2131362014;
        public static final int async = 2131362036;
        public static final int blocking = 2131362091;
        public static final int chronometer = 2131362185;
        public static final int forever = 2131362310;
        public static final int icon = 2131362338;
        public static final int icon_group = 2131362339;
        public static final int info = 2131362385;
        public static final int italic = 2131362389;
        public static final int line1 = 2131362435;
        public static final int line3 = 2131362436;
        public static final int normal = 2131362571;
        public static final int notification_background = 2131362572;
        public static final int notification_main_column = 2131362573;
        public static final int notification_main_column_container = 2131362574;
        public static final int right_icon = 2131362696;
        public static final int right_side = 2131362697;
        public static final int tag_transition_group = 2131362809;
        public static final int text = 2131362818;
        public static final int text2 = 2131362819;
        public static final int time = 2131362870;
        public static final int title = 2131362871;
    }

    public static final class integer {
        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 2131427350;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131558629;
        public static final int notification_action_tombstone = 2131558630;
        public static final int notification_template_custom_big = 2131558638;
        public static final int notification_template_icon_group = 2131558639;
        public static final int notification_template_part_chronometer = 2131558643;
        public static final int notification_template_part_time = 2131558644;
    }

    public static final class string {
        private string() {
        }

        public static final int status_bar_notification_info_overflow = 2131952075;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2132017553;
        public static final int TextAppearance_Compat_Notification_Info = 2132017554;
        public static final int TextAppearance_Compat_Notification_Line2 = 2132017556;
        public static final int TextAppearance_Compat_Notification_Time = 2132017559;
        public static final int TextAppearance_Compat_Notification_Title = 2132017561;
        public static final int Widget_Compat_NotificationActionContainer = 2132017819;
        public static final int Widget_Compat_NotificationActionText = 2132017820;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = {2130969034, 2130969035,
                2130969036, 2130969037, 2130969038, 2130969039};
        public static final int[] FontFamilyFont = {16844082, 16844083,
                16844095, 16844143, 16844144, 2130969032, 2130969040,
                2130969041, 2130969042, 2130969580};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }
}
