package com.lorrevel.fruitcraft;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int item_type_list = 2130903043;
        public static int secrets = 2130903044;
    }

    public static final class attr {
        private attr() {}

        public static int arcProgressStyle = 2130968636;
        public static int arc_angle = 2130968637;
        public static int arc_bottom_text = 2130968638;
        public static int arc_bottom_text_size = 2130968639;
        public static int arc_finished_color = 2130968640;
        public static int arc_max = 2130968641;
        public static int arc_progress = 2130968642;
        public static int arc_stroke_width = 2130968643;
        public static int arc_suffix_text = 2130968644;
        public static int arc_suffix_text_padding = 2130968645;
        public static int arc_suffix_text_size = 2130968646;
        public static int arc_text_color = 2130968647;
        public static int arc_text_size = 2130968648;
        public static int arc_unfinished_color = 2130968649;
        public static int circleProgressStyle = 2130968797;
        public static int circle_finished_color = 2130968799;
        public static int circle_max = 2130968800;
        public static int circle_prefix_text = 2130968801;
        public static int circle_progress = 2130968802;
        public static int circle_suffix_text = 2130968803;
        public static int circle_text_color = 2130968804;
        public static int circle_text_size = 2130968805;
        public static int circle_unfinished_color = 2130968806;
        public static int donutProgressStyle = 2130968961;
        public static int donut_background_color = 2130968962;
        public static int donut_finished_color = 2130968963;
        public static int donut_finished_stroke_width = 2130968964;
        public static int donut_max = 2130968965;
        public static int donut_prefix_text = 2130968966;
        public static int donut_progress = 2130968967;
        public static int donut_suffix_text = 2130968968;
        public static int donut_text_color = 2130968969;
        public static int donut_text_size = 2130968970;
        public static int donut_unfinished_color = 2130968971;
        public static int donut_unfinished_stroke_width = 2130968972;
        public static int pstsDividerColor = 2130969484;
        public static int pstsDividerPadding = 2130969485;
        public static int pstsIndicatorColor = 2130969486;
        public static int pstsIndicatorHeight = 2130969487;
        public static int pstsScrollOffset = 2130969488;
        public static int pstsShouldExpand = 2130969489;
        public static int pstsTabBackground = 2130969490;
        public static int pstsTabPaddingLeftRight = 2130969491;
        public static int pstsTextAllCaps = 2130969492;
        public static int pstsUnderlineColor = 2130969493;
        public static int pstsUnderlineHeight = 2130969494;
        public static int showcaseViewStyle = 2130969572;
        public static int sv_backgroundColor = 2130969636;
        public static int sv_buttonBackgroundColor = 2130969637;
        public static int sv_buttonForegroundColor = 2130969638;
        public static int sv_buttonText = 2130969639;
        public static int sv_detailTextAppearance = 2130969640;
        public static int sv_detailTextColor = 2130969641;
        public static int sv_showcaseColor = 2130969642;
        public static int sv_tintButtonColor = 2130969643;
        public static int sv_titleTextAppearance = 2130969644;
        public static int sv_titleTextColor = 2130969645;
    }

    public static final class color {
        private color() {}

        public static int background_tab_pressed = 2131099684;
        public static int colorAccent = 2131099703;
        public static int colorPrimary = 2131099704;
        public static int colorPrimaryDark = 2131099705;
        public static int contacts_background_color = 2131099717;
        public static int tapcoin_changed_background = 2131100477;
        public static int tapsell_clip_button_bg_pressed = 2131100478;
        public static int tapsell_clip_list_pressed = 2131100479;
        public static int tapsell_description = 2131100480;
        public static int tapsell_dialog_header = 2131100481;
        public static int tapsell_dialog_name = 2131100482;
        public static int tapsell_dialog_text = 2131100483;
        public static int tapsell_divider = 2131100484;
        public static int tapsell_divider_blue = 2131100485;
        public static int tapsell_edit_hint = 2131100486;
        public static int tapsell_edit_text = 2131100487;
        public static int tapsell_edit_text_disabled = 2131100488;
        public static int tapsell_error_header = 2131100489;
        public static int tapsell_error_text = 2131100490;
        public static int tapsell_gray = 2131100491;
        public static int tapsell_light_gray = 2131100492;
        public static int tapsell_orange = 2131100493;
        public static int tapsell_pen_color = 2131100494;
        public static int tapsell_pen_color2 = 2131100495;
        public static int transparent_background = 2131100500;
        public static int umano_button_text = 2131100501;
        public static int white_button_text_color_selector = 2131100502;
    }

    public static final class dimen {
        private dimen() {}

        public static int action_bar_height = 2131165265;
        public static int action_bar_offset = 2131165266;
        public static int activity_horizontal_margin = 2131165267;
        public static int activity_vertical_margin = 2131165268;
        public static int button_margin = 2131165272;
        public static int page_loading_textview_textsize = 2131165838;
        public static int showcase_radius = 2131165839;
        public static int showcase_radius_inner = 2131165840;
        public static int showcase_radius_outer = 2131165841;
        public static int text_padding = 2131165842;
        public static int text_size_xlarge = 2131165843;
    }

    public static final class drawable {
        private drawable() {}

        public static int _corona_splash_screen = 2131230754;
        public static int actionbar_background = 2131230841;
        public static int arrow_down = 2131230856;
        public static int background_card = 2131230859;
        public static int background_tab = 2131230860;
        public static int bazaar = 2131230862;
        public static int border = 2131230867;
        public static int btn_cling_normal = 2131230872;
        public static int btn_cling_pressed = 2131230873;
        public static int button = 2131230878;
        public static int button_normal = 2131230879;
        public static int button_open_orange = 2131230880;
        public static int changedtapcin = 2131230881;
        public static int cling = 2131230882;
        public static int cling_bleached = 2131230883;
        public static int cling_button_bg = 2131230884;
        public static int close_btn = 2131230885;
        public static int coin = 2131230886;
        public static int contactus = 2131230906;
        public static int corona_statusbar_icon_default = 2131230907;
        public static int dialog_background = 2131231054;
        public static int dialog_background_with_padding = 2131231055;
        public static int dialog_full_holo_light = 2131231056;
        public static int dialog_header = 2131231057;
        public static int dialog_header_full = 2131231058;
        public static int exit = 2131231059;
        public static int fake_view = 2131231139;
        public static int galaxy = 2131231140;
        public static int gift = 2131231141;
        public static int gray_round_boarder = 2131231144;
        public static int guide = 2131231145;
        public static int hand = 2131231146;
        public static int ic_button = 2131231147;
        public static int ic_maps_indicator_current_position = 2131231160;
        public static int ic_maps_indicator_current_position_anim1 = 2131231161;
        public static int ic_maps_indicator_current_position_anim2 = 2131231162;
        public static int ic_maps_indicator_current_position_anim3 = 2131231163;
        public static int ic_menu_camera = 2131231164;
        public static int ic_menu_moreoverflow = 2131231165;
        public static int ic_menu_refresh = 2131231166;
        public static int icon = 2131231177;
        public static int instant_done = 2131231178;
        public static int isa_samsungapps_icon = 2131231179;
        public static int list_selector = 2131231180;
        public static int logo_offerwall = 2131231182;
        public static int mainicondark = 2131231191;
        public static int mainiconlight = 2131231192;
        public static int more = 2131231203;
        public static int progressbar_middle = 2131231257;
        public static int refresh = 2131231258;
        public static int report_doing = 2131231259;
        public static int restart_video = 2131231260;
        public static int rounded_border = 2131231261;
        public static int sound_off = 2131231262;
        public static int sound_on = 2131231263;
        public static int spinner_border = 2131231264;
        public static int spinner_border_rect = 2131231265;
        public static int tapcoinicon1 = 2131231266;
        public static int tapcoinicon2 = 2131231267;
        public static int tapsell_coin = 2131231268;
        public static int tapsell_video_background = 2131231269;
        public static int tapsell_white_button_selector = 2131231270;
        public static int tw_widget_progressbar_effect_holo_light = 2131231274;
        public static int tw_widget_progressbar_holo_light = 2131231275;
        public static int white_button_selector = 2131231276;
    }

    public static final class id {
        private id() {}

        public static int delete = 2131362119;
        public static int expireDate = 2131362209;
        public static int itemDescription = 2131362263;
        public static int itemName = 2131362264;
        public static int itemPriceString = 2131362265;
        public static int itemType = 2131362266;
        public static int message = 2131362315;
        public static int paymentId = 2131362391;
        public static int payment_result = 2131362392;
        public static int purchaseDate = 2131362402;
        public static int showcase_button = 2131362444;
        public static int showcase_sub_text = 2131362445;
        public static int showcase_title_text = 2131362446;
        public static int thememainicon = 2131362533;
        public static int web_view = 2131362570;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131558428;
        public static int default_view = 2131558469;
        public static int firstpageactionbar = 2131558496;
        public static int gallery_actionbar_layout = 2131558497;
        public static int handy = 2131558498;
        public static int inbox_row = 2131558501;
        public static int item_row = 2131558502;
        public static int purchase_layout = 2131558571;
        public static int showcase_button = 2131558575;
        public static int web_view_layout = 2131558583;
    }

    public static final class menu {
        private menu() {}

        public static int menu_main = 2131689472;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131755008;
    }

    public static final class raw {
        private raw() {}

        public static int corona_3rd_party_licenses = 2131886083;
        public static int corona_asset_widget_theme_android = 2131886084;
        public static int corona_asset_widget_theme_android_2x = 2131886085;
        public static int corona_asset_widget_theme_android_holo_dark = 2131886086;
        public static int corona_asset_widget_theme_android_holo_dark_2x = 2131886087;
        public static int corona_asset_widget_theme_android_holo_dark_4x = 2131886088;
        public static int corona_asset_widget_theme_android_holo_light = 2131886089;
        public static int corona_asset_widget_theme_android_holo_light_2x = 2131886090;
        public static int corona_asset_widget_theme_android_holo_light_4x = 2131886091;
        public static int corona_asset_widget_theme_ios = 2131886092;
        public static int corona_asset_widget_theme_ios7 = 2131886093;
        public static int corona_asset_widget_theme_ios7_2x = 2131886094;
        public static int corona_asset_widget_theme_ios7_4x = 2131886095;
        public static int corona_asset_widget_theme_ios_2x = 2131886096;
        public static int corona_asset_widget_theme_onoff_mask = 2131886097;
        public static int corona_asset_widget_theme_onoff_mask_android_holo = 2131886098;
        public static int corona_asset_widget_theme_pickerwheel_mask = 2131886099;
        public static int corona_map_view = 2131886100;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131951644;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131951663;
        public static int default_web_client_id = 2131951805;
        public static int firebase_database_url = 2131951869;
        public static int gcm_defaultSenderId = 2131951870;
        public static int google_api_key = 2131951876;
        public static int google_app_id = 2131951877;
        public static int google_crash_reporting_api_key = 2131951878;
        public static int google_storage_bucket = 2131951879;
        public static int project_id = 2131951998;
    }

    public static final class style {
        private style() {}

        public static int AppBaseTheme = 2132017159;
        public static int AppBaseTheme1 = 2132017160;
        public static int AppTheme = 2132017161;
        public static int AppTheme1 = 2132017162;
        public static int AppTheme1_NoTitleBar_FullScreen = 2132017163;
        public static int CustomShowcaseTheme = 2132017469;
        public static int GooglePlusTheme = 2132017502;
        public static int IapProgressBar = 2132017503;
        public static int ShowcaseButton = 2132017599;
        public static int ShowcaseView = 2132017600;
        public static int ShowcaseView_Light = 2132017601;
        public static int StyledDialogStyle = 2132017602;
        public static int TextAppearance_ShowcaseView_Detail = 2132017722;
        public static int TextAppearance_ShowcaseView_Detail_Light = 2132017723;
        public static int TextAppearance_ShowcaseView_Title = 2132017724;
        public static int TextAppearance_ShowcaseView_Title_Light = 2132017725;
        public static int Theme_Empty = 2132017757;
    }

    public static final class xml {
        private xml() {}

        public static int network_security_config = 2132148228;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] ArcProgress = new int[]{
                2130968637,
                2130968638,
                2130968639,
                2130968640,
                2130968641,
                2130968642,
                2130968643,
                2130968644,
                2130968645,
                2130968646,
                2130968647,
                2130968648,
                2130968649
        };
        public static int ArcProgress_arc_angle = 0;
        public static int ArcProgress_arc_bottom_text = 1;
        public static int ArcProgress_arc_bottom_text_size = 2;
        public static int ArcProgress_arc_finished_color = 3;
        public static int ArcProgress_arc_max = 4;
        public static int ArcProgress_arc_progress = 5;
        public static int ArcProgress_arc_stroke_width = 6;
        public static int ArcProgress_arc_suffix_text = 7;
        public static int ArcProgress_arc_suffix_text_padding = 8;
        public static int ArcProgress_arc_suffix_text_size = 9;
        public static int ArcProgress_arc_text_color = 10;
        public static int ArcProgress_arc_text_size = 11;
        public static int ArcProgress_arc_unfinished_color = 12;
        public static int[] CircleProgress = new int[]{
                2130968799,
                2130968800,
                2130968801,
                2130968802,
                2130968803,
                2130968804,
                2130968805,
                2130968806
        };
        public static int CircleProgress_circle_finished_color = 0;
        public static int CircleProgress_circle_max = 1;
        public static int CircleProgress_circle_prefix_text = 2;
        public static int CircleProgress_circle_progress = 3;
        public static int CircleProgress_circle_suffix_text = 4;
        public static int CircleProgress_circle_text_color = 5;
        public static int CircleProgress_circle_text_size = 6;
        public static int CircleProgress_circle_unfinished_color = 7;
        public static int[] CustomTheme = new int[]{
                2130969572
        };
        public static int CustomTheme_showcaseViewStyle = 0;
        public static int[] DonutProgress = new int[]{
                2130968962,
                2130968963,
                2130968964,
                2130968965,
                2130968966,
                2130968967,
                2130968968,
                2130968969,
                2130968970,
                2130968971,
                2130968972
        };
        public static int DonutProgress_donut_background_color = 0;
        public static int DonutProgress_donut_finished_color = 1;
        public static int DonutProgress_donut_finished_stroke_width = 2;
        public static int DonutProgress_donut_max = 3;
        public static int DonutProgress_donut_prefix_text = 4;
        public static int DonutProgress_donut_progress = 5;
        public static int DonutProgress_donut_suffix_text = 6;
        public static int DonutProgress_donut_text_color = 7;
        public static int DonutProgress_donut_text_size = 8;
        public static int DonutProgress_donut_unfinished_color = 9;
        public static int DonutProgress_donut_unfinished_stroke_width = 10;
        public static int[] PagerSlidingTabStrip = new int[]{
                2130969484,
                2130969485,
                2130969486,
                2130969487,
                2130969488,
                2130969489,
                2130969490,
                2130969491,
                2130969492,
                2130969493,
                2130969494
        };
        public static int PagerSlidingTabStrip_pstsDividerColor = 0;
        public static int PagerSlidingTabStrip_pstsDividerPadding = 1;
        public static int PagerSlidingTabStrip_pstsIndicatorColor = 2;
        public static int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static int PagerSlidingTabStrip_pstsScrollOffset = 4;
        public static int PagerSlidingTabStrip_pstsShouldExpand = 5;
        public static int PagerSlidingTabStrip_pstsTabBackground = 6;
        public static int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 7;
        public static int PagerSlidingTabStrip_pstsTextAllCaps = 8;
        public static int PagerSlidingTabStrip_pstsUnderlineColor = 9;
        public static int PagerSlidingTabStrip_pstsUnderlineHeight = 10;
        public static int[] ShowcaseView = new int[]{
                2130969636,
                2130969637,
                2130969638,
                2130969639,
                2130969640,
                2130969641,
                2130969642,
                2130969643,
                2130969644,
                2130969645
        };
        public static int ShowcaseView_sv_backgroundColor = 0;
        public static int ShowcaseView_sv_buttonBackgroundColor = 1;
        public static int ShowcaseView_sv_buttonForegroundColor = 2;
        public static int ShowcaseView_sv_buttonText = 3;
        public static int ShowcaseView_sv_detailTextAppearance = 4;
        public static int ShowcaseView_sv_detailTextColor = 5;
        public static int ShowcaseView_sv_showcaseColor = 6;
        public static int ShowcaseView_sv_tintButtonColor = 7;
        public static int ShowcaseView_sv_titleTextAppearance = 8;
        public static int ShowcaseView_sv_titleTextColor = 9;
        public static int[] Themes = new int[]{
                2130968636,
                2130968797,
                2130968961
        };
        public static int Themes_arcProgressStyle = 0;
        public static int Themes_circleProgressStyle = 1;
        public static int Themes_donutProgressStyle = 2;
    }
}
