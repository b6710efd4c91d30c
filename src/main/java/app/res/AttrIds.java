/*
 * Declares a fixed table of named int constants and nothing else: it has no methods, no mutable
 * state and no references to other code. Each value is a compile-time constant, so Java copies it
 * into every class that reads it when that class compiles, and a changed value only reaches such a
 * class after it is recompiled. Values rise strictly in declaration order, from 2130968578 up to
 * 2130969739, so no two names share a value.
 */
package app.res;

/**
 * Being final, the class cannot be subclassed. With no declared constructor, Java still supplies a
 * public no-argument one, but an instance would carry no data because every member is static.
 */
public final class AttrIds {
    /**
     * Starts a run of 34 consecutive values that ends at actionProviderClass. 2130968611 −
     * 2130968578 = 33 steps of one across 34 names, so inside this run each value is its
     * predecessor's plus one.
     */
    public static final int actionBarDivider = 2130968578;

    public static final int actionBarItemBackground = 2130968579;

    public static final int actionBarPopupTheme = 2130968580;

    public static final int actionBarSize = 2130968581;

    public static final int actionBarSplitStyle = 2130968582;

    public static final int actionBarStyle = 2130968583;

    public static final int actionBarTabBarStyle = 2130968584;

    public static final int actionBarTabStyle = 2130968585;

    public static final int actionBarTabTextStyle = 2130968586;

    public static final int actionBarTheme = 2130968587;

    public static final int actionBarWidgetTheme = 2130968588;

    public static final int actionButtonStyle = 2130968589;

    public static final int actionDropDownStyle = 2130968590;

    public static final int actionLayout = 2130968591;

    public static final int actionMenuTextAppearance = 2130968592;

    public static final int actionMenuTextColor = 2130968593;

    public static final int actionModeBackground = 2130968594;

    public static final int actionModeCloseButtonStyle = 2130968595;

    public static final int actionModeCloseContentDescription = 2130968596;

    public static final int actionModeCloseDrawable = 2130968597;

    public static final int actionModeCopyDrawable = 2130968598;

    public static final int actionModeCutDrawable = 2130968599;

    public static final int actionModeFindDrawable = 2130968600;

    public static final int actionModePasteDrawable = 2130968601;

    public static final int actionModePopupWindowStyle = 2130968602;

    public static final int actionModeSelectAllDrawable = 2130968603;

    public static final int actionModeShareDrawable = 2130968604;

    public static final int actionModeSplitBackground = 2130968605;

    public static final int actionModeStyle = 2130968606;

    public static final int actionModeTheme = 2130968607;

    public static final int actionModeWebSearchDrawable = 2130968608;

    public static final int actionOverflowButtonStyle = 2130968609;

    public static final int actionOverflowMenuStyle = 2130968610;

    public static final int actionProviderClass = 2130968611;

    /**
     * The run breaks here: 2130968613 follows 2130968611 and skips 2130968612. Code must therefore
     * never derive one id from a neighbour by adding or subtracting a fixed offset; only the
     * declared name gives the right value.
     */
    public static final int actionViewClass = 2130968613;

    public static final int activityChooserViewStyle = 2130968614;

    /**
     * This value sits 3 above activityChooserViewStyle (2130968617 − 2130968614), another gap
     * between neighbours.
     */
    public static final int alertDialogButtonGroupStyle = 2130968617;

    public static final int alertDialogCenterButtons = 2130968618;

    public static final int alertDialogStyle = 2130968619;

    public static final int alertDialogTheme = 2130968620;

    public static final int allowStacking = 2130968621;

    public static final int alphabeticModifiers = 2130968623;

    /**
     * Here the step widens to 9 (2130968632 − 2130968623). Gaps grow and shrink with no pattern
     * that the code itself expresses.
     */
    public static final int arrowHeadLength = 2130968632;

    public static final int arrowShaftLength = 2130968633;

    public static final int autoCompleteTextViewStyle = 2130968636;

    public static final int autoSizeMaxTextSize = 2130968637;

    public static final int autoSizeMinTextSize = 2130968638;

    public static final int autoSizePresetSizes = 2130968639;

    public static final int autoSizeStepGranularity = 2130968640;

    public static final int autoSizeTextType = 2130968641;

    /**
     * Like every field here, it is public, static and final: any class can read it, but none can
     * assign it.
     */
    public static final int background = 2130968644;

    public static final int backgroundSplit = 2130968651;

    public static final int backgroundStacked = 2130968652;

    public static final int backgroundTint = 2130968653;

    public static final int backgroundTintMode = 2130968654;

    public static final int barLength = 2130968661;

    public static final int borderlessButtonStyle = 2130968682;

    /**
     * Starts nine consecutive values, 2130968701 through 2130968709. buttonStyle then skips
     * 2130968710 and lands on 2130968711.
     */
    public static final int buttonBarButtonStyle = 2130968701;

    public static final int buttonBarNegativeButtonStyle = 2130968702;

    public static final int buttonBarNeutralButtonStyle = 2130968703;

    public static final int buttonBarPositiveButtonStyle = 2130968704;

    public static final int buttonBarStyle = 2130968705;

    public static final int buttonCompat = 2130968706;

    public static final int buttonGravity = 2130968707;

    public static final int buttonIconDimen = 2130968708;

    public static final int buttonPanelSideLayout = 2130968709;

    public static final int buttonStyle = 2130968711;

    public static final int buttonStyleSmall = 2130968712;

    public static final int buttonTint = 2130968713;

    public static final int buttonTintMode = 2130968714;

    /**
     * Values 2130968735 to 2130968738 run consecutively across these four names.
     * checkedTextViewStyle then jumps by 10, to 2130968748.
     */
    public static final int checkMarkCompat = 2130968735;

    public static final int checkMarkTint = 2130968736;

    public static final int checkMarkTintMode = 2130968737;

    public static final int checkboxStyle = 2130968738;

    public static final int checkedTextViewStyle = 2130968748;

    public static final int closeIcon = 2130968783;

    public static final int closeItemLayout = 2130968790;

    public static final int collapseContentDescription = 2130968791;

    public static final int collapseIcon = 2130968792;

    /**
     * As static final ints, these values are constant expressions, so they can serve directly as
     * case labels in a switch. Two such labels could never clash, because no value repeats.
     */
    public static final int color = 2130968802;

    public static final int colorAccent = 2130968803;

    public static final int colorBackgroundFloating = 2130968804;

    public static final int colorButtonNormal = 2130968805;

    public static final int colorControlActivated = 2130968807;

    public static final int colorControlHighlight = 2130968808;

    public static final int colorControlNormal = 2130968809;

    public static final int colorError = 2130968810;

    public static final int colorPrimary = 2130968827;

    public static final int colorPrimaryDark = 2130968829;

    public static final int colorSwitchThumbNormal = 2130968840;

    public static final int commitIcon = 2130968843;

    /**
     * Begins a run of seven consecutive values, 2130968852 through 2130968858, which ends at
     * contentInsetStartWithNavigation.
     */
    public static final int contentDescription = 2130968852;

    public static final int contentInsetEnd = 2130968853;

    public static final int contentInsetEndWithActions = 2130968854;

    public static final int contentInsetLeft = 2130968855;

    public static final int contentInsetRight = 2130968856;

    public static final int contentInsetStart = 2130968857;

    public static final int contentInsetStartWithNavigation = 2130968858;

    public static final int controlBackground = 2130968868;

    public static final int customNavigationLayout = 2130968897;

    public static final int defaultQueryHint = 2130968906;

    public static final int dialogCornerRadius = 2130968912;

    public static final int dialogPreferredPadding = 2130968913;

    public static final int dialogTheme = 2130968914;

    public static final int displayOptions = 2130968915;

    public static final int divider = 2130968916;

    public static final int dividerHorizontal = 2130968918;

    public static final int dividerPadding = 2130968921;

    public static final int dividerVertical = 2130968923;

    /**
     * Opens ten consecutive values through drawerArrowStyle: 2130968937 − 2130968928 = 9 steps for
     * 10 names.
     */
    public static final int drawableBottomCompat = 2130968928;

    public static final int drawableEndCompat = 2130968929;

    public static final int drawableLeftCompat = 2130968930;

    public static final int drawableRightCompat = 2130968931;

    public static final int drawableSize = 2130968932;

    public static final int drawableStartCompat = 2130968933;

    public static final int drawableTint = 2130968934;

    public static final int drawableTintMode = 2130968935;

    public static final int drawableTopCompat = 2130968936;

    public static final int drawerArrowStyle = 2130968937;

    public static final int dropDownListViewStyle = 2130968940;

    public static final int dropdownListPreferredItemHeight = 2130968941;

    public static final int editTextBackground = 2130968944;

    public static final int editTextColor = 2130968945;

    public static final int editTextStyle = 2130968946;

    public static final int elevation = 2130968947;

    public static final int emojiCompatEnabled = 2130968951;

    public static final int expandActivityOverflowButtonDrawable = 2130968969;

    public static final int firstBaselineToTopHeight = 2130968999;

    public static final int fontFamily = 2130969030;

    public static final int fontVariationSettings = 2130969039;

    public static final int gapBetweenBars = 2130969044;

    public static final int goIcon = 2130969046;

    public static final int height = 2130969051;

    public static final int hideOnContentScroll = 2130969058;

    public static final int homeAsUpIndicator = 2130969066;

    public static final int homeLayout = 2130969067;

    public static final int icon = 2130969071;

    public static final int iconTint = 2130969077;

    public static final int iconTintMode = 2130969078;

    public static final int iconifiedByDefault = 2130969079;

    public static final int imageButtonStyle = 2130969084;

    public static final int indeterminateProgressStyle = 2130969090;

    public static final int initialActivityCount = 2130969096;

    public static final int isLightTheme = 2130969098;

    public static final int itemPadding = 2130969111;

    public static final int lastBaselineToBottomHeight = 2130969138;

    public static final int layout = 2130969140;

    /**
     * At 76 (2130969216 − 2130969140), this is the widest step between neighbouring values
     * anywhere in the table.
     */
    public static final int lineHeight = 2130969216;

    /**
     * Opens a run of 16 consecutive values through logo: 2130969234 − 2130969219 = 15 steps for 16
     * names.
     */
    public static final int listChoiceBackgroundIndicator = 2130969219;

    public static final int listChoiceIndicatorMultipleAnimated = 2130969220;

    public static final int listChoiceIndicatorSingleAnimated = 2130969221;

    public static final int listDividerAlertDialog = 2130969222;

    public static final int listItemLayout = 2130969223;

    public static final int listLayout = 2130969224;

    public static final int listMenuViewStyle = 2130969225;

    public static final int listPopupWindowStyle = 2130969226;

    public static final int listPreferredItemHeight = 2130969227;

    public static final int listPreferredItemHeightLarge = 2130969228;

    public static final int listPreferredItemHeightSmall = 2130969229;

    public static final int listPreferredItemPaddingEnd = 2130969230;

    public static final int listPreferredItemPaddingLeft = 2130969231;

    public static final int listPreferredItemPaddingRight = 2130969232;

    public static final int listPreferredItemPaddingStart = 2130969233;

    public static final int logo = 2130969234;

    /**
     * Follows logo by 2 (2130969236 − 2130969234), which ends that consecutive run.
     */
    public static final int logoDescription = 2130969236;

    /**
     * Comes 61 above logoDescription (2130969297 − 2130969236). This is the second widest step in
     * the table, after the 76 at lineHeight.
     */
    public static final int maxButtonHeight = 2130969297;

    public static final int measureWithLargestChild = 2130969304;

    public static final int menu = 2130969305;

    /**
     * Jumps by 43 from menu (2130969348 − 2130969305). The next two names then continue
     * consecutively up to 2130969350.
     */
    public static final int multiChoiceItemLayout = 2130969348;

    public static final int navigationContentDescription = 2130969349;

    public static final int navigationIcon = 2130969350;

    public static final int navigationMode = 2130969352;

    public static final int numericModifiers = 2130969359;

    public static final int overlapAnchor = 2130969367;

    public static final int paddingBottomNoButtons = 2130969369;

    public static final int paddingEnd = 2130969371;

    public static final int paddingStart = 2130969374;

    public static final int paddingTopNoTitle = 2130969375;

    public static final int panelBackground = 2130969377;

    public static final int panelMenuListTheme = 2130969378;

    public static final int panelMenuListWidth = 2130969379;

    public static final int popupMenuStyle = 2130969402;

    public static final int popupTheme = 2130969403;

    public static final int popupWindowStyle = 2130969404;

    public static final int preserveIconSpacing = 2130969408;

    public static final int progressBarPadding = 2130969410;

    public static final int progressBarStyle = 2130969411;

    public static final int queryBackground = 2130969415;

    public static final int queryHint = 2130969416;

    public static final int radioButtonStyle = 2130969418;

    public static final int ratingBarStyle = 2130969420;

    public static final int ratingBarStyleIndicator = 2130969421;

    public static final int ratingBarStyleSmall = 2130969422;

    public static final int searchHintIcon = 2130969450;

    public static final int searchIcon = 2130969451;

    public static final int searchViewStyle = 2130969452;

    public static final int seekBarStyle = 2130969453;

    public static final int selectableItemBackground = 2130969454;

    public static final int selectableItemBackgroundBorderless = 2130969455;

    public static final int showAsAction = 2130969466;

    public static final int showDividers = 2130969468;

    public static final int showText = 2130969471;

    public static final int showTitle = 2130969472;

    public static final int singleChoiceItemLayout = 2130969486;

    public static final int spinBars = 2130969495;

    public static final int spinnerDropDownItemStyle = 2130969496;

    public static final int spinnerStyle = 2130969497;

    public static final int splitTrack = 2130969498;

    public static final int srcCompat = 2130969504;

    /**
     * This is the only name in the table that uses underscores rather than camel case. It must be
     * referenced exactly as spelled, because any name change breaks every reference to it.
     */
    public static final int state_above_anchor = 2130969512;

    public static final int subMenuArrow = 2130969523;

    public static final int submitBackground = 2130969528;

    public static final int subtitle = 2130969529;

    public static final int subtitleTextAppearance = 2130969531;

    public static final int subtitleTextColor = 2130969532;

    public static final int subtitleTextStyle = 2130969533;

    public static final int suggestionRowLayout = 2130969537;

    public static final int switchMinWidth = 2130969539;

    public static final int switchPadding = 2130969540;

    public static final int switchStyle = 2130969541;

    public static final int switchTextAppearance = 2130969542;

    /**
     * After switchTextAppearance at 2130969542, the step here is 33, and
     * textAppearanceLargePopupMenu below jumps another 23, to 2130969598.
     */
    public static final int textAllCaps = 2130969575;

    public static final int textAppearanceLargePopupMenu = 2130969598;

    public static final int textAppearanceListItem = 2130969600;

    public static final int textAppearanceListItemSecondary = 2130969601;

    public static final int textAppearanceListItemSmall = 2130969602;

    public static final int textAppearancePopupMenuHeader = 2130969604;

    public static final int textAppearanceSearchResultSubtitle = 2130969605;

    public static final int textAppearanceSearchResultTitle = 2130969606;

    public static final int textAppearanceSmallPopupMenu = 2130969607;

    public static final int textColorAlertDialogListItem = 2130969618;

    public static final int textColorSearchUrl = 2130969619;

    public static final int textLocale = 2130969630;

    public static final int theme = 2130969640;

    public static final int thickness = 2130969642;

    public static final int thumbTextPadding = 2130969648;

    public static final int thumbTint = 2130969649;

    public static final int thumbTintMode = 2130969650;

    public static final int tickMark = 2130969654;

    public static final int tickMarkTint = 2130969655;

    public static final int tickMarkTintMode = 2130969656;

    public static final int tint = 2130969659;

    public static final int tintMode = 2130969660;

    public static final int title = 2130969661;

    public static final int titleMargin = 2130969665;

    public static final int titleMarginBottom = 2130969666;

    public static final int titleMarginEnd = 2130969667;

    public static final int titleMarginStart = 2130969668;

    public static final int titleMarginTop = 2130969669;

    /**
     * Differs from titleMargin only by a trailing s, yet holds a different value (2130969670
     * against 2130969665). The two names are not interchangeable.
     */
    public static final int titleMargins = 2130969670;

    public static final int titleTextAppearance = 2130969672;

    public static final int titleTextColor = 2130969673;

    public static final int titleTextStyle = 2130969674;

    public static final int toolbarNavigationButtonStyle = 2130969676;

    public static final int toolbarStyle = 2130969677;

    public static final int tooltipForegroundColor = 2130969679;

    public static final int tooltipFrameBackground = 2130969680;

    public static final int tooltipText = 2130969682;

    public static final int track = 2130969688;

    public static final int trackTint = 2130969695;

    public static final int trackTintMode = 2130969696;

    public static final int viewInflaterClass = 2130969716;

    public static final int voiceIcon = 2130969722;

    /**
     * Opens the closing run of ten consecutive values, 2130969730 through 2130969739; the last of
     * these is the table's maximum.
     */
    public static final int windowActionBar = 2130969730;

    public static final int windowActionBarOverlay = 2130969731;

    public static final int windowActionModeOverlay = 2130969732;

    public static final int windowFixedHeightMajor = 2130969733;

    public static final int windowFixedHeightMinor = 2130969734;

    public static final int windowFixedWidthMajor = 2130969735;

    public static final int windowFixedWidthMinor = 2130969736;

    public static final int windowMinWidthMajor = 2130969737;

    public static final int windowMinWidthMinor = 2130969738;

    /**
     * The largest value here, 2130969739, still sits 16513908 below Integer.MAX_VALUE
     * (2147483647). So every constant fits a signed int and stays positive.
     */
    public static final int windowNoTitle = 2130969739;
}
