/*
 * Maps each view and option name to a distinct int, held as static final fields of one class that
 * other code reads as ViewIds.NAME. Every value carries @IdRes, which lets Android lint check that
 * it is passed only where an ID resource is expected. Going down the declarations, the values rise
 * by exactly one from 2131361792 to 2131362253, and the names run in character-code order. Most
 * fields take their value where they are declared; fifteen are declared blank and get theirs in
 * the static block at the end, which runs once when the class is initialized and fills the gaps
 * those fields leave in the sequence.
 */
package app.databinding;

import androidx.annotation.IdRes;

/**
 * Declared final and holding only static fields, so nothing can subclass it and there is no
 * instance state. The implicit no-argument constructor still allows an instance to be created, but
 * every value is reached through the class name.
 */
public final class ViewIds {
  /**
   * Start of the run. Each later declaration is one above the line before it, so a value equals
   * 2131361792 plus the entry's position counted from zero. For example, SYM is the sixth entry,
   * at position 5, giving 2131361792 + 5 = 2131361797, which matches its initializer.
   */
  public static final @IdRes int ALT = 2131361792;
  public static final @IdRes int CTRL = 2131361793;
  public static final @IdRes int FUNCTION = 2131361794;
  public static final @IdRes int META = 2131361795;
  public static final @IdRes int SHIFT = 2131361796;
  public static final @IdRes int SYM = 2131361797;
  /**
   * Uppercase names such as ALT through SYM sort ahead of every lowercase name because the order
   * follows character codes, where A to Z lie below a to z. about_this_app_heading therefore takes
   * the next value, 2131361798.
   */
  public static final @IdRes int about_this_app_heading = 2131361798;
  /**
   * action0 comes before action_bar because the digit 0 has a lower character code than the
   * underscore, so action0 gets 2131361799 and action_bar gets 2131361800. The same comparison
   * places a short name such as action_bar ahead of longer names that begin with it.
   */
  public static final @IdRes int action0 = 2131361799;
  public static final @IdRes int action_bar = 2131361800;
  public static final @IdRes int action_bar_activity_content = 2131361801;
  public static final @IdRes int action_bar_container = 2131361802;
  public static final @IdRes int action_bar_root = 2131361803;
  public static final @IdRes int action_bar_spinner = 2131361804;
  public static final @IdRes int action_bar_subtitle = 2131361805;
  public static final @IdRes int action_bar_title = 2131361806;
  public static final @IdRes int action_container = 2131361807;
  public static final @IdRes int action_context_bar = 2131361808;
  public static final @IdRes int action_divider = 2131361809;
  public static final @IdRes int action_image = 2131361810;
  public static final @IdRes int action_menu_divider = 2131361811;
  public static final @IdRes int action_menu_presenter = 2131361812;
  public static final @IdRes int action_mode_bar = 2131361813;
  public static final @IdRes int action_mode_bar_stub = 2131361814;
  public static final @IdRes int action_mode_close_button = 2131361815;
  public static final @IdRes int action_text = 2131361816;
  public static final @IdRes int actions = 2131361817;
  public static final @IdRes int activity_chooser_view_content = 2131361818;
  /**
   * Every value in the list is distinct, and a new entry needs a number that no other entry uses.
   * If two names shared a number, code that compares an ID against both could not tell them apart,
   * and the Java compiler does not check these numbers for uniqueness.
   */
  public static final @IdRes int add = 2131361819;
  public static final @IdRes int adjust_height = 2131361820;
  public static final @IdRes int adjust_width = 2131361821;
  public static final @IdRes int alertTitle = 2131361822;
  public static final @IdRes int all = 2131361823;
  public static final @IdRes int always = 2131361824;
  public static final @IdRes int async = 2131361825;
  public static final @IdRes int auto = 2131361826;
  public static final @IdRes int barrier = 2131361827;
  /**
   * Declared without an initializer, so this field and the next two are blank finals that the
   * static block must assign exactly once; the compiler rejects the class if any of them is left
   * unassigned. Their values, 2131361828 to 2131361830, sit between barrier at 2131361827 and
   * battery_heading at 2131361831, so the sequence has no break.
   */
  public static final @IdRes int base_web_progress_bar;
  public static final @IdRes int base_web_toolbar;
  public static final @IdRes int base_web_view;
  /**
   * The run resumes here at 2131361831, four above barrier rather than one. The three blank fields
   * above hold 2131361828 through 2131361830, even though those numbers appear only in the static
   * block.
   */
  public static final @IdRes int battery_heading = 2131361831;
  public static final @IdRes int beginning = 2131361832;
  public static final @IdRes int blocking = 2131361833;
  public static final @IdRes int bluetooth_connect = 2131361834;
  public static final @IdRes int bottom = 2131361835;
  public static final @IdRes int bottom_navigation_container = 2131361836;
  public static final @IdRes int bottom_navigation_item_icon = 2131361837;
  public static final @IdRes int bottom_navigation_item_title = 2131361838;
  public static final @IdRes int bottom_navigation_notification = 2131361839;
  public static final @IdRes int bottom_navigation_small_container = 2131361840;
  public static final @IdRes int bottom_navigation_small_item_icon = 2131361841;
  public static final @IdRes int bottom_navigation_small_item_title = 2131361842;
  /**
   * A field with a literal initializer like this one is a constant variable in the Java sense. It
   * can serve as a switch case label or an annotation value, and its number is copied at compile
   * time into each class that references it, so a change here takes effect in those classes only
   * after they are recompiled.
   */
  public static final @IdRes int btn_abort_firmware = 2131361843;
  public static final @IdRes int btn_battery = 2131361844;
  public static final @IdRes int btn_charge_target_update = 2131361845;
  public static final @IdRes int btn_check_prerequisites = 2131361846;
  public static final @IdRes int btn_complete_firmware = 2131361847;
  public static final @IdRes int btn_connect = 2131361848;
  public static final @IdRes int btn_demo_mode = 2131361849;
  public static final @IdRes int btn_firmware_all = 2131361850;
  public static final @IdRes int btn_go_to_app_store = 2131361851;
  public static final @IdRes int btn_google_sign_in = 2131361852;
  public static final @IdRes int btn_google_sign_out = 2131361853;
  /**
   * Each pair ending in 1 and 2 stays adjacent because the digit 1 sorts just below 2.
   * btn_motorcycle_and_battery_logs1 gets 2131361854 and its partner gets 2131361855, then
   * btn_motorcycle_logs1 and btn_motorcycle_logs2 follow at 2131361856 and 2131361857.
   */
  public static final @IdRes int btn_motorcycle_and_battery_logs1 = 2131361854;
  public static final @IdRes int btn_motorcycle_and_battery_logs2 = 2131361855;
  public static final @IdRes int btn_motorcycle_logs1 = 2131361856;
  public static final @IdRes int btn_motorcycle_logs2 = 2131361857;
  public static final @IdRes int btn_reset = 2131361858;
  public static final @IdRes int btn_ride_screen_preview = 2131361859;
  public static final @IdRes int btn_upload_bms = 2131361860;
  public static final @IdRes int btn_upload_mbb = 2131361861;
  public static final @IdRes int buttonPanel = 2131361862;
  public static final @IdRes int cancel_action = 2131361863;
  public static final @IdRes int caret = 2131361864;
  public static final @IdRes int center = 2131361865;
  public static final @IdRes int center_horizontal = 2131361866;
  public static final @IdRes int center_vertical = 2131361867;
  public static final @IdRes int chains = 2131361868;
  public static final @IdRes int checkbox = 2131361869;
  public static final @IdRes int chronometer = 2131361870;
  public static final @IdRes int cl_bike_info_row = 2131361871;
  public static final @IdRes int cl_current_gauge = 2131361872;
  public static final @IdRes int cl_dashboard_container = 2131361873;
  public static final @IdRes int cl_dashboard_layout = 2131361874;
  public static final @IdRes int cl_demo_mode = 2131361875;
  public static final @IdRes int cl_drawer = 2131361876;
  public static final @IdRes int cl_find_progress = 2131361877;
  /**
   * The five cl_gauge fields hold 2131361878 through 2131361882. They are adjacent only because of
   * where they sit in this list: code that reaches one of them by adding an offset to cl_gauge_1
   * would land on a different entry if anything were declared between them.
   */
  public static final @IdRes int cl_gauge_1 = 2131361878;
  public static final @IdRes int cl_gauge_2 = 2131361879;
  public static final @IdRes int cl_gauge_3 = 2131361880;
  public static final @IdRes int cl_gauge_4 = 2131361881;
  public static final @IdRes int cl_gauge_5 = 2131361882;
  public static final @IdRes int cl_news_section_header = 2131361883;
  public static final @IdRes int cl_numeric_units = 2131361884;
  public static final @IdRes int cl_odometer = 2131361885;
  public static final @IdRes int cl_row_1 = 2131361886;
  public static final @IdRes int cl_row_2 = 2131361887;
  public static final @IdRes int cl_row_3 = 2131361888;
  public static final @IdRes int cl_row_4 = 2131361889;
  public static final @IdRes int cl_row_5 = 2131361890;
  public static final @IdRes int cl_row_6 = 2131361891;
  public static final @IdRes int cl_row_7 = 2131361892;
  public static final @IdRes int cl_row_8 = 2131361893;
  public static final @IdRes int cl_temp_gauge_image = 2131361894;
  public static final @IdRes int cl_torque_gauge_image = 2131361895;
  public static final @IdRes int cl_warning_text = 2131361896;
  public static final @IdRes int clip_horizontal = 2131361897;
  public static final @IdRes int clip_vertical = 2131361898;
  public static final @IdRes int collapseActionView = 2131361899;
  public static final @IdRes int connect_heading = 2131361900;
  public static final @IdRes int container = 2131361901;
  public static final @IdRes int content = 2131361902;
  public static final @IdRes int contentPanel = 2131361903;
  public static final @IdRes int coordinator = 2131361904;
  public static final @IdRes int custom = 2131361905;
  public static final @IdRes int customPanel = 2131361906;
  public static final @IdRes int dark = 2131361907;
  public static final @IdRes int dashboard_layout_label = 2131361908;
  public static final @IdRes int dashboard_layout_value = 2131361909;
  public static final @IdRes int dataBinding = 2131361910;
  public static final @IdRes int decor_content_parent = 2131361911;
  public static final @IdRes int default_activity_button = 2131361912;
  public static final @IdRes int demo_mode = 2131361913;
  public static final @IdRes int design_bottom_sheet = 2131361914;
  public static final @IdRes int design_menu_item_action_area = 2131361915;
  public static final @IdRes int design_menu_item_action_area_stub = 2131361916;
  public static final @IdRes int design_menu_item_text = 2131361917;
  public static final @IdRes int design_navigation_view = 2131361918;
  public static final @IdRes int dimensions = 2131361919;
  public static final @IdRes int direct = 2131361920;
  public static final @IdRes int disableHome = 2131361921;
  public static final @IdRes int div_title = 2131361922;
  public static final @IdRes int divider = 2131361923;
  public static final @IdRes int drawer_layout = 2131361924;
  public static final @IdRes int edit_query = 2131361925;
  public static final @IdRes int end = 2131361926;
  public static final @IdRes int end_padder = 2131361927;
  public static final @IdRes int enterAlways = 2131361928;
  public static final @IdRes int enterAlwaysCollapsed = 2131361929;
  /**
   * Like the base_web fields, these three are blank finals. The static block gives them
   * 2131361930, 2131361931 and 2131361932, between enterAlwaysCollapsed at 2131361929 and
   * exitUntilCollapsed at 2131361933. They are not constant variables, so none of them can be a
   * switch case label, and reading one from another class triggers initialization of this class.
   */
  public static final @IdRes int et_cost_kwatt_hour;
  public static final @IdRes int et_cost_of_gas;
  public static final @IdRes int et_miles_per_gallon;
  public static final @IdRes int exitUntilCollapsed = 2131361933;
  public static final @IdRes int expand_activities_button = 2131361934;
  public static final @IdRes int expanded_menu = 2131361935;
  public static final @IdRes int fill = 2131361936;
  public static final @IdRes int fill_horizontal = 2131361937;
  public static final @IdRes int fill_vertical = 2131361938;
  public static final @IdRes int filled = 2131361939;
  public static final @IdRes int find_heading = 2131361940;
  public static final @IdRes int fixed = 2131361941;
  public static final @IdRes int fl_motorcycle_image = 2131361942;
  public static final @IdRes int forever = 2131361943;
  public static final @IdRes int fragment_container = 2131361944;
  public static final @IdRes int gauge_picker_heading = 2131361945;
  public static final @IdRes int gauge_selected = 2131361946;
  public static final @IdRes int ghost_view = 2131361947;
  /**
   * The eight gl_center fields run from 2131361948 to 2131361955. The gutter names after them
   * continue at 2131361956 because gl_center_8 is followed by gl_center_bottom_gutter, and the
   * digit 8 sorts below the letter b.
   */
  public static final @IdRes int gl_center_1 = 2131361948;
  public static final @IdRes int gl_center_2 = 2131361949;
  public static final @IdRes int gl_center_3 = 2131361950;
  public static final @IdRes int gl_center_4 = 2131361951;
  public static final @IdRes int gl_center_5 = 2131361952;
  public static final @IdRes int gl_center_6 = 2131361953;
  public static final @IdRes int gl_center_7 = 2131361954;
  public static final @IdRes int gl_center_8 = 2131361955;
  public static final @IdRes int gl_center_bottom_gutter = 2131361956;
  public static final @IdRes int gl_center_gutter = 2131361957;
  public static final @IdRes int gl_center_top_gutter = 2131361958;
  public static final @IdRes int gl_column1_right = 2131361959;
  public static final @IdRes int gl_column2_right = 2131361960;
  public static final @IdRes int gl_gauge_width = 2131361961;
  public static final @IdRes int gl_left_gutter = 2131361962;
  public static final @IdRes int gl_left_gutter2 = 2131361963;
  public static final @IdRes int gl_left_gutter_about = 2131361964;
  public static final @IdRes int gl_left_gutter_footer = 2131361965;
  public static final @IdRes int gl_right_gutter = 2131361966;
  public static final @IdRes int gl_right_gutter2 = 2131361967;
  public static final @IdRes int gl_right_gutter_footer = 2131361968;
  public static final @IdRes int gl_row1_bottom = 2131361969;
  public static final @IdRes int gl_row2_bottom = 2131361970;
  /**
   * glide_custom_view_target_tag follows gl_row2_bottom because the underscore after gl sorts
   * below the letter i. It therefore gets 2131361971, one above the 2131361970 of gl_row2_bottom.
   */
  public static final @IdRes int glide_custom_view_target_tag = 2131361971;
  public static final @IdRes int gone = 2131361972;
  public static final @IdRes int group_divider = 2131361973;
  public static final @IdRes int groups = 2131361974;
  public static final @IdRes int home = 2131361975;
  /**
   * homeAsUp comes before home_bottom_nav because uppercase A has a lower code than the
   * underscore, so the two get 2131361976 and 2131361977 in that order.
   */
  public static final @IdRes int homeAsUp = 2131361976;
  public static final @IdRes int home_bottom_nav = 2131361977;
  public static final @IdRes int hybrid = 2131361978;
  public static final @IdRes int icon = 2131361979;
  public static final @IdRes int icon_group = 2131361980;
  public static final @IdRes int icon_only = 2131361981;
  public static final @IdRes int ifRoom = 2131361982;
  public static final @IdRes int image = 2131361983;
  public static final @IdRes int include_banner_firmware_update = 2131361984;
  public static final @IdRes int info = 2131361985;
  public static final @IdRes int invisible = 2131361986;
  public static final @IdRes int italic = 2131361987;
  public static final @IdRes int item_touch_helper_previous_elevation = 2131361988;
  public static final @IdRes int iv_armed_passed = 2131361989;
  /**
   * The only blank final in this stretch. The static block sets it to 2131361990, the slot between
   * iv_armed_passed at 2131361989 and the next entry at 2131361991.
   */
  public static final @IdRes int iv_battery_glow;
  public static final @IdRes int iv_motorcycle_charger_attachment_passed = 2131361991;
  public static final @IdRes int iv_motorcycle_image = 2131361992;
  public static final @IdRes int iv_motorcycle_soc_passed = 2131361993;
  public static final @IdRes int iv_numeric_units_image = 2131361994;
  public static final @IdRes int iv_performance_icon = 2131361995;
  public static final @IdRes int iv_phone_soc_passed = 2131361996;
  public static final @IdRes int iv_soc_gauge = 2131361997;
  public static final @IdRes int iv_soc_gauge_full = 2131361998;
  public static final @IdRes int iv_temp_gauge = 2131361999;
  public static final @IdRes int iv_temp_gauge_full = 2131362000;
  public static final @IdRes int iv_torque_gauge = 2131362001;
  public static final @IdRes int iv_torque_gauge_full = 2131362002;
  public static final @IdRes int iv_zero_logo = 2131362003;
  public static final @IdRes int labeled = 2131362004;
  public static final @IdRes int largeLabel = 2131362005;
  public static final @IdRes int left = 2131362006;
  public static final @IdRes int light = 2131362007;
  /**
   * line1 and line3 hold 2131362008 and 2131362009. The numbers follow position in the list, not
   * the digit in the name, so no value is held back for a name that would fall between them.
   */
  public static final @IdRes int line1 = 2131362008;
  public static final @IdRes int line3 = 2131362009;
  public static final @IdRes int linearLayout1 = 2131362010;
  public static final @IdRes int listMode = 2131362011;
  public static final @IdRes int list_divider = 2131362012;
  public static final @IdRes int list_item = 2131362013;
  public static final @IdRes int ll_ride_mode_settings = 2131362014;
  public static final @IdRes int masked = 2131362015;
  public static final @IdRes int media_actions = 2131362016;
  public static final @IdRes int menu_item_share = 2131362017;
  public static final @IdRes int message = 2131362018;
  public static final @IdRes int middle = 2131362019;
  public static final @IdRes int mini = 2131362020;
  public static final @IdRes int mtrl_child_content_container = 2131362021;
  public static final @IdRes int mtrl_internal_children_alpha_tag = 2131362022;
  public static final @IdRes int multiply = 2131362023;
  /**
   * The four nav fields, 2131362024 to 2131362027, are plain constant variables, so any or all of
   * them can label the cases of one switch over an ID.
   */
  public static final @IdRes int nav_battery = 2131362024;
  public static final @IdRes int nav_dashboard = 2131362025;
  public static final @IdRes int nav_performance = 2131362026;
  public static final @IdRes int nav_settings = 2131362027;
  public static final @IdRes int navigation_header_container = 2131362028;
  public static final @IdRes int never = 2131362029;
  public static final @IdRes int none = 2131362030;
  public static final @IdRes int normal = 2131362031;
  public static final @IdRes int notification_background = 2131362032;
  public static final @IdRes int notification_main_column = 2131362033;
  public static final @IdRes int notification_main_column_container = 2131362034;
  public static final @IdRes int nsv_battery = 2131362035;
  public static final @IdRes int nsv_performance = 2131362036;
  public static final @IdRes int onAttachStateChangeListener = 2131362037;
  public static final @IdRes int onDateChanged = 2131362038;
  public static final @IdRes int outline = 2131362039;
  public static final @IdRes int packed = 2131362040;
  public static final @IdRes int parallax = 2131362041;
  public static final @IdRes int parent = 2131362042;
  public static final @IdRes int parentPanel = 2131362043;
  public static final @IdRes int parent_matrix = 2131362044;
  public static final @IdRes int pb_checking_for_update = 2131362045;
  public static final @IdRes int pb_connect = 2131362046;
  public static final @IdRes int pb_find_progress = 2131362047;
  public static final @IdRes int pb_firmware_progress = 2131362048;
  public static final @IdRes int pb_transfer_progress = 2131362049;
  public static final @IdRes int percent = 2131362050;
  public static final @IdRes int pin = 2131362051;
  public static final @IdRes int progress_circular = 2131362052;
  public static final @IdRes int progress_horizontal = 2131362053;
  public static final @IdRes int radio = 2131362054;
  /**
   * The two rb_units fields get 2131362055 and 2131362056, with english first because e sorts
   * below m.
   */
  public static final @IdRes int rb_units_english = 2131362055;
  public static final @IdRes int rb_units_metric = 2131362056;
  public static final @IdRes int ride_screen_setup_heading = 2131362057;
  public static final @IdRes int right = 2131362058;
  public static final @IdRes int right_icon = 2131362059;
  public static final @IdRes int right_side = 2131362060;
  public static final @IdRes int rv_dashboard_items = 2131362061;
  public static final @IdRes int rv_firmware_update_ecu_list = 2131362062;
  public static final @IdRes int rv_gauge_picker = 2131362063;
  public static final @IdRes int rv_model_list = 2131362064;
  public static final @IdRes int rv_motorcycle_list = 2131362065;
  public static final @IdRes int satellite = 2131362066;
  public static final @IdRes int save_image_matrix = 2131362067;
  public static final @IdRes int save_non_transition_alpha = 2131362068;
  public static final @IdRes int save_scale_type = 2131362069;
  public static final @IdRes int sb_regen = 2131362070;
  public static final @IdRes int sb_regen_brake = 2131362071;
  public static final @IdRes int sb_speed = 2131362072;
  public static final @IdRes int sb_torque = 2131362073;
  public static final @IdRes int screen = 2131362074;
  public static final @IdRes int scroll = 2131362075;
  public static final @IdRes int scrollIndicatorDown = 2131362076;
  public static final @IdRes int scrollIndicatorUp = 2131362077;
  public static final @IdRes int scrollView = 2131362078;
  public static final @IdRes int scrollable = 2131362079;
  public static final @IdRes int search_badge = 2131362080;
  public static final @IdRes int search_bar = 2131362081;
  public static final @IdRes int search_button = 2131362082;
  public static final @IdRes int search_close_btn = 2131362083;
  public static final @IdRes int search_edit_frame = 2131362084;
  public static final @IdRes int search_go_btn = 2131362085;
  public static final @IdRes int search_mag_icon = 2131362086;
  public static final @IdRes int search_plate = 2131362087;
  public static final @IdRes int search_src_text = 2131362088;
  public static final @IdRes int search_voice_btn = 2131362089;
  public static final @IdRes int select_dialog_listview = 2131362090;
  public static final @IdRes int select_model_heading = 2131362091;
  public static final @IdRes int selected = 2131362092;
  public static final @IdRes int settings_heading = 2131362093;
  public static final @IdRes int shortcut = 2131362094;
  public static final @IdRes int showCustom = 2131362095;
  public static final @IdRes int showHome = 2131362096;
  public static final @IdRes int showTitle = 2131362097;
  public static final @IdRes int sign_in_button = 2131362098;
  public static final @IdRes int smallLabel = 2131362099;
  public static final @IdRes int snackbar_action = 2131362100;
  public static final @IdRes int snackbar_text = 2131362101;
  public static final @IdRes int snap = 2131362102;
  public static final @IdRes int snapMargins = 2131362103;
  public static final @IdRes int spacer = 2131362104;
  public static final @IdRes int split_action_bar = 2131362105;
  public static final @IdRes int spread = 2131362106;
  public static final @IdRes int spread_inside = 2131362107;
  public static final @IdRes int src_atop = 2131362108;
  public static final @IdRes int src_in = 2131362109;
  public static final @IdRes int src_over = 2131362110;
  public static final @IdRes int standard = 2131362111;
  public static final @IdRes int start = 2131362112;
  public static final @IdRes int status_bar_latest_event_content = 2131362113;
  public static final @IdRes int stretch = 2131362114;
  public static final @IdRes int submenuarrow = 2131362115;
  public static final @IdRes int submit_area = 2131362116;
  public static final @IdRes int sw_enabled = 2131362117;
  /**
   * tabMode sorts before tablerow_disclosure because uppercase M has a lower code than lowercase
   * l, so they get 2131362118 and 2131362119.
   */
  public static final @IdRes int tabMode = 2131362118;
  public static final @IdRes int tablerow_disclosure = 2131362119;
  public static final @IdRes int tag_transition_group = 2131362120;
  public static final @IdRes int tag_unhandled_key_event_manager = 2131362121;
  public static final @IdRes int tag_unhandled_key_listeners = 2131362122;
  /**
   * The tb fields mix both kinds of declaration. tb_connect, tb_gauge_picker, tb_main,
   * tb_ride_screen and tb_welcome carry literals, while the other eight, starting with this one at
   * 2131362123, are blank finals assigned in the static block. Together the thirteen fill every
   * value from 2131362123 to 2131362135.
   */
  public static final @IdRes int tb_about_this_app;
  public static final @IdRes int tb_connect = 2131362124;
  /**
   * tb_firmware takes 2131362125 from the static block, between the literal values of tb_connect
   * at 2131362124 and tb_gauge_picker at 2131362126.
   */
  public static final @IdRes int tb_firmware;
  public static final @IdRes int tb_gauge_picker = 2131362126;
  public static final @IdRes int tb_main = 2131362127;
  public static final @IdRes int tb_motorcycle_logs;
  public static final @IdRes int tb_motorcycle_logs_download;
  public static final @IdRes int tb_ride_screen = 2131362130;
  /**
   * These four fields, 2131362131 to 2131362134, are the longest unbroken stretch of blank finals.
   * tb_ride_screen_layout_picker comes before tb_ride_screen_setup because l sorts below s.
   * tb_ride_screen_setup comes before tb_ride_setup because, after tb_ride_s, the letter c sorts
   * below e.
   */
  public static final @IdRes int tb_ride_screen_layout_picker;
  public static final @IdRes int tb_ride_screen_setup;
  public static final @IdRes int tb_ride_setup;
  public static final @IdRes int tb_warnings;
  public static final @IdRes int tb_welcome = 2131362135;
  public static final @IdRes int terrain = 2131362136;
  public static final @IdRes int text = 2131362137;
  public static final @IdRes int text2 = 2131362138;
  public static final @IdRes int textSpacerNoButtons = 2131362139;
  public static final @IdRes int textSpacerNoTitle = 2131362140;
  public static final @IdRes int textStart = 2131362141;
  /**
   * textWatcher comes before text_input_password_toggle because W sorts below the underscore.
   * text_input_password_toggle in turn comes before textinput_counter because the underscore sorts
   * below i. The three take 2131362142, 2131362143 and 2131362144.
   */
  public static final @IdRes int textWatcher = 2131362142;
  public static final @IdRes int text_input_password_toggle = 2131362143;
  public static final @IdRes int textinput_counter = 2131362144;
  public static final @IdRes int textinput_error = 2131362145;
  public static final @IdRes int textinput_helper_text = 2131362146;
  public static final @IdRes int time = 2131362147;
  public static final @IdRes int title = 2131362148;
  public static final @IdRes int titleDividerNoCustom = 2131362149;
  public static final @IdRes int title_template = 2131362150;
  public static final @IdRes int top = 2131362151;
  public static final @IdRes int topPanel = 2131362152;
  public static final @IdRes int touch_outside = 2131362153;
  public static final @IdRes int transition_current_scene = 2131362154;
  public static final @IdRes int transition_layout_save = 2131362155;
  public static final @IdRes int transition_position = 2131362156;
  public static final @IdRes int transition_scene_layoutid_cache = 2131362157;
  public static final @IdRes int transition_transform = 2131362158;
  /**
   * The tv fields continue the same single run. tv_app_version sits at position 367 from the
   * start, so its value is 2131361792 + 367 = 2131362159.
   */
  public static final @IdRes int tv_app_version = 2131362159;
  public static final @IdRes int tv_battery_management_system = 2131362160;
  public static final @IdRes int tv_battery_management_system_current = 2131362161;
  public static final @IdRes int tv_battery_management_system_version = 2131362162;
  public static final @IdRes int tv_battery_management_system_version_current = 2131362163;
  public static final @IdRes int tv_battery_volts = 2131362164;
  public static final @IdRes int tv_bike_name = 2131362165;
  public static final @IdRes int tv_caret = 2131362166;
  public static final @IdRes int tv_cell_balance = 2131362167;
  public static final @IdRes int tv_cell_balance_units = 2131362168;
  public static final @IdRes int tv_charge_cycles = 2131362169;
  public static final @IdRes int tv_charging_amps = 2131362170;
  public static final @IdRes int tv_charging_watts = 2131362171;
  public static final @IdRes int tv_co2_reduced = 2131362172;
  public static final @IdRes int tv_co2_reduced_units = 2131362173;
  public static final @IdRes int tv_cost_kwatt_hour = 2131362174;
  public static final @IdRes int tv_cost_of_gas = 2131362175;
  public static final @IdRes int tv_current_gauge_label = 2131362176;
  public static final @IdRes int tv_custom_ride_setup = 2131362177;
  public static final @IdRes int tv_dismiss = 2131362178;
  public static final @IdRes int tv_ecu_type = 2131362179;
  public static final @IdRes int tv_enabled = 2131362180;
  public static final @IdRes int tv_firmware_check_updates = 2131362181;
  public static final @IdRes int tv_firmware_current = 2131362182;
  public static final @IdRes int tv_firmware_updates = 2131362183;
  public static final @IdRes int tv_gauge_soc_label = 2131362184;
  public static final @IdRes int tv_gauge_temp_label = 2131362185;
  public static final @IdRes int tv_header_description = 2131362186;
  public static final @IdRes int tv_header_title = 2131362187;
  public static final @IdRes int tv_lbl_gauge_name = 2131362188;
  public static final @IdRes int tv_lbl_gauge_pick = 2131362189;
  public static final @IdRes int tv_lbl_gauge_position_name = 2131362190;
  public static final @IdRes int tv_login_email = 2131362191;
  public static final @IdRes int tv_login_name = 2131362192;
  public static final @IdRes int tv_main_bike_board = 2131362193;
  public static final @IdRes int tv_main_bike_board_current = 2131362194;
  public static final @IdRes int tv_main_bike_board_version = 2131362195;
  public static final @IdRes int tv_main_bike_board_version_current = 2131362196;
  public static final @IdRes int tv_message = 2131362197;
  public static final @IdRes int tv_miles_per_gallon = 2131362198;
  public static final @IdRes int tv_model_name = 2131362199;
  public static final @IdRes int tv_motorcycle_identifier = 2131362200;
  public static final @IdRes int tv_motorcycle_logs_loading = 2131362201;
  public static final @IdRes int tv_motorcycle_logs_progress_percent = 2131362202;
  public static final @IdRes int tv_news_item_source = 2131362203;
  public static final @IdRes int tv_news_item_title = 2131362204;
  public static final @IdRes int tv_numeric_units = 2131362205;
  public static final @IdRes int tv_numeric_value = 2131362206;
  public static final @IdRes int tv_odo = 2131362207;
  public static final @IdRes int tv_os_version = 2131362208;
  /**
   * The tv_prereq fields are ordered letter by letter on their full names. The armed names come
   * first, then charger_attachment_title, then the motorcycle names, with the phone_charge names
   * last at 2131362218 to 2131362220.
   */
  public static final @IdRes int tv_prereq_armed_requirement = 2131362209;
  public static final @IdRes int tv_prereq_armed_value = 2131362210;
  public static final @IdRes int tv_prereq_charger_attachment_title = 2131362211;
  public static final @IdRes int tv_prereq_motorcycle_armed_title = 2131362212;
  public static final @IdRes int tv_prereq_motorcycle_charge_requirement = 2131362213;
  public static final @IdRes int tv_prereq_motorcycle_charge_title = 2131362214;
  public static final @IdRes int tv_prereq_motorcycle_charge_value = 2131362215;
  public static final @IdRes int tv_prereq_motorcycle_charger_attachment_requirement = 2131362216;
  public static final @IdRes int tv_prereq_motorcycle_charger_attachment_value = 2131362217;
  public static final @IdRes int tv_prereq_phone_charge_requirement = 2131362218;
  public static final @IdRes int tv_prereq_phone_charge_title = 2131362219;
  public static final @IdRes int tv_prereq_phone_charge_value = 2131362220;
  public static final @IdRes int tv_regen_brake_value = 2131362221;
  public static final @IdRes int tv_regen_value = 2131362222;
  public static final @IdRes int tv_reset_to_default = 2131362223;
  public static final @IdRes int tv_ride_screen_setup = 2131362224;
  public static final @IdRes int tv_select_motorcycle_logs = 2131362225;
  public static final @IdRes int tv_soc = 2131362226;
  public static final @IdRes int tv_speed_value = 2131362227;
  public static final @IdRes int tv_state_of_charge_label = 2131362228;
  public static final @IdRes int tv_state_of_charge_value = 2131362229;
  public static final @IdRes int tv_temp = 2131362230;
  public static final @IdRes int tv_temp_units = 2131362231;
  public static final @IdRes int tv_torque = 2131362232;
  public static final @IdRes int tv_torque_units = 2131362233;
  public static final @IdRes int tv_torque_value = 2131362234;
  public static final @IdRes int tv_total_kwatt_hrs = 2131362235;
  public static final @IdRes int tv_trip_miles = 2131362236;
  public static final @IdRes int tv_update = 2131362237;
  public static final @IdRes int tv_update_status = 2131362238;
  public static final @IdRes int tv_update_version = 2131362239;
  public static final @IdRes int tv_warning_text = 2131362240;
  /**
   * uniform continues the sequence at 2131362241, right after the last tv entry, because u sorts
   * after every name that starts with tv.
   */
  public static final @IdRes int uniform = 2131362241;
  public static final @IdRes int unlabeled = 2131362242;
  public static final @IdRes int up = 2131362243;
  public static final @IdRes int useLogo = 2131362244;
  public static final @IdRes int view_offset_helper = 2131362245;
  public static final @IdRes int visible = 2131362246;
  public static final @IdRes int vp_firmware = 2131362247;
  public static final @IdRes int warning_heading = 2131362248;
  public static final @IdRes int welcome_heading = 2131362249;
  public static final @IdRes int wide = 2131362250;
  public static final @IdRes int withText = 2131362251;
  public static final @IdRes int wrap = 2131362252;
  /**
   * The final value, 2131362253, is exactly 461 above the first. That matches 462 declarations,
   * with no number skipped or repeated once the static block has run.
   */
  public static final @IdRes int wrap_content = 2131362253;

  static {
    // The static block runs once, during initialization of this class, and is the only place the
    // fifteen blank finals are assigned. Each one receives the number that fills its slot in the
    // sequence. Reading one of these fields from another class triggers that initialization, while
    // the literal fields are read without it.
    base_web_progress_bar = 2131361828;
    base_web_toolbar = 2131361829;
    base_web_view = 2131361830;
    // The et values, 2131361930 to 2131361932, are assigned in the same ascending order the fields
    // are declared in, so reading the block from top to bottom follows the sequence.
    et_cost_kwatt_hour = 2131361930;
    et_cost_of_gas = 2131361931;
    et_miles_per_gallon = 2131361932;
    // iv_battery_glow gets 2131361990, the one gap between iv_armed_passed and
    // iv_motorcycle_charger_attachment_passed. Any number assigned here must match the gap left by
    // the field's position, since no check compares it with the other values.
    iv_battery_glow = 2131361990;
    // tb_about_this_app and tb_firmware take 2131362123 and 2131362125, leaving 2131362124 to the
    // literal tb_connect between them.
    tb_about_this_app = 2131362123;
    tb_firmware = 2131362125;
    tb_motorcycle_logs = 2131362128;
    tb_motorcycle_logs_download = 2131362129;
    tb_ride_screen_layout_picker = 2131362131;
    tb_ride_screen_setup = 2131362132;
    tb_ride_setup = 2131362133;
    // tb_warnings, at 2131362134, is the last assignment and the largest value set in the static
    // block. The next number, 2131362135, belongs to the literal tb_welcome.
    tb_warnings = 2131362134;
  }
}
