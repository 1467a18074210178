package cn.calrario.teacher;

public final class R {
    public static final class style {
        public static final int ModifyStyledIndicators = 2131230744;

        public static final int ModifyCustomTabPageIndicator_Text = 2131230746;

        public static final int ModifyCustomTabPageIndicator = 2131230745;

        public static final int horizontal_slide = 2131230761;

        public static final int MyAlertDialog = 2131230764;
        public static final int AnimTop2 = 2131230757;

        public static final int MyDialogStyleTop = 2131230766;

        public static final int Anim_style = 2131230759;
        public static final int theme_dialog = 2131230739;
        public static final int loading_dialog = 2131230738;
        public static final int Anim_style2 = 2131230760;
        public static final int MyDialogStyleBottom = 2131230765;
        public static final int nornal_style = 2131230762;

        public static final int ACPLDialog = 2131230770;
        public static final int AnimBottom = 2131230727;
        public static final int AnimFade = 2131230754;
        public static final int AnimFade2 = 2131230755;
        public static final int AnimHead = 2131230758;
        public static final int AnimTop = 2131230756;
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int Button = 2131230748;
        public static final int CustomTabPageIndicator = 2131230742;
        public static final int CustomTabPageIndicator_Text = 2131230743;
        public static final int DefaultTheme = 2131230749;
        public static final int DefaultTheme1 = 2131230747;
        public static final int HeadScale = 2131230767;
        public static final int MyDialogStyle = 2131230763;
        public static final int StyledIndicators = 2131230741;
        public static final int TextAppearance_TabPageIndicator = 2131230725;
        public static final int Theme_LoginActivity = 2131230784;
        public static final int Theme_PageIndicatorDefaults = 2131230722;
        public static final int Theme_SplashActivity = 2131230750;
        public static final int Theme_UMDefault = 2131230780;
        public static final int Theme_UMDialog = 2131230779;
        public static final int Widget = 2131230723;
        public static final int Widget_IconPageIndicator = 2131230726;
        public static final int Widget_TabPageIndicator = 2131230724;
        public static final int bottom_line_edit_text_style = 2131230769;
        public static final int chat_content_date_style = 2131230751;
        public static final int chat_text_date_style = 2131230753;
        public static final int chat_text_name_style = 2131230752;
        public static final int devide_line_eee = 2131230768;
        public static final int popwin_anim_style = 2131230728;
        public static final int radioButton = 2131230729;
        public static final int radioButton_radio_button_find = 2131230732;
        public static final int radioButton_radio_button_home = 2131230730;
        public static final int radioButton_radio_button_list = 2131230733;
        public static final int radioButton_radio_button_message = 2131230731;
        public static final int radioButton_radio_button_user = 2131230734;
        public static final int switch_button = 2131230735;
        public static final int switch_button_left = 2131230736;
        public static final int switch_button_right = 2131230737;
        public static final int tButton = 2131230740;
        public static final int umeng_socialize_action_bar_item_im = 2131230772;
        public static final int umeng_socialize_action_bar_item_tv = 2131230773;
        public static final int umeng_socialize_action_bar_itemlayout = 2131230771;
        public static final int umeng_socialize_dialog_anim_fade = 2131230777;
        public static final int umeng_socialize_dialog_animations = 2131230776;
        public static final int umeng_socialize_divider = 2131230781;
        public static final int umeng_socialize_edit_padding = 2131230783;
        public static final int umeng_socialize_list_item = 2131230782;
        public static final int umeng_socialize_popup_dialog = 2131230775;
        public static final int umeng_socialize_popup_dialog_anim = 2131230774;
        public static final int umeng_socialize_shareboard_animation = 2131230778;
    }

    public static final class styleable {
        public static final int[] CirclePageIndicator = {
                android.R.attr.orientation,
                android.R.attr.background,
                2130772016,
                2130772018,
                2130772020,
                2130772021,
                2130772022,
                2130772023,
                2130772024
        };
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;

        public static final int CirclePageIndicator_strokeWidth = 3;

        public static final int[] LinePageIndicator = {
                android.R.attr.background,
                2130772016,
                2130772017,
                2130772018,
                2130772019,
                2130772025,
                2130772026
        };
        public static final int LinePageIndicator_centered = 1;
        public static final int LinePageIndicator_gapWidth = 6;
        public static final int LinePageIndicator_lineWidth = 5;
        public static final int LinePageIndicator_selectedColor = 2;
        public static final int LinePageIndicator_strokeWidth = 3;
        public static final int LinePageIndicator_unselectedColor = 4;
        public static final int LinePageIndicator_android_background = 0;

        public static final int[] TitlePageIndicator = {
                android.R.attr.textSize,
                android.R.attr.textColor,
                android.R.attr.background,
                2130772017,
                2130772027,
                2130772028,
                2130772029,
                2130772030,
                2130772031,
                2130772032,
                2130772033,
                2130772034,
                2130772035,
                2130772036,
                2130772037
        };
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_clipPadding = 4;
        public static final int TitlePageIndicator_footerColor = 5;
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        public static final int TitlePageIndicator_footerLineHeight = 6;
        public static final int TitlePageIndicator_footerPadding = 10;
        public static final int TitlePageIndicator_linePosition = 11;
        public static final int TitlePageIndicator_selectedBold = 12;
        public static final int TitlePageIndicator_selectedColor = 3;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;

        public static final int[] UnderlinePageIndicator = {
                android.R.attr.background,
                2130772017,
                2130772038,
                2130772039,
                2130772040
        };
        public static final int UnderlinePageIndicator_fadeDelay = 3;
        public static final int UnderlinePageIndicator_fadeLength = 4;
        public static final int UnderlinePageIndicator_fades = 2;
        public static final int UnderlinePageIndicator_selectedColor = 1;
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int[] ViewPagerIndicator = {
                2130772010,
                2130772011,
                2130772012,
                2130772013,
                2130772014,
                2130772015
        };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        public static final int[] SwitchButton = {
                2130771968,
                2130771969,
                2130771970,
                2130771971,
                2130771972,
                2130771973,
                2130771974,
                2130771975,
                2130771976,
                2130771977,
                2130771978,
                2130771979,
                2130771980,
                2130771981,
                2130771982,
                2130771983,
                2130771984,
                2130771985,
                2130771986,
                2130771987,
                2130771988
        };
        public static final int SwitchButton_onDrawable = 0;
        public static final int SwitchButton_offDrawable = 1;
        public static final int SwitchButton_thumbDrawable = 2;
        public static final int SwitchButton_thumb_margin = 3;
        public static final int SwitchButton_thumb_marginTop = 4;
        public static final int SwitchButton_thumb_marginBottom = 5;
        public static final int SwitchButton_thumb_marginLeft = 6;
        public static final int SwitchButton_thumb_marginRight = 7;

        public static final int SwitchButton_thumb_width = 8;

        public static final int SwitchButton_thumb_height = 9;

        public static final int SwitchButton_onColor = 10;
        public static final int SwitchButton_offColor = 11;
        public static final int SwitchButton_thumbColor = 12;

        public static final int SwitchButton_thumbPressedColor = 13;

        public static final int SwitchButton_animationVelocity = 14;
        public static final int SwitchButton_radiuss = 15;
        public static final int SwitchButton_measureFactor = 16;

        public static final int SwitchButton_insetLeft = 17;

        public static final int SwitchButton_insetRight = 18;

        public static final int SwitchButton_insetTop = 19;

        public static final int SwitchButton_insetBottom = 20;

        public static final int[] WheelView = {
                2130771999,
                2130772000,
                2130772001,
                2130772002,
                2130772003,
                2130772004,
                2130772005,
                2130772006,
                2130772007,
                2130772008,
                2130772009
        };

        public static final int CircleImageView_border_width = 0;

        public static final int CircleImageView_border_color = 1;

        public static final int WheelView_itemNumber = 5;
        public static final int WheelView_lineColor = 6;

        public static final int WheelView_noEmpty = 9;

        public static final int WheelView_lineHeight = 7;

        public static final int WheelView_maskHight = 8;
        public static final int WheelView_normalTextColor = 0;

        public static final int WheelView_normalTextSize = 1;
        public static final int WheelView_selectedTextColor = 2;
        public static final int WheelView_selectedTextSize = 3;
        public static final int WheelView_unitHight = 4;

        public static final int WheelView_isEnable = 10;

        public static final int[] CircleImageView = {2130771989, 2130771990};
        public static final int[] EaseChatExtendMenu = {2130772058};
        public static final int[] EaseChatMessageList = {2130772041, 2130772042, 2130772043, 2130772044};
        public static final int[] EaseContactList = {2130772051, 2130772052, 2130772053, 2130772054, 2130772055};
        public static final int[] EaseConversationList = {2130772045, 2130772046, 2130772047, 2130772048, 2130772049,
                2130772050};
        public static final int[] EaseEmojiconMenu = {2130772056, 2130772057};
        public static final int[] EaseImageView = {2130772066, 2130772067, 2130772068, 2130772069, 2130772070,
                2130772071};
        public static final int[] EaseSwitchButton = {2130772063, 2130772064, 2130772065};
        public static final int[] EaseTitleBar = {2130772059, 2130772060, 2130772061, 2130772062};
        public static final int[] NiceSpinner = {2130771991, 2130771992, 2130771993, 2130771994};
        public static final int[] RatioLayout = {2130771998};
        public static final int[] UserSetting = {2130771995, 2130771996, 2130771997};

        public static final int EaseChatExtendMenu_numColumns = 0;
        public static final int EaseChatMessageList_msgListMyBubbleBackground = 0;
        public static final int EaseChatMessageList_msgListOtherBubbleBackground = 1;
        public static final int EaseChatMessageList_msgListShowUserAvatar = 2;
        public static final int EaseChatMessageList_msgListShowUserNick = 3;
        public static final int EaseContactList_ctsListInitialLetterBg = 3;
        public static final int EaseContactList_ctsListInitialLetterColor = 4;
        public static final int EaseContactList_ctsListPrimaryTextColor = 0;
        public static final int EaseContactList_ctsListPrimaryTextSize = 1;
        public static final int EaseContactList_ctsListShowSiderBar = 2;
        public static final int EaseConversationList_cvsListPrimaryTextColor = 0;
        public static final int EaseConversationList_cvsListPrimaryTextSize = 3;
        public static final int EaseConversationList_cvsListSecondaryTextColor = 1;
        public static final int EaseConversationList_cvsListSecondaryTextSize = 4;
        public static final int EaseConversationList_cvsListTimeTextColor = 2;
        public static final int EaseConversationList_cvsListTimeTextSize = 5;
        public static final int EaseEmojiconMenu_bigEmojiconRows = 0;
        public static final int EaseEmojiconMenu_emojiconColumns = 1;
        public static final int EaseImageView_ease_border_color = 0;
        public static final int EaseImageView_ease_border_width = 1;
        public static final int EaseImageView_ease_press_alpha = 2;
        public static final int EaseImageView_ease_press_color = 3;
        public static final int EaseImageView_ease_radius = 4;
        public static final int EaseImageView_ease_shape_type = 5;
        public static final int EaseSwitchButton_switchCloseImage = 1;
        public static final int EaseSwitchButton_switchOpenImage = 0;
        public static final int EaseSwitchButton_switchStatus = 2;
        public static final int EaseTitleBar_titleBarBackground = 3;
        public static final int EaseTitleBar_titleBarLeftImage = 1;
        public static final int EaseTitleBar_titleBarRightImage = 2;
        public static final int EaseTitleBar_titleBarTitle = 0;
        public static final int NiceSpinner_arrowTint = 0;
        public static final int NiceSpinner_backgroundSelector = 2;
        public static final int NiceSpinner_hideArrow = 1;
        public static final int NiceSpinner_textTint = 3;
        public static final int RatioLayout_ratio = 0;
        public static final int UserSetting_icon = 0;
        public static final int UserSetting_title = 1;
        public static final int UserSetting_visibility = 2;
    }
}
