package com.newrelic.agent.android;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int alpha = 2130968625;
        public static int font = 2130969101;
        public static int fontProviderAuthority = 2130969103;
        public static int fontProviderCerts = 2130969104;
        public static int fontProviderFetchStrategy = 2130969106;
        public static int fontProviderFetchTimeout = 2130969107;
        public static int fontProviderPackage = 2130969108;
        public static int fontProviderQuery = 2130969109;
        public static int fontProviderSystemFontFamily = 2130969110;
        public static int fontStyle = 2130969111;
        public static int fontVariationSettings = 2130969112;
        public static int fontWeight = 2130969113;
        public static int lStar = 2130969209;
        public static int nestedScrollViewStyle = 2130969430;
        public static int queryPatterns = 2130969500;
        public static int shortcutMatchRequired = 2130969568;
        public static int ttcIndex = 2130969825;

        private attr() {
        }
    }

    public static final class color {
        public static int androidx_core_ripple_material_light = 2131099676;
        public static int androidx_core_secondary_text_default_material_light = 2131099677;
        public static int notification_action_color_filter = 2131100553;
        public static int notification_icon_bg_color = 2131100554;
        public static int ripple_material_light = 2131100584;
        public static int secondary_text_default_material_light = 2131100593;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165291;
        public static int compat_button_inset_vertical_material = 2131165292;
        public static int compat_button_padding_horizontal_material = 2131165293;
        public static int compat_button_padding_vertical_material = 2131165294;
        public static int compat_control_corner_material = 2131165295;
        public static int compat_notification_large_icon_max_height = 2131165296;
        public static int compat_notification_large_icon_max_width = 2131165297;
        public static int notification_action_icon_size = 2131166025;
        public static int notification_action_text_size = 2131166026;
        public static int notification_big_circle_margin = 2131166027;
        public static int notification_content_margin_start = 2131166028;
        public static int notification_large_icon_height = 2131166029;
        public static int notification_large_icon_width = 2131166030;
        public static int notification_main_column_padding_top = 2131166031;
        public static int notification_media_narrow_margin = 2131166032;
        public static int notification_right_icon_size = 2131166033;
        public static int notification_right_side_padding_top = 2131166034;
        public static int notification_small_icon_background_padding = 2131166035;
        public static int notification_small_icon_size_as_large = 2131166036;
        public static int notification_subtext_size = 2131166037;
        public static int notification_top_pad = 2131166038;
        public static int notification_top_pad_large_text = 2131166039;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131231211;
        public static int notification_bg = 2131231212;
        public static int notification_bg_low = 2131231213;
        public static int notification_bg_low_normal = 2131231214;
        public static int notification_bg_low_pressed = 2131231215;
        public static int notification_bg_normal = 2131231216;
        public static int notification_bg_normal_pressed = 2131231217;
        public static int notification_icon_background = 2131231218;
        public static int notification_template_icon_bg = 2131231220;
        public static int notification_template_icon_low_bg = 2131231221;
        public static int notification_tile_bg = 2131231222;
        public static int notify_panel_notification_icon_bg = 2131231223;

        private drawable() {
        }
    }

    public static final class id {
        public static int accessibility_action_clickable_span = 2131361808;
        public static int accessibility_custom_action_0 = 2131361812;
        public static int accessibility_custom_action_1 = 2131361813;
        public static int accessibility_custom_action_10 = 2131361814;
        public static int accessibility_custom_action_11 = 2131361815;
        public static int accessibility_custom_action_12 = 2131361816;
        public static int accessibility_custom_action_13 = 2131361817;
        public static int accessibility_custom_action_14 = 2131361818;
        public static int accessibility_custom_action_15 = 2131361819;
        public static int accessibility_custom_action_16 = 2131361820;
        public static int accessibility_custom_action_17 = 2131361821;
        public static int accessibility_custom_action_18 = 2131361822;
        public static int accessibility_custom_action_19 = 2131361823;
        public static int accessibility_custom_action_2 = 2131361824;
        public static int accessibility_custom_action_20 = 2131361825;
        public static int accessibility_custom_action_21 = 2131361826;
        public static int accessibility_custom_action_22 = 2131361827;
        public static int accessibility_custom_action_23 = 2131361828;
        public static int accessibility_custom_action_24 = 2131361829;
        public static int accessibility_custom_action_25 = 2131361830;
        public static int accessibility_custom_action_26 = 2131361831;
        public static int accessibility_custom_action_27 = 2131361832;
        public static int accessibility_custom_action_28 = 2131361833;
        public static int accessibility_custom_action_29 = 2131361834;
        public static int accessibility_custom_action_3 = 2131361835;
        public static int accessibility_custom_action_30 = 2131361836;
        public static int accessibility_custom_action_31 = 2131361837;
        public static int accessibility_custom_action_4 = 2131361838;
        public static int accessibility_custom_action_5 = 2131361839;
        public static int accessibility_custom_action_6 = 2131361840;
        public static int accessibility_custom_action_7 = 2131361841;
        public static int accessibility_custom_action_8 = 2131361842;
        public static int accessibility_custom_action_9 = 2131361843;
        public static int action_container = 2131361861;
        public static int action_divider = 2131361863;
        public static int action_image = 2131361864;
        public static int action_text = 2131361870;
        public static int actions = 2131361871;
        public static int async = 2131361889;
        public static int blocking = 2131361908;
        public static int chronometer = 2131361944;
        public static int dialog_button = 2131361996;
        public static int forever = 2131362120;
        public static int icon = 2131362146;
        public static int icon_group = 2131362151;
        public static int info = 2131362169;
        public static int italic = 2131362180;
        public static int line1 = 2131362192;
        public static int line3 = 2131362193;
        public static int newrelic_privacy = 2131362280;
        public static int normal = 2131362288;
        public static int notification_background = 2131362289;
        public static int notification_main_column = 2131362290;
        public static int notification_main_column_container = 2131362291;
        public static int right_icon = 2131362369;
        public static int right_side = 2131362370;
        public static int tag_accessibility_actions = 2131362459;
        public static int tag_accessibility_clickable_spans = 2131362460;
        public static int tag_accessibility_heading = 2131362461;
        public static int tag_accessibility_pane_title = 2131362462;
        public static int tag_on_apply_window_listener = 2131362464;
        public static int tag_on_receive_content_listener = 2131362465;
        public static int tag_on_receive_content_mime_types = 2131362466;
        public static int tag_screen_reader_focusable = 2131362467;
        public static int tag_state_description = 2131362468;
        public static int tag_transition_group = 2131362470;
        public static int tag_unhandled_key_event_manager = 2131362471;
        public static int tag_unhandled_key_listeners = 2131362472;
        public static int tag_window_insets_animation_callback = 2131362473;
        public static int text = 2131362476;
        public static int text2 = 2131362477;
        public static int time = 2131362493;
        public static int title = 2131362494;
        public static int view_tree_lifecycle_owner = 2131362529;
        public static int view_tree_on_back_pressed_dispatcher_owner = 2131362530;
        public static int view_tree_saved_state_registry_owner = 2131362531;
        public static int view_tree_view_model_store_owner = 2131362532;

        private id() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131427401;

        private integer() {
        }
    }

    public static final class layout {
        public static int custom_dialog = 2131558437;
        public static int notification_action = 2131558546;
        public static int notification_action_tombstone = 2131558547;
        public static int notification_template_custom_big = 2131558554;
        public static int notification_template_icon_group = 2131558555;
        public static int notification_template_part_chronometer = 2131558559;
        public static int notification_template_part_time = 2131558560;

        private layout() {
        }
    }

    public static final class string {
        public static int module_name = 2131886478;
        public static int status_bar_notification_info_overflow = 2131886569;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131952126;
        public static int TextAppearance_Compat_Notification_Info = 2131952127;
        public static int TextAppearance_Compat_Notification_Line2 = 2131952129;
        public static int TextAppearance_Compat_Notification_Time = 2131952132;
        public static int TextAppearance_Compat_Notification_Title = 2131952134;
        public static int Widget_Compat_NotificationActionContainer = 2131952513;
        public static int Widget_Compat_NotificationActionText = 2131952514;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] Capability = new int[]{2130969500, 2130969568};
        public static int Capability_queryPatterns = 0;
        public static int Capability_shortcutMatchRequired = 1;
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968625, 2130969209};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969101, 2130969111, 2130969112, 2130969113, 2130969825};
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int[] FontFamily = new int[]{2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110};
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int[] GradientColorItem = new int[]{16843173, 16844052};
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        private styleable() {
        }
    }
}
