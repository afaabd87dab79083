/*
 * Holds integer identifiers for dimension resources as static final fields for other code to read.
 * Most fields take a literal and are compile-time constants, so the compiler copies their values
 * into the classes that use them. The three fastscroll fields stay ordinary field reads, resolved
 * once this class has initialized.
 */
package app.dimens;

public final class DimenIds {
    /**
     * As blank finals, each must be assigned exactly once by the end of the static initializer or
     * the class will not compile; they also cannot serve as switch case labels.
     */
    public static final int fastscroll_default_thickness;
    public static final int fastscroll_margin;
    public static final int fastscroll_minimum_range;
    /**
     * Callers hold the literal itself, so changing a value here reaches them only when they are
     * recompiled. Within each name group the values run consecutively, for example 2131165272
     * through 2131165278 for the compat fields.
     */
    public static final int compat_button_inset_horizontal_material = 2131165272;
    public static final int compat_button_inset_vertical_material = 2131165273;
    public static final int compat_button_padding_horizontal_material = 2131165274;
    public static final int compat_button_padding_vertical_material = 2131165275;
    public static final int compat_control_corner_material = 2131165276;
    public static final int compat_notification_large_icon_max_height = 2131165277;
    public static final int compat_notification_large_icon_max_width = 2131165278;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165345;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165346;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165347;
    public static final int notification_action_icon_size = 2131165516;
    public static final int notification_action_text_size = 2131165517;
    public static final int notification_big_circle_margin = 2131165518;
    public static final int notification_content_margin_start = 2131165519;
    public static final int notification_large_icon_height = 2131165520;
    public static final int notification_large_icon_width = 2131165521;
    public static final int notification_main_column_padding_top = 2131165522;
    public static final int notification_media_narrow_margin = 2131165523;
    public static final int notification_right_icon_size = 2131165524;
    public static final int notification_right_side_padding_top = 2131165525;
    public static final int notification_small_icon_background_padding = 2131165526;
    public static final int notification_small_icon_size_as_large = 2131165527;
    public static final int notification_subtext_size = 2131165528;
    public static final int notification_top_pad = 2131165529;
    public static final int notification_top_pad_large_text = 2131165530;

    // Assigned at class init, so the values are not compile-time constants
    static {
        // None of these three assignments reads another, so their order here has no effect.
        fastscroll_default_thickness = 2131165330;
        fastscroll_margin = 2131165331;
        fastscroll_minimum_range = 2131165332;
    }
}
