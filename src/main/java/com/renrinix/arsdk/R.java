package com.renrinix.arsdk;

public final class R {

    public static final class attr {

        public static final int coordinatorLayoutStyle = 2130903167;

        public static final int font = 2130903216;

        public static final int fontProviderAuthority = 2130903218;

        public static final int fontProviderCerts = 2130903219;

        public static final int fontProviderFetchStrategy = 2130903220;

        public static final int fontProviderFetchTimeout = 2130903221;

        public static final int fontProviderPackage = 2130903222;

        public static final int fontProviderQuery = 2130903223;

        public static final int fontStyle = 2130903224;

        public static final int fontWeight = 2130903225;

        public static final int keylines = 2130903270;

        public static final int layout_anchor = 2130903277;

        public static final int layout_anchorGravity = 2130903278;

        public static final int layout_behavior = 2130903280;

        public static final int layout_dodgeInsetEdges = 2130903324;

        public static final int layout_insetEdge = 2130903334;

        public static final int layout_keyline = 2130903335;

        public static final int statusBarBackground = 2130903452;
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {

        public static final int notification_action_color_filter = 2131034327;

        public static final int notification_icon_bg_color = 2131034328;

        public static final int notification_material_background_media_default_color = 2131034329;

        public static final int primary_text_default_material_dark = 2131034358;

        public static final int ripple_material_light = 2131034378;

        public static final int secondary_text_default_material_dark = 2131034379;

        public static final int secondary_text_default_material_light = 2131034380;
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 2131099815;

        public static final int compat_button_inset_vertical_material = 2131099816;

        public static final int compat_button_padding_horizontal_material = 2131099817;

        public static final int compat_button_padding_vertical_material = 2131099818;

        public static final int compat_control_corner_material = 2131099819;

        public static final int notification_action_icon_size = 2131100307;

        public static final int notification_action_text_size = 2131100308;

        public static final int notification_big_circle_margin = 2131100310;

        public static final int notification_content_margin_start = 2131100312;

        public static final int notification_large_icon_height = 2131100314;

        public static final int notification_large_icon_width = 2131100315;

        public static final int notification_main_column_padding_top = 2131100316;

        public static final int notification_media_narrow_margin = 2131100317;

        public static final int notification_right_icon_size = 2131100318;

        public static final int notification_right_side_padding_top = 2131100319;

        public static final int notification_small_icon_background_padding = 2131100320;

        public static final int notification_small_icon_size_as_large = 2131100321;

        public static final int notification_subtext_size = 2131100322;

        public static final int notification_top_pad = 2131100324;

        public static final int notification_top_pad_large_text = 2131100325;
    }

    public static final class drawable {

        public static final int notification_action_background = 2131166272;

        public static final int notification_bg = 2131166273;

        public static final int notification_bg_low = 2131166274;

        public static final int notification_bg_low_normal = 2131166275;

        public static final int notification_bg_low_pressed = 2131166276;

        public static final int notification_bg_normal = 2131166277;

        public static final int notification_bg_normal_pressed = 2131166278;

        public static final int notification_icon_background = 2131166279;

        public static final int notification_template_icon_bg = 2131166280;

        public static final int notification_template_icon_low_bg = 2131166281;

        public static final int notification_tile_bg = 2131166282;

        public static final int notify_panel_notification_icon_bg = 2131166283;
    }

    public static final class id {

        public static final int action0 = 2131361798;

        public static final int action_container = 2131361806;

        public static final int action_divider = 2131361808;

        public static final int action_image = 2131361809;

        public static final int action_text = 2131361815;

        public static final int actions = 2131361816;

        public static final int async = 2131361847;

        public static final int blocking = 2131361856;

        public static final int bottom = 2131361857;

        public static final int cancel_action = 2131361995;

        public static final int chronometer = 2131362025;

        public static final int end = 2131362106;

        public static final int end_padder = 2131362107;

        public static final int forever = 2131362156;

        public static final int icon = 2131362238;

        public static final int icon_group = 2131362242;

        public static final int info = 2131362369;

        public static final int italic = 2131362371;

        public static final int left = 2131362524;

        public static final int line1 = 2131362528;

        public static final int line3 = 2131362529;

        public static final int media_actions = 2131362546;

        public static final int none = 2131362640;

        public static final int normal = 2131362641;

        public static final int notification_background = 2131362643;

        public static final int notification_main_column = 2131362644;

        public static final int notification_main_column_container = 2131362645;

        public static final int right = 2131362751;

        public static final int right_icon = 2131362752;

        public static final int right_side = 2131362753;

        public static final int start = 2131362827;

        public static final int status_bar_latest_event_content = 2131362830;

        public static final int tag_transition_group = 2131362842;

        public static final int text = 2131362857;

        public static final int text2 = 2131362858;

        public static final int time = 2131363072;

        public static final int title = 2131363074;

        public static final int top = 2131363078;
    }

    public static final class integer {

        public static final int cancel_button_image_alpha = 2131427332;

        public static final int status_bar_notification_info_maxnum = 2131427341;
    }

    public static final class layout {

        public static final int notification_action = 2131493076;

        public static final int notification_action_tombstone = 2131493077;

        public static final int notification_media_action = 2131493078;

        public static final int notification_media_cancel_action = 2131493079;

        public static final int notification_template_big_media = 2131493080;

        public static final int notification_template_big_media_custom = 2131493081;

        public static final int notification_template_big_media_narrow = 2131493082;

        public static final int notification_template_big_media_narrow_custom = 2131493083;

        public static final int notification_template_custom_big = 2131493084;

        public static final int notification_template_icon_group = 2131493085;

        public static final int notification_template_lines_media = 2131493086;

        public static final int notification_template_media = 2131493087;

        public static final int notification_template_media_custom = 2131493088;

        public static final int notification_template_part_chronometer = 2131493089;

        public static final int notification_template_part_time = 2131493090;
    }

    public static final class string {

        public static final int status_bar_notification_info_overflow = 2131822312;
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 2131886363;

        public static final int TextAppearance_Compat_Notification_Info = 2131886364;

        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886365;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131886366;

        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886367;

        public static final int TextAppearance_Compat_Notification_Media = 2131886368;

        public static final int TextAppearance_Compat_Notification_Time = 2131886369;

        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886370;

        public static final int TextAppearance_Compat_Notification_Title = 2131886371;

        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886372;

        public static final int Widget_Compat_NotificationActionContainer = 2131886496;

        public static final int Widget_Compat_NotificationActionText = 2131886497;

        public static final int Widget_Support_CoordinatorLayout = 2131886512;
    }

    public static final class styleable {

        public static final int CoordinatorLayout[] = {
            2130903270, 2130903452
        };

        public static final int CoordinatorLayout_keylines = 0;

        public static final int CoordinatorLayout_statusBarBackground = 1;

        public static final int CoordinatorLayout_Layout[] = {
            android.R.attr.layout_gravity, 2130903277, 2130903278, 2130903280, 2130903324, 2130903334, 2130903335
        };

        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;

        public static final int CoordinatorLayout_Layout_layout_anchor = 1;

        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;

        public static final int CoordinatorLayout_Layout_layout_behavior = 3;

        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;

        public static final int CoordinatorLayout_Layout_layout_keyline = 6;

        public static final int FontFamily[] = {
            2130903218, 2130903219, 2130903220, 2130903221, 2130903222, 2130903223
        };

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        public static final int FontFamilyFont[] = {
            android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, 2130903216, 2130903224, 2130903225
        };

        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_font = 3;

        public static final int FontFamilyFont_fontStyle = 4;

        public static final int FontFamilyFont_fontWeight = 5;
    }
}
