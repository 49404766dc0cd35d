package android.support.graphics.drawable;

public final class R {

    public static final class attr {
        public static final int font = 0x7f0300ce;
        public static final int fontProviderAuthority = 0x7f0300d0;
        public static final int fontProviderCerts = 0x7f0300d1;
        public static final int fontProviderFetchStrategy = 0x7f0300d2;
        public static final int fontProviderFetchTimeout = 0x7f0300d3;
        public static final int fontProviderPackage = 0x7f0300d4;
        public static final int fontProviderQuery = 0x7f0300d5;
        public static final int fontStyle = 0x7f0300d6;
        public static final int fontWeight = 0x7f0300d7;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f040000;
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f0500ba;
        public static final int notification_icon_bg_color = 0x7f0500bb;
        public static final int ripple_material_light = 0x7f0500c6;
        public static final int secondary_text_default_material_light = 0x7f0500c8;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f060079;
        public static final int compat_button_inset_vertical_material = 0x7f06007a;
        public static final int compat_button_padding_horizontal_material = 0x7f06007b;
        public static final int compat_button_padding_vertical_material = 0x7f06007c;
        public static final int compat_control_corner_material = 0x7f06007d;
        public static final int notification_action_icon_size = 0x7f0600dd;
        public static final int notification_action_text_size = 0x7f0600de;
        public static final int notification_big_circle_margin = 0x7f0600df;
        public static final int notification_content_margin_start = 0x7f0600e0;
        public static final int notification_large_icon_height = 0x7f0600e1;
        public static final int notification_large_icon_width = 0x7f0600e2;
        public static final int notification_main_column_padding_top = 0x7f0600e3;
        public static final int notification_media_narrow_margin = 0x7f0600e4;
        public static final int notification_right_icon_size = 0x7f0600e5;
        public static final int notification_right_side_padding_top = 0x7f0600e6;
        public static final int notification_small_icon_background_padding = 0x7f0600e7;
        public static final int notification_small_icon_size_as_large = 0x7f0600e8;
        public static final int notification_subtext_size = 0x7f0600e9;
        public static final int notification_top_pad = 0x7f0600ea;
        public static final int notification_top_pad_large_text = 0x7f0600eb;
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f070100;
        public static final int notification_bg = 0x7f070101;
        public static final int notification_bg_low = 0x7f070102;
        public static final int notification_bg_low_normal = 0x7f070103;
        public static final int notification_bg_low_pressed = 0x7f070104;
        public static final int notification_bg_normal = 0x7f070105;
        public static final int notification_bg_normal_pressed = 0x7f070106;
        public static final int notification_icon_background = 0x7f070107;
        public static final int notification_template_icon_bg = 0x7f070108;
        public static final int notification_template_icon_low_bg = 0x7f070109;
        public static final int notification_tile_bg = 0x7f07010a;
        public static final int notify_panel_notification_icon_bg = 0x7f07010b;
    }

    public static final class id {
        public static final int action_container = 0x7f09001b;
        public static final int action_divider = 0x7f09001d;
        public static final int action_image = 0x7f09001e;
        public static final int action_text = 0x7f090024;
        public static final int actions = 0x7f090025;
        public static final int async = 0x7f09002e;
        public static final int blocking = 0x7f090033;
        public static final int chronometer = 0x7f090049;
        public static final int forever = 0x7f0900c6;
        public static final int icon = 0x7f0900ce;
        public static final int icon_group = 0x7f0900cf;
        public static final int info = 0x7f0900d6;
        public static final int italic = 0x7f0900da;
        public static final int line1 = 0x7f090101;
        public static final int line3 = 0x7f090102;
        public static final int normal = 0x7f090135;
        public static final int notification_background = 0x7f090136;
        public static final int notification_main_column = 0x7f090137;
        public static final int notification_main_column_container = 0x7f090138;
        public static final int right_icon = 0x7f090152;
        public static final int right_side = 0x7f090153;
        public static final int tag_transition_group = 0x7f090195;
        public static final int text = 0x7f090196;
        public static final int text2 = 0x7f090197;
        public static final int time = 0x7f09019d;
        public static final int title = 0x7f09019e;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0a000a;
    }

    public static final class layout {
        public static final int notification_action = 0x7f0b0090;
        public static final int notification_action_tombstone = 0x7f0b0091;
        public static final int notification_template_custom_big = 0x7f0b0098;
        public static final int notification_template_icon_group = 0x7f0b0099;
        public static final int notification_template_part_chronometer = 0x7f0b009d;
        public static final int notification_template_part_time = 0x7f0b009e;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f0e00e7;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0f0111;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0f0112;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0f0114;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0f0117;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0f0119;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0f0193;
        public static final int Widget_Compat_NotificationActionText = 0x7f0f0194;
    }
    
    public static final class styleable {
        public static final int[] FontFamily = {
                R.attr.fontProviderAuthority,
                R.attr.fontProviderCerts,
                R.attr.fontProviderFetchStrategy,
                R.attr.fontProviderFetchTimeout,
                R.attr.fontProviderPackage,
                R.attr.fontProviderQuery
        };
        public static final int[] FontFamilyFont = {
                android.R.attr.font,
                android.R.attr.fontWeight,
                android.R.attr.fontStyle,
                R.attr.font,
                R.attr.fontStyle,
                R.attr.fontWeight,
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }
}
