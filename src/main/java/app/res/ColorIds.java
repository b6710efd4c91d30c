/*
 * Declares a second table of named int constants, with no methods and no state. Every value is a
 * compile-time constant, copied into each class that reads it when that class compiles. Values
 * rise strictly in declaration order from 2131099648 to 2131100268. Even the smallest of them is
 * above the largest value in AttrIds (2130969739), so the two tables share no value.
 */
package app.res;

/**
 * Final and all-static like AttrIds, so it holds no per-instance data. Java still supplies an
 * implicit public no-argument constructor.
 */
public final class ColorIds {
    /**
     * Starts a run of 27 consecutive values that ends at accent_material_light: 2131099674 −
     * 2131099648 = 26 steps for 27 names.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099648;

    public static final int abc_background_cache_hint_selector_material_light = 2131099649;

    public static final int abc_btn_colored_borderless_text_material = 2131099650;

    public static final int abc_btn_colored_text_material = 2131099651;

    public static final int abc_color_highlight_material = 2131099652;

    public static final int abc_decor_view_status_guard = 2131099653;

    public static final int abc_decor_view_status_guard_light = 2131099654;

    public static final int abc_hint_foreground_material_dark = 2131099655;

    public static final int abc_hint_foreground_material_light = 2131099656;

    public static final int abc_primary_text_disable_only_material_dark = 2131099657;

    public static final int abc_primary_text_disable_only_material_light = 2131099658;

    public static final int abc_primary_text_material_dark = 2131099659;

    public static final int abc_primary_text_material_light = 2131099660;

    public static final int abc_search_url_text = 2131099661;

    public static final int abc_search_url_text_normal = 2131099662;

    public static final int abc_search_url_text_pressed = 2131099663;

    public static final int abc_search_url_text_selected = 2131099664;

    public static final int abc_secondary_text_material_dark = 2131099665;

    public static final int abc_secondary_text_material_light = 2131099666;

    public static final int abc_tint_btn_checkable = 2131099667;

    public static final int abc_tint_default = 2131099668;

    public static final int abc_tint_edittext = 2131099669;

    public static final int abc_tint_seek_thumb = 2131099670;

    public static final int abc_tint_spinner = 2131099671;

    public static final int abc_tint_switch_track = 2131099672;

    public static final int accent_material_dark = 2131099673;

    public static final int accent_material_light = 2131099674;

    /**
     * Resumes after a gap of 3 (2131099677 − 2131099674), then runs consecutively for twelve names
     * through button_material_light, ending at 2131099688.
     */
    public static final int background_floating_material_dark = 2131099677;

    public static final int background_floating_material_light = 2131099678;

    public static final int background_material_dark = 2131099679;

    public static final int background_material_light = 2131099680;

    public static final int bright_foreground_disabled_material_dark = 2131099681;

    public static final int bright_foreground_disabled_material_light = 2131099682;

    public static final int bright_foreground_inverse_material_dark = 2131099683;

    public static final int bright_foreground_inverse_material_light = 2131099684;

    public static final int bright_foreground_material_dark = 2131099685;

    public static final int bright_foreground_material_light = 2131099686;

    public static final int button_material_dark = 2131099687;

    public static final int button_material_light = 2131099688;

    /**
     * The jump here is 59 (2131099747 − 2131099688), so a field's position in this file says
     * nothing about the distance between values.
     */
    public static final int dim_foreground_disabled_material_dark = 2131099747;

    public static final int dim_foreground_disabled_material_light = 2131099748;

    public static final int dim_foreground_material_dark = 2131099749;

    public static final int dim_foreground_material_light = 2131099750;

    public static final int error_color_material_dark = 2131099751;

    public static final int error_color_material_light = 2131099752;

    public static final int foreground_material_dark = 2131099761;

    public static final int foreground_material_light = 2131099762;

    public static final int highlighted_text_material_dark = 2131099763;

    public static final int highlighted_text_material_light = 2131099764;

    /**
     * Steps by 319 (2131100083 − 2131099764), the widest gap between neighbours in this table.
     */
    public static final int material_blue_grey_800 = 2131100083;

    public static final int material_blue_grey_900 = 2131100084;

    public static final int material_blue_grey_950 = 2131100085;

    public static final int material_deep_teal_200 = 2131100087;

    public static final int material_deep_teal_500 = 2131100088;

    public static final int material_grey_100 = 2131100155;

    public static final int material_grey_300 = 2131100156;

    /**
     * Declared between material_grey_300 and material_grey_600, it takes the value between theirs
     * (2131100157). The numeral in its name does not set its place in the sequence.
     */
    public static final int material_grey_50 = 2131100157;

    public static final int material_grey_600 = 2131100158;

    public static final int material_grey_800 = 2131100159;

    public static final int material_grey_850 = 2131100160;

    public static final int material_grey_900 = 2131100161;

    public static final int primary_dark_material_dark = 2131100243;

    public static final int primary_dark_material_light = 2131100244;

    public static final int primary_material_dark = 2131100245;

    public static final int primary_material_light = 2131100246;

    public static final int primary_text_default_material_dark = 2131100247;

    public static final int primary_text_default_material_light = 2131100248;

    public static final int primary_text_disabled_material_dark = 2131100249;

    public static final int primary_text_disabled_material_light = 2131100250;

    public static final int ripple_material_dark = 2131100252;

    public static final int ripple_material_light = 2131100253;

    public static final int secondary_text_default_material_dark = 2131100254;

    public static final int secondary_text_default_material_light = 2131100255;

    public static final int secondary_text_disabled_material_dark = 2131100256;

    public static final int secondary_text_disabled_material_light = 2131100257;

    public static final int switch_thumb_disabled_material_dark = 2131100258;

    public static final int switch_thumb_disabled_material_light = 2131100259;

    public static final int switch_thumb_material_dark = 2131100260;

    public static final int switch_thumb_material_light = 2131100261;

    public static final int switch_thumb_normal_material_dark = 2131100262;

    public static final int switch_thumb_normal_material_light = 2131100263;

    /**
     * These last two values, 2131100267 and 2131100268, follow a gap of 4 after 2131100263. The
     * second of them is the table's maximum.
     */
    public static final int tooltip_background_dark = 2131100267;

    public static final int tooltip_background_light = 2131100268;
}
