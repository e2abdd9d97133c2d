/*
 * Holds, for each named attribute set, an int array of attribute ids and one int constant per
 * attribute giving that attribute's position in the array. Values fetched for a set, for example
 * through Android's TypedArray, are read with the constant, not with the id. Every array here is
 * in ascending numeric order, so an index follows where its id sorts rather than the order of the
 * names. One id can sit in several sets at different positions, so a constant is valid only for
 * the array whose name it starts with.
 */
package flipboard.app;

public final class R$styleable
{

    /**
     * Positions 0 to 2 in AdsAttrs. Small numbers are reused by other sets below and mean nothing
     * outside their own array; for example, FLEditText_showClearButton is also 0.
     */
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int FLEditText_showClearButton = 0;
    /**
     * FLImageView indices run 0 to 4 in an order unlike the names (placeholder 0, recycle 1, fade
     * 2, align 3, clipRound 4), matching the five ascending ids in FLImageView.
     */
    public static final int FLImageView_align = 3;
    public static final int FLImageView_clipRound = 4;
    public static final int FLImageView_fade = 2;
    public static final int FLImageView_placeholder = 0;
    public static final int FLImageView_recycle = 1;
    /**
     * The eight android_ entries take positions 0 to 7 because their ids sort below the two other
     * ids at 8 and 9. text is 3 here but 9 in FLStaticTextView, so the same attribute needs the
     * constant of the set being read.
     */
    public static final int FLLabelTextView_android_gravity = 2;
    public static final int FLLabelTextView_android_shadowColor = 4;
    public static final int FLLabelTextView_android_shadowDx = 5;
    public static final int FLLabelTextView_android_shadowDy = 6;
    public static final int FLLabelTextView_android_shadowRadius = 7;
    public static final int FLLabelTextView_android_text = 3;
    public static final int FLLabelTextView_android_textColor = 1;
    public static final int FLLabelTextView_android_textSize = 0;
    /**
     * Position 9 holds the same id as FLStaticTextView_fontweight (20) and FLTextView_fontweight
     * (0), so all three read one attribute.
     */
    public static final int FLLabelTextView_fontweight = 9;
    public static final int FLLabelTextView_hideWhenEllipsizing = 8;
    /**
     * FLLinearLayout has a single entry, so 0 is its only valid index.
     */
    public static final int FLLinearLayout_maxHeight = 0;
    /**
     * FLStaticTextView has 21 entries, 0 to 20. The padding group at 4 to 8 uses the same five ids
     * as StickyListHeadersListView positions 1 to 5, and shadowColor to shadowRadius at 12 to 15
     * match FLLabelTextView positions 4 to 7.
     */
    public static final int FLStaticTextView_android_ellipsize = 2;
    public static final int FLStaticTextView_android_gravity = 3;
    public static final int FLStaticTextView_android_lineSpacingMultiplier = 16;
    public static final int FLStaticTextView_android_lines = 11;
    public static final int FLStaticTextView_android_maxLines = 10;
    public static final int FLStaticTextView_android_padding = 4;
    public static final int FLStaticTextView_android_paddingBottom = 8;
    public static final int FLStaticTextView_android_paddingLeft = 5;
    public static final int FLStaticTextView_android_paddingRight = 7;
    public static final int FLStaticTextView_android_paddingTop = 6;
    public static final int FLStaticTextView_android_shadowColor = 12;
    public static final int FLStaticTextView_android_shadowDx = 13;
    public static final int FLStaticTextView_android_shadowDy = 14;
    public static final int FLStaticTextView_android_shadowRadius = 15;
    public static final int FLStaticTextView_android_text = 9;
    public static final int FLStaticTextView_android_textColor = 1;
    public static final int FLStaticTextView_android_textSize = 0;
    public static final int FLStaticTextView_fontweight = 20;
    public static final int FLStaticTextView_justification = 19;
    public static final int FLStaticTextView_paragraphIndent = 18;
    /**
     * textAlignment, paragraphIndent and justification sit at 17 to 19, after every android_
     * entry, because their ids are larger than all android_ ids in this array.
     */
    public static final int FLStaticTextView_textAlignment = 17;
    public static final int FLTextView_fontweight = 0;
    /**
     * IconBar orders width 0, height 1, spacing 2, not in name order.
     */
    public static final int IconBar_iconHeight = 1;
    public static final int IconBar_iconSpacing = 2;
    public static final int IconBar_iconWidth = 0;
    /**
     * MapAttrs has 14 positions, 0 to 13; mapType takes 0 and the camera and ui entries follow in
     * array order.
     */
    public static final int MapAttrs_cameraBearing = 1;
    public static final int MapAttrs_cameraTargetLat = 2;
    public static final int MapAttrs_cameraTargetLng = 3;
    public static final int MapAttrs_cameraTilt = 4;
    public static final int MapAttrs_cameraZoom = 5;
    public static final int MapAttrs_mapType = 0;
    public static final int MapAttrs_uiCompass = 6;
    public static final int MapAttrs_uiRotateGestures = 7;
    public static final int MapAttrs_uiScrollGestures = 8;
    public static final int MapAttrs_uiTiltGestures = 9;
    public static final int MapAttrs_uiZoomControls = 10;
    public static final int MapAttrs_uiZoomGestures = 11;
    public static final int MapAttrs_useViewLifecycle = 12;
    public static final int MapAttrs_zOrderOnTop = 13;
    /**
     * StickyListHeadersListView uses 23 positions: 21 android_ entries at 0 to 20, then
     * hasStickyHeaders and isDrawingListUnderStickyHeader at 21 and 22, the last two ids in its
     * array.
     */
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
    /**
     * TabStripStatic positions 0 to 5 (e.g. underlineColor 0, indicatorLineMargin 5) index its six
     * ids.
     */
    public static final int TabStripStatic_bottomDividerColor = 1;
    public static final int TabStripStatic_bottomDividerWidth = 3;
    public static final int TabStripStatic_indicatorLineMargin = 5;
    public static final int TabStripStatic_itemBottomPadding = 4;
    public static final int TabStripStatic_showDividers = 2;
    public static final int TabStripStatic_underlineColor = 0;
    /**
     * Positions 0 to 4, valid only with the Theme_Helpshift array.
     */
    public static final int Theme_Helpshift_hs__actionBarTabTextStyle = 2;
    public static final int Theme_Helpshift_hs__actionbarCompatItemBaseStyle = 1;
    public static final int Theme_Helpshift_hs__actionbarCompatProgressIndicatorStyle = 4;
    public static final int Theme_Helpshift_hs__actionbarCompatTitleStyle = 0;
    public static final int Theme_Helpshift_hs__selectableItemBackground = 3;
    /**
     * WalletFragmentOptions (4 entries) and WalletFragmentStyle (11 entries, 0 to 10) are separate
     * sets, so theme 0 and buyButtonHeight 0 point into different arrays.
     */
    public static final int WalletFragmentOptions_environment = 1;
    public static final int WalletFragmentOptions_fragmentMode = 3;
    public static final int WalletFragmentOptions_fragmentStyle = 2;
    public static final int WalletFragmentOptions_theme = 0;
    public static final int WalletFragmentStyle_buyButtonAppearance = 3;
    public static final int WalletFragmentStyle_buyButtonHeight = 0;
    public static final int WalletFragmentStyle_buyButtonText = 2;
    public static final int WalletFragmentStyle_buyButtonWidth = 1;
    public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;
    public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
    public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;
    public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
    public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;
    public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
    public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
    /**
     * Each com_facebook_ set restarts at 0: friend_picker_fragment has one entry, login_view four,
     * picker_fragment seven, place_picker_fragment four and profile_picture_view two.
     */
    public static final int com_facebook_friend_picker_fragment_multi_select = 0;
    public static final int com_facebook_login_view_confirm_logout = 0;
    public static final int com_facebook_login_view_fetch_user_info = 1;
    public static final int com_facebook_login_view_login_text = 2;
    public static final int com_facebook_login_view_logout_text = 3;
    /**
     * done_button_background is 6, the last position among com_facebook_picker_fragment's seven
     * ids.
     */
    public static final int com_facebook_picker_fragment_done_button_background = 6;
    public static final int com_facebook_picker_fragment_done_button_text = 4;
    public static final int com_facebook_picker_fragment_extra_fields = 1;
    public static final int com_facebook_picker_fragment_show_pictures = 0;
    public static final int com_facebook_picker_fragment_show_title_bar = 2;
    public static final int com_facebook_picker_fragment_title_bar_background = 5;
    public static final int com_facebook_picker_fragment_title_text = 3;
    public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
    public static final int com_facebook_place_picker_fragment_results_limit = 1;
    public static final int com_facebook_place_picker_fragment_search_text = 2;
    public static final int com_facebook_place_picker_fragment_show_search_box = 3;
    public static final int com_facebook_profile_picture_view_is_cropped = 1;
    public static final int com_facebook_profile_picture_view_preset_size = 0;
    /**
     * Each array lists one set's attribute ids in ascending order, and its length equals the
     * number of constants with its prefix; AdsAttrs has three ids for the three AdsAttrs_
     * constants.
     */
    public static final int AdsAttrs[] = {
        0x7f010002, 0x7f010003, 0x7f010004
    };
    public static final int FLEditText[] = {
        0x7f010005
    };
    public static final int FLImageView[] = {
        0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a
    };
    /**
     * Ten ids: eight for the android_ constants at 0 to 7, then hideWhenEllipsizing at 8 and
     * fontweight at 9.
     */
    public static final int FLLabelTextView[] = {
        0x1010095, 0x1010098, 0x10100af, 0x101014f, 0x1010161, 0x1010162, 0x1010163, 
        0x1010164, 0x7f01000b, 0x7f01000f
    };
    public static final int FLLinearLayout[] = {
        0x7f01000c
    };
    /**
     * 21 ids indexed by FLStaticTextView_ constants 0 to 20; the last one also appears in
     * FLLabelTextView and FLTextView.
     */
    public static final int FLStaticTextView[] = {
        0x1010095, 0x1010098, 0x10100ab, 0x10100af, 0x10100d5, 0x10100d6, 0x10100d7, 
        0x10100d8, 0x10100d9, 0x101014f, 0x1010153, 0x1010154, 0x1010161, 0x1010162, 
        0x1010163, 0x1010164, 0x1010218, 0x7f010001, 0x7f01000d, 0x7f01000e, 
        0x7f01000f
    };
    /**
     * A single id, shared with the fontweight positions of FLLabelTextView and FLStaticTextView.
     */
    public static final int FLTextView[] = {
        0x7f01000f
    };
    public static final int IconBar[] = {
        0x7f010010, 0x7f010011, 0x7f010012
    };
    /**
     * 14 ids for MapAttrs_ constants 0 to 13.
     */
    public static final int MapAttrs[] = {
        0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 
        0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 
        0x7f01001f, 0x7f010020
    };
    /**
     * 23 ids; positions 1 to 5 repeat FLStaticTextView's padding ids in the same order.
     */
    public static final int StickyListHeadersListView[] = {
        0x101007f, 0x10100d5, 0x10100d6, 0x10100d7, 0x10100d8, 0x10100d9, 0x10100de, 
        0x10100e0, 0x10100eb, 0x10100fb, 0x10100fc, 0x10100fe, 0x1010100, 0x1010101, 
        0x1010129, 0x101012a, 0x101012b, 0x1010226, 0x10102c1, 0x1010335, 0x10103a5, 
        0x7f010021, 0x7f010022
    };
    public static final int TabStripStatic[] = {
        0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028
    };
    public static final int Theme_Helpshift[] = {
        0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d
    };
    public static final int WalletFragmentOptions[] = {
        0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031
    };
    /**
     * 11 ids for WalletFragmentStyle_ constants 0 to 10.
     */
    public static final int WalletFragmentStyle[] = {
        0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038, 
        0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c
    };
    public static final int com_facebook_friend_picker_fragment[] = {
        0x7f01003d
    };
    public static final int com_facebook_login_view[] = {
        0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041
    };
    public static final int com_facebook_picker_fragment[] = {
        0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047, 
        0x7f010048
    };
    public static final int com_facebook_place_picker_fragment[] = {
        0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c
    };
    /**
     * Two ids: preset_size at 0 and is_cropped at 1.
     */
    public static final int com_facebook_profile_picture_view[] = {
        0x7f01004d, 0x7f01004e
    };

}
