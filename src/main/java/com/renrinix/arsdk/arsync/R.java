package com.renrinix.arsdk.arsync;

public final class R
{
    public static final class styleable
    {
        public static final int[] FontFamily = {
                0x7f0300b2, 0x7f0300b3, 0x7f0300b4, 0x7f0300b5,
                0x7f0300b6, 0x7f0300b7
        };

        /**
         * 	The authority of the Font Provider.
         * @attr name app:fontProviderAuthority
         */
        public static final  int FontFamily_fontProviderAuthority = 0;
        /**
         * 	The queries to be sent to fetch the fonts.
         * @attr name app:fontProviderQuery
         */
        public static final  int FontFamily_fontProviderQuery = 5;
        /**
         * 	The list of certificate hashes that need to be checked while verifying the provider.
         * @attr name app:fontProviderCerts
         */
        public static final  int FontFamily_fontProviderCerts = 1;
        /**
         * 	The package of the Font Provider.
         * @attr name app:fontProviderPackage
         */
        public static final  int FontFamily_fontProviderPackage = 4;
        /**
         * The strategy for loading the font.
         * @attr name app:fontProviderFetchStrategy
         */
        public static final  int FontFamily_fontProviderFetchStrategy = 2;
        /**
         * The timeout for loading the font.
         * @attr name app:fontProviderFetchTimeout
         */
        public static final  int FontFamily_fontProviderFetchTimeout = 3;


        public static final int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f, 0x7f0300b0,
                0x7f0300b8, 0x7f0300b9
        };

        /**
         * @attr name android:font
         */
        public static final  int FontFamilyFont_android_font = 0;
        /**
         * 	The weight of the font file.
         * @attr name android:fontWeight
         */
        public static final  int FontFamilyFont_android_fontWeight = 1;
        /**
         * The style of the font.
         * @attr name android:fontStyle
         */
        public static final  int FontFamilyFont_android_fontStyle = 2;
        /**
         * The id for the font file.
         * @attr name app:font
         */
        public static final  int FontFamilyFont_font = 3;
        /**
         * @attr name app:fontStyle
         */
        public static final  int FontFamilyFont_fontStyle = 4;
        /**
         * The weight of the font.
         * @attr name app:fontWeight
         */
        public static final  int FontFamilyFont_fontWeight = 5;


        public static final int[] CoordinatorLayout = {
                0x7f0300e6, 0x7f03019c
        };

        /**
         * 	A reference to an array of keylines used by CoordinatorLayout children.
         * @attr name app:keylines
         */
        public static final  int CoordinatorLayout_keylines = 0;
        /**
         * 	A drawable to appear in the status bar when in coordinating layouts that allow it.
         * @attr name app:statusBarBackground
         */
        public static final  int CoordinatorLayout_statusBarBackground = 1;


        public static final int[] CoordinatorLayout_Layout = {
                0x010100b3, 0x7f0300ed, 0x7f0300ee, 0x7f0300f0,
                0x7f03011c, 0x7f030126, 0x7f030127
        };

        /**
         * Standard gravity constant that a child supplies to its parent.
         * @attr name android:layout_gravity
         */
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0x00;

        /**
         * 	The id of an anchor view this view should be positioned relative to.
         * @attr name app:layout_anchor
         */
        public static final  int CoordinatorLayout_Layout_layout_anchor = 1;
        /**
         * 	Gravity of this view relative to its anchor.
         * @attr name app:layout_anchorGravity
         */
        public static final  int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        /**
         * 	The class name of a Behavior class for this child view.
         * @attr name app:layout_behavior
         */
        public static final  int CoordinatorLayout_Layout_layout_behavior = 3;
        /**
         * 	Edges of inset views this view should move away from.
         * @attr name app:layout_dodgeInsetEdges
         */
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 0x04;

        /**
         * 	How this view insets the CoordinatorLayout.
         * @attr name app:layout_insetEdge
         */
        public static final  int CoordinatorLayout_Layout_layout_insetEdge = 5;
        /**
         * 	The index of a keyline this view should be positioned relative to.
         * @attr name app:layout_keyline
         */
        public static final  int CoordinatorLayout_Layout_layout_keyline = 6;
    }

    public static final class style
    {
        public static final int TextAppearance_Compat_Notification = 0x7f12011b;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f12011c;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f12011d;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f12011e;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f12011f;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f120120;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f120121;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f120122;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f120123;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f120124;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f1201a0;
        public static final int Widget_Compat_NotificationActionText = 0x7f1201a1;
        public static final int Widget_Support_CoordinatorLayout = 0x7f1201b0;
    }

    public static final class string
    {
        public static final int status_bar_notification_info_overflow = 0x7f1106e8;
    }

    public static final class layout
    {
        public static final int notification_action = 0x7f0c00d4;
        public static final int notification_action_tombstone = 0x7f0c00d5;
        public static final int notification_media_action = 0x7f0c00d6;
        public static final int notification_media_cancel_action = 0x7f0c00d7;
        public static final int notification_template_big_media = 0x7f0c00d8;
        public static final int notification_template_big_media_custom = 0x7f0c00d9;
        public static final int notification_template_big_media_narrow = 0x7f0c00da;
        public static final int notification_template_big_media_narrow_custom = 0x7f0c00db;
        public static final int notification_template_custom_big = 0x7f0c00dc;
        public static final int notification_template_icon_group = 0x7f0c00dd;
        public static final int notification_template_lines_media = 0x7f0c00de;
        public static final int notification_template_media = 0x7f0c00df;
        public static final int notification_template_media_custom = 0x7f0c00e0;
        public static final int notification_template_part_chronometer = 0x7f0c00e1;
        public static final int notification_template_part_time = 0x7f0c00e2;
    }


    public static final class integer
    {
        public static final int cancel_button_image_alpha = 0x7f0b0004;
        public static final int status_bar_notification_info_maxnum = 0x7f0b000d;
    }

    public static final class id
    {
        public static final int action0 = 0x7f0a0006;
        public static final int action_container = 0x7f0a000e;
        public static final int action_divider = 0x7f0a0010;
        public static final int action_image = 0x7f0a0011;
        public static final int action_text = 0x7f0a0017;
        public static final int actions = 0x7f0a0018;
        public static final int async = 0x7f0a0037;
        public static final int blocking = 0x7f0a0040;
        public static final int bottom = 0x7f0a0041;
        public static final int cancel_action = 0x7f0a00cb;
        public static final int chronometer = 0x7f0a00e9;
        public static final int end = 0x7f0a013a;
        public static final int end_padder = 0x7f0a013b;
        public static final int forever = 0x7f0a016c;
        public static final int icon = 0x7f0a01be;
        public static final int icon_group = 0x7f0a01c2;
        public static final int info = 0x7f0a0241;
        public static final int italic = 0x7f0a0243;
        public static final int left = 0x7f0a02dc;
        public static final int line1 = 0x7f0a02e0;
        public static final int line3 = 0x7f0a02e1;
        public static final int media_actions = 0x7f0a02f2;
        public static final int none = 0x7f0a0350;
        public static final int normal = 0x7f0a0351;
        public static final int notification_background = 0x7f0a0353;
        public static final int notification_main_column = 0x7f0a0354;
        public static final int notification_main_column_container = 0x7f0a0355;
        public static final int right = 0x7f0a03bf;
        public static final int right_icon = 0x7f0a03c0;
        public static final int right_side = 0x7f0a03c1;
        public static final int start = 0x7f0a040b;
        public static final int status_bar_latest_event_content = 0x7f0a040e;
        public static final int tag_transition_group = 0x7f0a041a;
        public static final int text = 0x7f0a0429;
        public static final int text2 = 0x7f0a042a;
        public static final int time = 0x7f0a0500;
        public static final int title = 0x7f0a0502;
        public static final int top = 0x7f0a0506;
    }


    public static final class drawable
    {
        public static final int notification_action_background = 0x7f070440;
        public static final int notification_bg = 0x7f070441;
        public static final int notification_bg_low = 0x7f070442;
        public static final int notification_bg_low_normal = 0x7f070443;
        public static final int notification_bg_low_pressed = 0x7f070444;
        public static final int notification_bg_normal = 0x7f070445;
        public static final int notification_bg_normal_pressed = 0x7f070446;
        public static final int notification_icon_background = 0x7f070447;
        public static final int notification_template_icon_bg = 0x7f070448;
        public static final int notification_template_icon_low_bg = 0x7f070449;
        public static final int notification_tile_bg = 0x7f07044a;
        public static final int notify_panel_notification_icon_bg = 0x7f07044b;
    }


    public static final class dimen
    {
        public static final int compat_button_inset_horizontal_material = 0x7f0600a7;
        public static final int compat_button_inset_vertical_material = 0x7f0600a8;
        public static final int compat_button_padding_horizontal_material = 0x7f0600a9;
        public static final int compat_button_padding_vertical_material = 0x7f0600aa;
        public static final int compat_control_corner_material = 0x7f0600ab;
        /**
         * <p>    The size of the action icons in the notification</p><hr/>
         */
        public static final int notification_action_icon_size = 0x7f060293;
        /**
         * <p>    The text size of the actions in the notification</p><hr/>
         */
        public static final int notification_action_text_size = 0x7f060294;
        public static final int notification_big_circle_margin = 0x7f060296;
        /**
         * <p>    The start margin of the notification content</p><hr/>
         */
        public static final int notification_content_margin_start = 0x7f060298;
        /**
         * <p>    The height of the large icon in the notification.</p><hr/>
         */
        public static final int notification_large_icon_height = 0x7f06029a;
        /**
         * <p>    The width of the large icon in the notification.</p><hr/>
         */
        public static final int notification_large_icon_width = 0x7f06029b;
        /**
         * <p>    The padding on the top of the main column.</p><hr/>
         */
        public static final int notification_main_column_padding_top = 0x7f06029c;
        public static final int notification_media_narrow_margin = 0x7f06029d;
        /**
         * <p>    The size of the right icon in the notification.</p><hr/>
         */
        public static final int notification_right_icon_size = 0x7f06029e;
        public static final int notification_right_side_padding_top = 0x7f06029f;
        public static final int notification_small_icon_background_padding = 0x7f0602a0;
        /**
         * <p>    The size of the small icon when used as a large icon in the notification.</p><hr/>
         */
        public static final int notification_small_icon_size_as_large = 0x7f0602a1;
        public static final int notification_subtext_size = 0x7f0602a2;
        public static final int notification_top_pad = 0x7f0602a4;
        public static final int notification_top_pad_large_text = 0x7f0602a5;
    }


    public static final class color
    {
        public static final int notification_action_color_filter = 0x7f0500d7;
        public static final int notification_icon_bg_color = 0x7f0500d8;
        public static final int notification_material_background_media_default_color = 0x7f0500d9;
        public static final int primary_text_default_material_dark = 0x7f0500f6;
        public static final int ripple_material_light = 0x7f05010a;
        public static final int secondary_text_default_material_dark = 0x7f05010b;
        public static final int secondary_text_default_material_light = 0x7f05010c;
    }


    public static final class bool
    {
        public static final int abc_action_bar_embed_tabs = 0x7f040000;
    }


    public static final class attr
    {
        public static final int coordinatorLayoutStyle = 0x7f03007f;
        public static final int font = 0x7f0300b0;
        public static final int fontProviderAuthority = 0x7f0300b2;
        public static final int fontProviderCerts = 0x7f0300b3;
        public static final int fontProviderFetchStrategy = 0x7f0300b4;
        public static final int fontProviderFetchTimeout = 0x7f0300b5;
        public static final int fontProviderPackage = 0x7f0300b6;
        public static final int fontProviderQuery = 0x7f0300b7;
        public static final int fontStyle = 0x7f0300b8;
        public static final int fontWeight = 0x7f0300b9;
        public static final int keylines = 0x7f0300e6;
        public static final int layout_anchor = 0x7f0300ed;
        public static final int layout_anchorGravity = 0x7f0300ee;
        public static final int layout_behavior = 0x7f0300f0;
        public static final int layout_dodgeInsetEdges = 0x7f03011c;
        public static final int layout_insetEdge = 0x7f030126;
        /**
         * @see #keylines
         */
        public static final int layout_keyline = 0x7f030127;
        public static final int statusBarBackground = 0x7f03019c;
    }
}
