package com.cn21.vgoshixin;

public final class R {
    public static final class styleable {
        public static final int AbsHListView_android_cacheColorHint = 3;
        public static final int AbsHListView_android_choiceMode = 4;
        public static final int AbsHListView_android_drawSelectorOnTop = 1;
        public static final int AbsHListView_android_listSelector = 0;
        public static final int AbsHListView_android_scrollingCache = 2;
        public static final int AbsHListView_android_smoothScrollbar = 5;
        public static final int AbsHListView_hlv_stackFromRight = 6;
        public static final int AbsHListView_hlv_transcriptMode = 7;
        public static final int ButtonEx_textColorChecked = 1;
        public static final int ButtonEx_textColorNormal = 0;
        public static final int CircleProgressBar_circular_max = 5;
        public static final int CircleProgressBar_roundColor = 0;
        public static final int CircleProgressBar_roundProgressColor = 1;
        public static final int CircleProgressBar_roundWidth = 2;
        public static final int CircleProgressBar_start_angle = 6;
        public static final int CircleProgressBar_style = 8;
        public static final int CircleProgressBar_textColor = 3;
        public static final int CircleProgressBar_textIsDisplayable = 7;
        public static final int CircleProgressBar_textSize = 4;
        /**
         * @attr name hlv_childDivider
         */
        public static final int ExpandableHListView_hlv_childDivider = 2;
        /**
         * @attr name hlv_childIndicator
         */
        public static final int ExpandableHListView_hlv_childIndicator = 4;
        /**
         * @attr name hlv_childIndicatorGravity
         */
        public static final int ExpandableHListView_hlv_childIndicatorGravity = 1;
        /**
         * @attr name hlv_childIndicatorPaddingLeft
         */
        public static final int ExpandableHListView_hlv_childIndicatorPaddingLeft = 7;
        /**
         * @attr name hlv_childIndicatorPaddingTop
         */
        public static final int ExpandableHListView_hlv_childIndicatorPaddingTop = 8;
        /**
         * @attr name hlv_groupIndicator
         */
        public static final int ExpandableHListView_hlv_groupIndicator = 3;
        /**
         * @attr name hlv_indicatorGravity
         */
        public static final int ExpandableHListView_hlv_indicatorGravity = 0;
        /**
         * @attr name hlv_indicatorPaddingLeft
         */
        public static final int ExpandableHListView_hlv_indicatorPaddingLeft = 5;
        /**
         * @attr name hlv_indicatorPaddingTop
         */
        public static final int ExpandableHListView_hlv_indicatorPaddingTop = 6;
        public static final int HListView_android_divider = 1;
        public static final int HListView_android_entries = 0;
        public static final int HListView_hlv_dividerWidth = 2;
        public static final int HListView_hlv_footerDividersEnabled = 4;
        public static final int HListView_hlv_headerDividersEnabled = 3;
        public static final int HListView_hlv_measureWithChild = 7;
        public static final int HListView_hlv_overScrollFooter = 6;
        public static final int HListView_hlv_overScrollHeader = 5;
        public static final int ProgressView_backgroundColor = 0;
        public static final int ProgressView_cursorDarkColor = 11;
        public static final int ProgressView_cursorHightlightColor = 10;
        public static final int ProgressView_cursorWidth = 12;
        public static final int ProgressView_max = 5;
        public static final int ProgressView_minMask = 7;
        public static final int ProgressView_minMaskColor = 8;
        public static final int ProgressView_progress = 6;
        public static final int ProgressView_progressBackgroundColor = 2;
        public static final int ProgressView_progressColor = 1;
        public static final int ProgressView_showCursor = 9;
        public static final int ProgressView_splitColor = 3;
        public static final int ProgressView_splitWidth = 4;
        public static final int StickyListHeadersListView_android_cacheColorHint = 13;
        public static final int StickyListHeadersListView_android_choiceMode = 16;
        public static final int StickyListHeadersListView_android_clipToPadding = 8;
        public static final int StickyListHeadersListView_android_divider = 14;
        public static final int StickyListHeadersListView_android_dividerHeight = 15;
        public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
        public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
        public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 19;
        public static final int StickyListHeadersListView_android_fastScrollEnabled = 17;
        public static final int StickyListHeadersListView_android_listSelector = 9;
        public static final int StickyListHeadersListView_android_overScrollMode = 18;
        public static final int StickyListHeadersListView_android_padding = 1;
        public static final int StickyListHeadersListView_android_paddingBottom = 5;
        public static final int StickyListHeadersListView_android_paddingLeft = 2;
        public static final int StickyListHeadersListView_android_paddingRight = 4;
        public static final int StickyListHeadersListView_android_paddingTop = 3;
        public static final int StickyListHeadersListView_android_requiresFadingEdge = 20;
        public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
        public static final int StickyListHeadersListView_android_scrollbars = 6;
        public static final int StickyListHeadersListView_android_scrollingCache = 11;
        public static final int StickyListHeadersListView_android_transcriptMode = 12;
        public static final int StickyListHeadersListView_hasStickyHeaders = 21;
        public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 22;
        public static final int TwoWayAbsListView_cacheColorHint = 5;
        public static final int TwoWayAbsListView_drawSelectorOnTop = 1;
        public static final int TwoWayAbsListView_listSelector = 0;
        public static final int TwoWayAbsListView_scrollDirectionLandscape = 8;
        public static final int TwoWayAbsListView_scrollDirectionPortrait = 7;
        public static final int TwoWayAbsListView_scrollingCache = 3;
        public static final int TwoWayAbsListView_smoothScrollbar = 6;
        public static final int TwoWayAbsListView_stackFromBottom = 2;
        public static final int TwoWayAbsListView_transcriptMode = 4;
        public static final int TwoWayGridView_columnWidth = 4;
        public static final int TwoWayGridView_gravity = 0;
        public static final int TwoWayGridView_horizontalSpacing = 1;
        public static final int TwoWayGridView_numColumns = 6;
        public static final int TwoWayGridView_numRows = 7;
        public static final int TwoWayGridView_rowHeight = 5;
        public static final int TwoWayGridView_stretchMode = 3;
        public static final int TwoWayGridView_verticalSpacing = 2;
        public static final int lbBaseGridView_android_gravity = 0;
        public static final int lbBaseGridView_focusOutEnd = 2;
        public static final int lbBaseGridView_focusOutFront = 1;
        public static final int lbBaseGridView_horizontalMargin = 3;
        public static final int lbBaseGridView_verticalMargin = 4;
        public static final int lbHorizontalGridView_numberOfRows = 0;
        public static final int[] AbsHListView = {
                16843003, 16843004, 16843006, 16843009,
                16843051, 16843313, 2130771987, 2130771988
        };
        public static final int[] ButtonEx = {
                2130772018, 2130772019
        };
        public static final int[] CircleProgressBar = {
                2130771968, 2130771969, 2130771970, 2130771971,
                2130771972, 2130771973, 2130771974, 2130771975,
                2130771976
        };
        public static final int[] ExpandableHListView = {
                2130771989, 2130771990, 2130771991, 2130771992,
                2130771993, 2130771994, 2130771995, 2130771996,
                2130771997
        };
        public static final int[] HListView = {
                16842930, 16843049, 2130771981, 2130771982,
                2130771983, 2130771984, 2130771985, 2130771986
        };
        public static final int[] ProgressView = {
                2130772020, 2130772021, 2130772022, 2130772023,
                2130772024, 2130772025, 2130772026, 2130772027,
                2130772028, 2130772029, 2130772030, 2130772031,
                2130772032
        };
        public static final int[] StickyListHeadersListView = {
                16842879, 16842965, 16842966, 16842967,
                16842968, 16842969, 16842974, 16842976,
                16842987, 16843003, 16843004, 16843006,
                16843008, 16843009, 16843049, 16843050,
                16843051, 16843302, 16843457, 16843573,
                16843685, 2130772016, 2130772017
        };
        public static final int[] TwoWayAbsListView = {
                2130772000, 2130772001, 2130772002, 2130772003,
                2130772004, 2130772005, 2130772006, 2130772007,
                2130772008
        };
        public static final int[] TwoWayGridView = {
                2130771998, 2130772009, 2130772010, 2130772011,
                2130772012, 2130772013, 2130772014, 2130772015
        };
        public static final int[] lbBaseGridView = {
                16842927, 2130772033, 2130772034, 2130772035,
                2130772036
        };
        public static final int[] lbHorizontalGridView = {
                2130772037
        };
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296290;
        public static final int AppTheme = 2131296291;
        public static final int CamcorderSettingButton = 2131296328;
        public static final int CamcorderTitleButton = 2131296325;
        public static final int CustomDialogButton = 2131296285;
        public static final int CustomDialogInput = 2131296283;
        public static final int CustomDialogItemText = 2131296284;
        public static final int CustomDialogMessage = 2131296282;
        public static final int CustomDialogNegativeButton = 2131296287;
        public static final int CustomDialogPositiveButton = 2131296286;
        public static final int CustomDialogTheme = 2131296280;
        public static final int CustomDialogTitle = 2131296281;
        public static final int CustomProgressDialogMessage = 2131296289;
        public static final int CustomProgressDialogTheme = 2131296288;
        public static final int DetailsPopAnimation = 2131296329;
        public static final int DetailsPopupWindowButton = 2131296330;
        public static final int DialogLoadingNoDim = 2131296335;
        public static final int DialogSingleLine = 2131296269;
        public static final int DialogTheme = 2131296270;
        public static final int Dialog_Fullscreen = 2131296298;
        public static final int Dialog_loading = 2131296292;
        public static final int Dialog_loading_noDim = 2131296293;
        public static final int DiscoveryHotTopic = 2131296315;
        public static final int DiscoveryLabel = 2131296314;
        public static final int DiscoveryLogin = 2131296333;
        public static final int EventLabelDesc = 2131296313;
        public static final int HomeHeaderCoinStyle = 2131296311;
        public static final int HomeHeaderUserNameStyle = 2131296310;
        public static final int HomeItemButton = 2131296312;
        public static final int LginTypeIcon = 2131296305;
        public static final int LoginInput = 2131296304;
        public static final int LoginText = 2131296306;
        public static final int MenuDialogMenuButton = 2131296276;
        public static final int MenuDialogMenuItem = 2131296275;
        public static final int MenuDialogMenuList = 2131296274;
        public static final int MenuDialogPanel = 2131296273;
        public static final int NavigationRadioButton = 2131296307;
        public static final int Notitle_Fullscreen = 2131296299;
        public static final int PersonalReviewItemContent = 2131296320;
        public static final int PersonalReviewItemLabel = 2131296321;
        public static final int PersonalReviewItemUserName = 2131296318;
        public static final int PersonalReviewStyle = 2131296319;
        public static final int PersonalSettingsTextview = 2131296334;
        public static final int RecorderTitleButton = 2131296326;
        public static final int RecorderToolbarButton = 2131296327;
        public static final int SingleLine = 2131296303;
        public static final int SlidingDialogAnimation = 2131296272;
        public static final int SlidingDialogMenuButtonNegative = 2131296279;
        public static final int SlidingDialogMenuButtonPositive = 2131296278;
        public static final int SlidingDialogPanel = 2131296277;
        public static final int SlidingDialogTheme = 2131296271;
        public static final int TheNewsButton = 2131296332;
        public static final int Theme_UMDefault = 2131296265;
        public static final int Theme_UMDialog = 2131296264;
        public static final int TitlebarTitleButton = 2131296309;
        public static final int TitlebarTitleText = 2131296308;
        public static final int UploadPouoWindow = 2131296336;
        public static final int UserCountLabel = 2131296317;
        public static final int UserCountNumber = 2131296316;
        public static final int UserEditInputText = 2131296323;
        public static final int UserEditLabel = 2131296322;
        public static final int UserItemButton = 2131296324;
        public static final int binding_edittext = 2131296331;
        public static final int coinRadioButton = 2131296337;
        public static final int coin_dialog = 2131296339;
        public static final int export_video_progress_dialog = 2131296302;
        public static final int lan_DialogWindowAnim = 2131296295;
        public static final int notitleDialog = 2131296297;
        public static final int priview_dialog_animation = 2131296300;
        public static final int scrshot_dlg_style = 2131296294;
        public static final int snapshotDialogWindowAnim = 2131296296;
        public static final int style_btn_attention = 2131296341;
        public static final int style_btn_attention_1 = 2131296342;
        public static final int style_btn_invite_friends = 2131296338;
        public static final int style_look_around = 2131296340;
        public static final int toast_in_out = 2131296343;
        public static final int transparent = 2131296344;
        public static final int umeng_socialize_action_bar_item_im = 2131296257;
        public static final int umeng_socialize_action_bar_item_tv = 2131296258;
        public static final int umeng_socialize_action_bar_itemlayout = 2131296256;
        public static final int umeng_socialize_dialog_anim_fade = 2131296262;
        public static final int umeng_socialize_dialog_animations = 2131296261;
        public static final int umeng_socialize_divider = 2131296266;
        public static final int umeng_socialize_edit_padding = 2131296268;
        public static final int umeng_socialize_list_item = 2131296267;
        public static final int umeng_socialize_popup_dialog = 2131296260;
        public static final int umeng_socialize_popup_dialog_anim = 2131296259;
        public static final int umeng_socialize_shareboard_animation = 2131296263;
        public static final int video_progress_dialog = 2131296301;
    }

    public static final class string {
        public static final int about_vgo = 2131165492;
        public static final int account_null = 2131165419;
        public static final int action_settings = 2131165651;
        public static final int actionbar_activity_not_found = 2131165652;
        public static final int address = 2131165610;
        public static final int address_hint = 2131165611;
        public static final int already_attention = 2131165686;
        public static final int already_reach_end = 2131165602;
        public static final int app_name = 2131165273;
        public static final int app_version = 2131165498;
        public static final int attenting_user = 2131165687;
        public static final int attention = 2131165685;
        public static final int attention_each_other = 2131165683;
        public static final int attention_fail = 2131165688;
        public static final int attention_success = 2131165689;
        public static final int attention_to = 2131165604;
        public static final int auto_play = 2131165460;
        public static final int award_failed = 2131165696;
        public static final int award_success = 2131165695;
        public static final int binding_phone_hint = 2131165574;
        public static final int binding_phone_textView = 2131165576;
        public static final int binding_relieve_button = 2131165581;
        public static final int binding_relieve_prompt = 2131165582;
        public static final int binding_remind_textView = 2131165575;
        public static final int binding_verification_code = 2131165579;
        public static final int binding_verification_code_button = 2131165578;
        public static final int binding_verification_code_hint = 2131165580;
        public static final int binding_verification_code_textView = 2131165577;
        public static final int buy_video_failed = 2131165703;
        public static final int buy_video_success = 2131165704;
        public static final int caculating = 2131165682;
        public static final int camera_error_title = 2131165646;
        public static final int cancel = 2131165406;
        public static final int cancel_attention = 2131165690;
        public static final int cancel_attention_fail = 2131165692;
        public static final int cancel_attention_success = 2131165691;
        public static final int cancel_my_attention = 2131165684;
        public static final int cancel_share = 2131165694;
        public static final int cancelled = 2131165659;
        public static final int cannot_connect_camera = 2131165647;
        public static final int cannot_reward_self = 2131165701;
        public static final int capture_icon_by_camera = 2131165436;
        public static final int capture_icon_by_gallery = 2131165437;
        public static final int category_str_0 = 2131165464;
        public static final int category_str_1 = 2131165465;
        public static final int category_str_10 = 2131165474;
        public static final int category_str_11 = 2131165475;
        public static final int category_str_2 = 2131165466;
        public static final int category_str_3 = 2131165467;
        public static final int category_str_4 = 2131165468;
        public static final int category_str_5 = 2131165469;
        public static final int category_str_6 = 2131165470;
        public static final int category_str_7 = 2131165471;
        public static final int category_str_8 = 2131165472;
        public static final int category_str_9 = 2131165473;
        public static final int chanel = 2131165458;
        public static final int change_view = 2131165554;
        public static final int check_app_latest_version_failed = 2131165504;
        public static final int check_latest_app_version = 2131165503;
        public static final int choose_cover = 2131165394;
        public static final int choose_music_category = 2131165397;
        public static final int claen_cache = 2131165661;
        public static final int clean_cache = 2131165493;
        public static final int clear_search_record = 2131165681;
        public static final int coin = 2131165628;
        public static final int coin_manager = 2131165490;
        public static final int com_facebook_choose_friends = 2131165199;
        public static final int com_facebook_dialogloginactivity_ok_button = 2131165184;
        public static final int com_facebook_internet_permission_error_message = 2131165202;
        public static final int com_facebook_internet_permission_error_title = 2131165201;
        public static final int com_facebook_loading = 2131165270;
        public static final int com_facebook_loginview_cancel_action = 2131165190;
        public static final int com_facebook_loginview_log_in_button = 2131165186;
        public static final int com_facebook_loginview_log_out_action = 2131165189;
        public static final int com_facebook_loginview_log_out_button = 2131165185;
        public static final int com_facebook_loginview_logged_in_as = 2131165187;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131165188;
        public static final int com_facebook_logo_content_description = 2131165191;
        public static final int com_facebook_nearby = 2131165200;
        public static final int com_facebook_picker_done_button_text = 2131165198;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131165196;
        public static final int com_facebook_placepicker_subtitle_format = 2131165195;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131165197;
        public static final int com_facebook_requesterror_password_changed = 2131165205;
        public static final int com_facebook_requesterror_permissions = 2131165207;
        public static final int com_facebook_requesterror_reconnect = 2131165206;
        public static final int com_facebook_requesterror_relogin = 2131165204;
        public static final int com_facebook_requesterror_web_login = 2131165203;
        public static final int com_facebook_usersettingsfragment_log_in_button = 2131165192;
        public static final int com_facebook_usersettingsfragment_logged_in = 2131165193;
        public static final int com_facebook_usersettingsfragment_not_logged_in = 2131165194;
        public static final int commit = 2131165428;
        public static final int commit_data_failed = 2131165441;
        public static final int commiting_data = 2131165440;
        public static final int complete = 2131165431;
        public static final int complete_edit = 2131165378;
        public static final int contact = 2131165501;
        public static final int contact_friend = 2131165489;
        public static final int copy_invite_content = 2131165524;
        public static final int copy_right = 2131165499;
        public static final int delay = 2131165547;
        public static final int delete = 2131165665;
        public static final int delete_back = 2131165549;
        public static final int delete_video = 2131165678;
        public static final int delete_video_failed = 2131165673;
        public static final int delete_video_success = 2131165672;
        public static final int deleting_video = 2131165671;
        public static final int details_bt_send_out = 2131165565;
        public static final int details_er_input = 2131165564;
    }
}
