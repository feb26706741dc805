/*
 * Maps each drawable resource name to a fixed int identifier through 167 public constants and
 * nothing else. The values run without gaps from 2131165190 to 2131165356, rising by one per
 * field, and the fields appear in alphabetical order of name. No method computes anything, so the
 * class is only read. Every field is a static final int set from a literal, so Java treats each as
 * a compile-time constant and copies its value into any class that uses it. A change here reaches
 * those users only once they are recompiled as well.
 */
package at.bellador.android;

/**
 * Being final with only a private constructor, the class cannot be subclassed or instantiated from
 * outside, so its values are reached by class name alone, as in R$drawable.ic_launcher.
 */
public final class R$drawable {
    /**
     * The empty private constructor is what blocks instances; there is no state to set up, since
     * every member is a static constant.
     */
    private R$drawable() {
    }

    /**
     * This is the first and lowest identifier, and each later field holds this value plus its
     * distance in fields from here. For example, abc_vector_test sits 85 fields further down and
     * holds 2131165190 + 85 = 2131165275. Values must stay unique, because code holding only the
     * int cannot tell two names with the same value apart.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    public static final int abc_btn_check_material_anim = 2131165194;
    /**
     * The _000 and _015 entries differ only in their numeric suffix. They sit side by side, at
     * 2131165195 and 2131165196, because alphabetical order puts them together; nothing in this
     * class ties them to each other beyond that.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_colored_material = 2131165197;
    public static final int abc_btn_default_mtrl_shape = 2131165198;
    public static final int abc_btn_radio_material = 2131165199;
    public static final int abc_btn_radio_material_anim = 2131165200;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_star_black_16dp = 2131165223;
    public static final int abc_ic_star_black_36dp = 2131165224;
    public static final int abc_ic_star_black_48dp = 2131165225;
    public static final int abc_ic_star_half_black_16dp = 2131165226;
    public static final int abc_ic_star_half_black_36dp = 2131165227;
    public static final int abc_ic_star_half_black_48dp = 2131165228;
    public static final int abc_ic_voice_search_api_material = 2131165229;
    public static final int abc_item_background_holo_dark = 2131165230;
    public static final int abc_item_background_holo_light = 2131165231;
    public static final int abc_list_divider_material = 2131165232;
    public static final int abc_list_divider_mtrl_alpha = 2131165233;
    public static final int abc_list_focused_holo = 2131165234;
    public static final int abc_list_longpressed_holo = 2131165235;
    public static final int abc_list_pressed_holo_dark = 2131165236;
    public static final int abc_list_pressed_holo_light = 2131165237;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165238;
    public static final int abc_list_selector_background_transition_holo_light = 2131165239;
    public static final int abc_list_selector_disabled_holo_dark = 2131165240;
    public static final int abc_list_selector_disabled_holo_light = 2131165241;
    public static final int abc_list_selector_holo_dark = 2131165242;
    public static final int abc_list_selector_holo_light = 2131165243;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;
    public static final int abc_popup_background_mtrl_mult = 2131165245;
    public static final int abc_ratingbar_indicator_material = 2131165246;
    public static final int abc_ratingbar_material = 2131165247;
    public static final int abc_ratingbar_small_material = 2131165248;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165253;
    public static final int abc_seekbar_thumb_material = 2131165254;
    public static final int abc_seekbar_tick_mark_material = 2131165255;
    public static final int abc_seekbar_track_material = 2131165256;
    public static final int abc_spinner_mtrl_am_alpha = 2131165257;
    public static final int abc_spinner_textfield_background_material = 2131165258;
    public static final int abc_switch_thumb_material = 2131165259;
    public static final int abc_switch_track_mtrl_alpha = 2131165260;
    public static final int abc_tab_indicator_material = 2131165261;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165262;
    public static final int abc_text_cursor_material = 2131165263;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165265;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165269;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165270;
    public static final int abc_textfield_default_mtrl_alpha = 2131165271;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;
    public static final int abc_textfield_search_material = 2131165274;
    public static final int abc_vector_test = 2131165275;
    /**
     * The avd_ entries begin the names after the abc_ prefix, at 2131165276 and 2131165277. These
     * follow abc_vector_test at 2131165275 directly, so no value is skipped at the boundary
     * between prefix groups either.
     */
    public static final int avd_hide_password = 2131165276;
    public static final int avd_show_password = 2131165277;
    public static final int bg_nav_bar_gradient = 2131165278;
    public static final int bg_white_fade = 2131165279;
    /**
     * The eight btn_checkbox_ and btn_radio_ entries take 2131165280 through 2131165287. Within
     * each kind, the names ending in a single state and the _to_ names between those states sort
     * next to each other, so related entries get neighbouring values.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165280;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165281;
    public static final int btn_checkbox_unchecked_mtrl = 2131165282;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165283;
    public static final int btn_radio_off_mtrl = 2131165284;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165285;
    public static final int btn_radio_on_mtrl = 2131165286;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165287;
    public static final int button_rect_normal = 2131165288;
    public static final int common_full_open_on_phone = 2131165289;
    /**
     * The common_google_signin_btn_ group holds 18 entries, from 2131165290 to 2131165307. Its
     * icon and text halves each have dark and light forms with _focused, _normal and
     * _normal_background variants, plus one _disabled name, giving 2 × (2 × 4 + 1) = 18.
     */
    public static final int common_google_signin_btn_icon_dark = 2131165290;
    public static final int common_google_signin_btn_icon_dark_focused = 2131165291;
    public static final int common_google_signin_btn_icon_dark_normal = 2131165292;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131165293;
    public static final int common_google_signin_btn_icon_disabled = 2131165294;
    public static final int common_google_signin_btn_icon_light = 2131165295;
    public static final int common_google_signin_btn_icon_light_focused = 2131165296;
    public static final int common_google_signin_btn_icon_light_normal = 2131165297;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131165298;
    public static final int common_google_signin_btn_text_dark = 2131165299;
    public static final int common_google_signin_btn_text_dark_focused = 2131165300;
    public static final int common_google_signin_btn_text_dark_normal = 2131165301;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131165302;
    public static final int common_google_signin_btn_text_disabled = 2131165303;
    public static final int common_google_signin_btn_text_light = 2131165304;
    public static final int common_google_signin_btn_text_light_focused = 2131165305;
    public static final int common_google_signin_btn_text_light_normal = 2131165306;
    public static final int common_google_signin_btn_text_light_normal_background = 2131165307;
    /**
     * The six design_ entries run from 2131165308 to 2131165313, continuing the gapless sequence
     * straight after the last common_ value.
     */
    public static final int design_bottom_navigation_item_background = 2131165308;
    public static final int design_fab_background = 2131165309;
    public static final int design_ic_visibility = 2131165310;
    public static final int design_ic_visibility_off = 2131165311;
    public static final int design_password_eye = 2131165312;
    public static final int design_snackbar_background = 2131165313;
    public static final int googleg_disabled_color_18 = 2131165314;
    public static final int googleg_standard_color_18 = 2131165315;
    public static final int ic_arrow_down_24dp = 2131165316;
    /**
     * ic_launcher sits 127 fields after the first entry, so its value is 2131165190 + 127 =
     * 2131165317. The same offset arithmetic gives any entry's value from its position.
     */
    public static final int ic_launcher = 2131165317;
    public static final int ic_mtrl_chip_checked_black = 2131165318;
    public static final int ic_mtrl_chip_checked_circle = 2131165319;
    public static final int ic_mtrl_chip_close_circle = 2131165320;
    public static final int ic_stat_logo = 2131165321;
    /**
     * The md_ group spans 13 entries, from 2131165322 to 2131165334. Five of its names have a
     * _dark twin placed directly after them, because appending _dark sorts immediately after the
     * plain name.
     */
    public static final int md_btn_selected = 2131165322;
    public static final int md_btn_selected_dark = 2131165323;
    public static final int md_btn_selector = 2131165324;
    public static final int md_btn_selector_dark = 2131165325;
    public static final int md_btn_selector_ripple = 2131165326;
    public static final int md_btn_selector_ripple_dark = 2131165327;
    public static final int md_btn_shape = 2131165328;
    public static final int md_item_selected = 2131165329;
    public static final int md_item_selected_dark = 2131165330;
    public static final int md_nav_back = 2131165331;
    public static final int md_selector = 2131165332;
    public static final int md_selector_dark = 2131165333;
    public static final int md_transparent = 2131165334;
    public static final int mtrl_snackbar_background = 2131165335;
    public static final int mtrl_tabs_default_indicator = 2131165336;
    public static final int navigation_empty_icon = 2131165337;
    /**
     * The eleven notification_ entries take 2131165338 through 2131165348.
     * notify_panel_notification_icon_bg comes next at 2131165349, since notify sorts after
     * notification at the letter following notif.
     */
    public static final int notification_action_background = 2131165338;
    public static final int notification_bg = 2131165339;
    public static final int notification_bg_low = 2131165340;
    public static final int notification_bg_low_normal = 2131165341;
    public static final int notification_bg_low_pressed = 2131165342;
    public static final int notification_bg_normal = 2131165343;
    public static final int notification_bg_normal_pressed = 2131165344;
    public static final int notification_icon_background = 2131165345;
    public static final int notification_template_icon_bg = 2131165346;
    public static final int notification_template_icon_low_bg = 2131165347;
    public static final int notification_tile_bg = 2131165348;
    public static final int notify_panel_notification_icon_bg = 2131165349;
    /**
     * The places_ and powered_by_ entries follow in name order at 2131165350 through 2131165353.
     * This holds even though their prefixes differ from the groups above, since ordering is by the
     * full name alone.
     */
    public static final int places_ic_clear = 2131165350;
    public static final int places_ic_search = 2131165351;
    public static final int powered_by_google_dark = 2131165352;
    public static final int powered_by_google_light = 2131165353;
    public static final int preference_list_divider_material = 2131165354;
    public static final int tooltip_frame_dark = 2131165355;
    /**
     * This is the last and highest identifier, 2131165356, which is 166 above the first and so
     * gives 167 fields in all. Values follow name order with no gaps, so inserting a name that
     * sorts before this one would push every later value up by one. Any class that copied an old
     * value at compile time would then hold a stale identifier.
     */
    public static final int tooltip_frame_light = 2131165356;
}
