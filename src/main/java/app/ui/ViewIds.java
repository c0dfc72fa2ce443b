/*
 * Maps symbolic names to int identifiers as a final class of static fields, so other code can
 * refer to a view by name instead of by a bare number. Together the values form one unbroken run
 * from 2131361792 to 2131362233, one value per field, and no two fields share a value. The values
 * rise in the order the names sort as strings, by character code. Most fields are given their
 * value where they are declared, which makes them compile-time constants. The rest are declared
 * blank and receive their value in the static initializer at the end, which runs once when the
 * class is initialized.
 */
package app.ui;

/**
 * Holds only static int fields, all read through the class name, and is final, so it cannot be
 * subclassed.
 */
public final class ViewIds {
    /**
     * Upper-case names sort ahead of lower-case ones because their character codes are lower,
     * which is why this group opens the sequence at its lowest value. TOP_START (2131361801) comes
     * after TOP_END (2131361800) because 'E' sorts before 'S'.
     */
    public static final int ALT = 2131361792;
    public static final int BOTTOM_END = 2131361793;
    public static final int BOTTOM_START = 2131361794;
    public static final int CTRL = 2131361795;
    public static final int FUNCTION = 2131361796;
    public static final int META = 2131361797;
    public static final int SHIFT = 2131361798;
    public static final int SYM = 2131361799;
    public static final int TOP_END = 2131361800;
    public static final int TOP_START = 2131361801;
    public static final int accessibility_action_clickable_span = 2131361802;
    /**
     * The numbered entries follow string order, not numeric order. _0 is 2131361803 and _1 is
     * 2131361804, then _10 through _19 take 2131361805 to 2131361814, and _2 only follows at
     * 2131361815. Adding an index to the value of _0 therefore gives the matching field only for
     * indexes 0 and 1; index 2 yields the value of _10.
     */
    public static final int accessibility_custom_action_0 = 2131361803;
    public static final int accessibility_custom_action_1 = 2131361804;
    public static final int accessibility_custom_action_10 = 2131361805;
    public static final int accessibility_custom_action_11 = 2131361806;
    public static final int accessibility_custom_action_12 = 2131361807;
    public static final int accessibility_custom_action_13 = 2131361808;
    public static final int accessibility_custom_action_14 = 2131361809;
    public static final int accessibility_custom_action_15 = 2131361810;
    public static final int accessibility_custom_action_16 = 2131361811;
    public static final int accessibility_custom_action_17 = 2131361812;
    public static final int accessibility_custom_action_18 = 2131361813;
    public static final int accessibility_custom_action_19 = 2131361814;
    public static final int accessibility_custom_action_2 = 2131361815;
    public static final int accessibility_custom_action_20 = 2131361816;
    public static final int accessibility_custom_action_21 = 2131361817;
    public static final int accessibility_custom_action_22 = 2131361818;
    public static final int accessibility_custom_action_23 = 2131361819;
    public static final int accessibility_custom_action_24 = 2131361820;
    public static final int accessibility_custom_action_25 = 2131361821;
    public static final int accessibility_custom_action_26 = 2131361822;
    public static final int accessibility_custom_action_27 = 2131361823;
    public static final int accessibility_custom_action_28 = 2131361824;
    public static final int accessibility_custom_action_29 = 2131361825;
    public static final int accessibility_custom_action_3 = 2131361826;
    public static final int accessibility_custom_action_30 = 2131361827;
    public static final int accessibility_custom_action_31 = 2131361828;
    public static final int accessibility_custom_action_4 = 2131361829;
    public static final int accessibility_custom_action_5 = 2131361830;
    public static final int accessibility_custom_action_6 = 2131361831;
    public static final int accessibility_custom_action_7 = 2131361832;
    public static final int accessibility_custom_action_8 = 2131361833;
    public static final int accessibility_custom_action_9 = 2131361834;
    public static final int action0 = 2131361835;
    public static final int action_bar = 2131361836;
    public static final int action_bar_activity_content = 2131361837;
    public static final int action_bar_container = 2131361838;
    public static final int action_bar_root = 2131361839;
    public static final int action_bar_spinner = 2131361840;
    public static final int action_bar_subtitle = 2131361841;
    public static final int action_bar_title = 2131361842;
    public static final int action_container = 2131361843;
    public static final int action_context_bar = 2131361844;
    public static final int action_divider = 2131361845;
    public static final int action_image = 2131361846;
    public static final int action_menu_divider = 2131361847;
    public static final int action_menu_presenter = 2131361848;
    public static final int action_mode_bar = 2131361849;
    public static final int action_mode_bar_stub = 2131361850;
    public static final int action_mode_close_button = 2131361851;
    public static final int action_text = 2131361852;
    public static final int actions = 2131361853;
    public static final int activity_chooser_view_content = 2131361854;
    /**
     * Declared without a value, so it is not a constant expression. It gets 2131361855 in the
     * static initializer, the slot between activity_chooser_view_content (2131361854) and add
     * (2131361857) that its name's sort position calls for. Because it is read at run time rather
     * than copied into callers, it cannot serve as a case label in a switch or as an annotation
     * element value.
     */
    public static final int actvSubject;
    public static final int actvTeacherName;
    public static final int add = 2131361857;
    public static final int adjust_height = 2131361858;
    public static final int adjust_width = 2131361859;
    public static final int alertTitle = 2131361860;
    public static final int all = 2131361861;
    public static final int always = 2131361862;
    /**
     * Also assigned in the static initializer. Its value 2131361863 sits between always
     * (2131361862) and async (2131361864), which keeps the sequence free of gaps.
     */
    public static final int archive_settings_layout;
    public static final int async = 2131361864;
    public static final int auto = 2131361865;
    public static final int barrier = 2131361866;
    public static final int beginning = 2131361867;
    public static final int blocking = 2131361868;
    public static final int bottom = 2131361869;
    public static final int bottomImage;
    public static final int browser_actions_header_text = 2131361871;
    public static final int browser_actions_menu_item_icon = 2131361872;
    public static final int browser_actions_menu_item_text = 2131361873;
    public static final int browser_actions_menu_items = 2131361874;
    public static final int browser_actions_menu_view = 2131361875;
    /**
     * These three blank finals take 2131361876 to 2131361878 in the static initializer, in the
     * same order as their names. Code compiled against them reads the value from this class when
     * it runs, so a new value here reaches that code without recompiling it. The constants around
     * them behave differently: the language copies a constant's value into each class that uses
     * it.
     */
    public static final int btnEndLesson;
    public static final int btnRemove;
    public static final int btnStartLesson;
    public static final int buttonPanel = 2131361879;
    public static final int button_add = 2131361880;
    public static final int button_refresh = 2131361881;
    public static final int button_share_api_token = 2131361882;
    public static final int cabinetText = 2131361883;
    public static final int cancel_action = 2131361884;
    public static final int cancel_button = 2131361885;
    public static final int center = 2131361886;
    public static final int centerCrop = 2131361887;
    public static final int center_horizontal = 2131361888;
    public static final int center_vertical = 2131361889;
    public static final int chains = 2131361890;
    /**
     * checkBoxDebugMode and checkBoxIsDone (2131361891 and 2131361892) sort ahead of checkbox
     * (2131361893) because upper-case 'B' has a lower character code than lower-case 'b'. The
     * ordering is by character code and is not case-insensitive.
     */
    public static final int checkBoxDebugMode;
    public static final int checkBoxIsDone;
    public static final int checkbox = 2131361893;
    public static final int checked = 2131361894;
    public static final int chip = 2131361895;
    public static final int chip1 = 2131361896;
    public static final int chip2 = 2131361897;
    public static final int chip3 = 2131361898;
    public static final int chip_group = 2131361899;
    public static final int chooserFrom;
    public static final int chooserTo;
    public static final int chronometer = 2131361902;
    public static final int clear_text = 2131361903;
    public static final int clip_horizontal = 2131361904;
    public static final int clip_vertical = 2131361905;
    public static final int collapseActionView = 2131361906;
    public static final int confirm_button = 2131361907;
    public static final int container = 2131361908;
    public static final int containerLayout;
    public static final int content = 2131361910;
    public static final int contentPanel = 2131361911;
    public static final int coordinator = 2131361912;
    public static final int custom = 2131361913;
    public static final int customPanel = 2131361914;
    public static final int cut = 2131361915;
    public static final int dark = 2131361916;
    public static final int date_picker_actions = 2131361917;
    public static final int decor_content_parent = 2131361918;
    public static final int default_activity_button = 2131361919;
    public static final int design_bottom_sheet = 2131361920;
    public static final int design_menu_item_action_area = 2131361921;
    public static final int design_menu_item_action_area_stub = 2131361922;
    public static final int design_menu_item_text = 2131361923;
    public static final int design_navigation_view = 2131361924;
    public static final int dialog_button = 2131361925;
    public static final int dimensions = 2131361926;
    public static final int direct = 2131361927;
    public static final int disableHome = 2131361928;
    public static final int dropdown_menu = 2131361929;
    public static final int editTextCabinet;
    public static final int edit_query = 2131361931;
    public static final int emptyView;
    public static final int end = 2131361933;
    public static final int end_padder = 2131361934;
    public static final int enterAlways = 2131361935;
    public static final int enterAlwaysCollapsed = 2131361936;
    public static final int etAngleDegrees = 2131361937;
    public static final int exitUntilCollapsed = 2131361938;
    public static final int expand_activities_button = 2131361939;
    public static final int expanded_menu = 2131361940;
    public static final int fabAdd;
    public static final int fade = 2131361942;
    public static final int fill = 2131361943;
    public static final int fill_horizontal = 2131361944;
    public static final int fill_vertical = 2131361945;
    public static final int filled = 2131361946;
    public static final int fitCenter = 2131361947;
    public static final int fitToContents = 2131361948;
    public static final int fitXY = 2131361949;
    public static final int fixed = 2131361950;
    public static final int floating = 2131361951;
    public static final int forever = 2131361952;
    public static final int ghost_view = 2131361953;
    public static final int ghost_view_holder = 2131361954;
    public static final int gone = 2131361955;
    public static final int group_divider = 2131361956;
    public static final int groups = 2131361957;
    public static final int hideable = 2131361958;
    public static final int hintsLayout;
    public static final int home = 2131361960;
    public static final int homeAsUp = 2131361961;
    public static final int icon = 2131361962;
    /**
     * Filled in by the static initializer with 2131361963, while iconImage2 on the next line, one
     * higher at 2131361964, is a compile-time constant. The two are adjacent in value but differ
     * in how callers bind to them: this one is fetched at run time, and the other is copied into
     * callers when they are compiled.
     */
    public static final int iconImage;
    public static final int iconImage2 = 2131361964;
    public static final int icon_group = 2131361965;
    public static final int icon_only = 2131361966;
    public static final int ifRoom = 2131361967;
    public static final int image = 2131361968;
    public static final int imageViewQr;
    public static final int imageView_unitsOfInfo = 2131361970;
    public static final int info = 2131361971;
    /**
     * The six input fields, inputA through inputText, receive the consecutive values 2131361972 to
     * 2131361977 in the static initializer. They appear in the same order as they are declared
     * here, and the run lies between info (2131361971) and invisible (2131361978).
     */
    public static final int inputA;
    public static final int inputB;
    public static final int inputC;
    public static final int inputNum;
    public static final int inputSubject;
    public static final int inputText;
    public static final int invisible = 2131361978;
    public static final int italic = 2131361979;
    public static final int item_change_mode = 2131361980;
    public static final int item_clear_day = 2131361981;
    public static final int item_clear_schedule = 2131361982;
    public static final int item_copy_day = 2131361983;
    public static final int item_edit = 2131361984;
    public static final int item_import = 2131361985;
    public static final int item_paste_day = 2131361986;
    public static final int item_sorting_by_date = 2131361987;
    public static final int item_sorting_by_done = 2131361988;
    public static final int item_touch_helper_previous_elevation = 2131361989;
    public static final int label1 = 2131361990;
    public static final int label2 = 2131361991;
    public static final int labeled = 2131361992;
    public static final int largeLabel = 2131361993;
    public static final int left = 2131361994;
    public static final int lessonText = 2131361995;
    public static final int light = 2131361996;
    public static final int line1 = 2131361997;
    public static final int line3 = 2131361998;
    public static final int linearHints = 2131361999;
    public static final int linearLayout = 2131362000;
    public static final int listMode = 2131362001;
    public static final int listView = 2131362002;
    public static final int list_item = 2131362003;
    /**
     * Reading a blank final such as this one from another class first triggers initialization of
     * this class. Outside code therefore sees 2131362004, set in the static block, and never the
     * default 0. Reading one of the inline constants does not trigger initialization, because its
     * value is already copied into the reading class.
     */
    public static final int mDrawerLayout;
    public static final int mToolbar;
    public static final int masked = 2131362006;
    public static final int media_actions = 2131362007;
    public static final int message = 2131362008;
    public static final int middle = 2131362009;
    public static final int mini = 2131362010;
    public static final int month_grid = 2131362011;
    public static final int month_navigation_bar = 2131362012;
    public static final int month_navigation_fragment_toggle = 2131362013;
    public static final int month_navigation_next = 2131362014;
    public static final int month_navigation_previous = 2131362015;
    public static final int month_title = 2131362016;
    public static final int mtrl_calendar_day_selector_frame = 2131362017;
    public static final int mtrl_calendar_days_of_week = 2131362018;
    public static final int mtrl_calendar_frame = 2131362019;
    public static final int mtrl_calendar_main_pane = 2131362020;
    public static final int mtrl_calendar_months = 2131362021;
    public static final int mtrl_calendar_selection_frame = 2131362022;
    public static final int mtrl_calendar_text_input_frame = 2131362023;
    public static final int mtrl_calendar_year_selector_frame = 2131362024;
    public static final int mtrl_card_checked_layer_id = 2131362025;
    public static final int mtrl_child_content_container = 2131362026;
    public static final int mtrl_internal_children_alpha_tag = 2131362027;
    public static final int mtrl_picker_fullscreen = 2131362028;
    public static final int mtrl_picker_header = 2131362029;
    public static final int mtrl_picker_header_selection_text = 2131362030;
    public static final int mtrl_picker_header_title_and_selection = 2131362031;
    public static final int mtrl_picker_header_toggle = 2131362032;
    public static final int mtrl_picker_text_input_date = 2131362033;
    public static final int mtrl_picker_text_input_range_end = 2131362034;
    public static final int mtrl_picker_text_input_range_start = 2131362035;
    public static final int mtrl_picker_title_text = 2131362036;
    public static final int multiply = 2131362037;
    public static final int nav_homework = 2131362038;
    public static final int nav_lessons = 2131362039;
    public static final int nav_notes = 2131362040;
    public static final int nav_settings = 2131362041;
    public static final int nav_theory = 2131362042;
    public static final int nav_time = 2131362043;
    public static final int nav_utilities = 2131362044;
    public static final int navigationView;
    public static final int navigation_header_container = 2131362046;
    public static final int never = 2131362047;
    public static final int noScroll = 2131362048;
    public static final int none = 2131362049;
    public static final int normal = 2131362050;
    public static final int noteText;
    public static final int noteTitle;
    public static final int notification_background = 2131362053;
    public static final int notification_main_column = 2131362054;
    public static final int notification_main_column_container = 2131362055;
    public static final int off = 2131362056;
    public static final int on = 2131362057;
    public static final int outline = 2131362058;
    public static final int packed = 2131362059;
    public static final int parallax = 2131362060;
    public static final int parent = 2131362061;
    public static final int parentPanel = 2131362062;
    public static final int parent_matrix = 2131362063;
    public static final int password_toggle = 2131362064;
    public static final int peekHeight = 2131362065;
    public static final int percent = 2131362066;
    public static final int pin = 2131362067;
    public static final int progressBar;
    public static final int progress_circular = 2131362069;
    public static final int progress_horizontal = 2131362070;
    public static final int qr_layout;
    public static final int radio = 2131362072;
    /**
     * radioGroup and the three rb_ fields take 2131362073 to 2131362076. radioGroup follows radio
     * (2131362072) because a string sorts after any string that is its prefix. The rb_ names come
     * after it because 'b' follows 'a' in the second character.
     */
    public static final int radioGroup;
    public static final int rb_offline_mode;
    public static final int rb_online_admin;
    public static final int rb_online_user;
    public static final int recyclerView;
    public static final int recyclerViewDivider = 2131362078;
    public static final int right = 2131362079;
    public static final int right_icon = 2131362080;
    public static final int right_side = 2131362081;
    public static final int rounded = 2131362082;
    public static final int row_index_key = 2131362083;
    public static final int save_non_transition_alpha = 2131362084;
    public static final int save_overlay_view = 2131362085;
    public static final int scale = 2131362086;
    public static final int screen = 2131362087;
    public static final int scroll = 2131362088;
    public static final int scrollIndicatorDown = 2131362089;
    public static final int scrollIndicatorUp = 2131362090;
    public static final int scrollView = 2131362091;
    public static final int scrollable = 2131362092;
    public static final int search_badge = 2131362093;
    public static final int search_bar = 2131362094;
    public static final int search_button = 2131362095;
    public static final int search_close_btn = 2131362096;
    public static final int search_edit_frame = 2131362097;
    public static final int search_go_btn = 2131362098;
    public static final int search_mag_icon = 2131362099;
    public static final int search_plate = 2131362100;
    public static final int search_src_text = 2131362101;
    public static final int search_voice_btn = 2131362102;
    public static final int select_dialog_listview = 2131362103;
    public static final int selected = 2131362104;
    public static final int shortcut = 2131362105;
    public static final int showCustom = 2131362106;
    public static final int showHome = 2131362107;
    public static final int showTitle = 2131362108;
    public static final int skipCollapsed = 2131362109;
    public static final int slide = 2131362110;
    public static final int smallLabel = 2131362111;
    public static final int snackbar_action = 2131362112;
    public static final int snackbar_text = 2131362113;
    public static final int snap = 2131362114;
    public static final int snapMargins = 2131362115;
    public static final int spTrigonometryMode = 2131362116;
    public static final int spacer = 2131362117;
    /**
     * Gets 2131362118 from the static initializer, between spacer (2131362117) and
     * split_action_bar (2131362119). Since it is not a constant expression, a switch over view ids
     * can use the constants on either side of it as case labels but cannot use this field.
     */
    public static final int spinnerCount;
    public static final int split_action_bar = 2131362119;
    public static final int spread = 2131362120;
    public static final int spread_inside = 2131362121;
    public static final int src_atop = 2131362122;
    public static final int src_in = 2131362123;
    public static final int src_over = 2131362124;
    public static final int standard = 2131362125;
    public static final int start = 2131362126;
    public static final int status_bar_latest_event_content = 2131362127;
    public static final int stretch = 2131362128;
    public static final int submenuarrow = 2131362129;
    public static final int submit_area = 2131362130;
    public static final int switcher = 2131362131;
    /**
     * tabLayout is assigned 2131362132 in the static initializer, and tabMode, one higher, is
     * declared with its value inline. 'L' sorts before 'M', which puts tabLayout first.
     */
    public static final int tabLayout;
    public static final int tabMode = 2131362133;
    public static final int tag_accessibility_actions = 2131362134;
    public static final int tag_accessibility_clickable_spans = 2131362135;
    public static final int tag_accessibility_heading = 2131362136;
    public static final int tag_accessibility_pane_title = 2131362137;
    public static final int tag_screen_reader_focusable = 2131362138;
    public static final int tag_transition_group = 2131362139;
    public static final int tag_unhandled_key_event_manager = 2131362140;
    public static final int tag_unhandled_key_listeners = 2131362141;
    public static final int test_checkbox_android_button_tint = 2131362142;
    public static final int test_checkbox_app_button_tint = 2131362143;
    public static final int text = 2131362144;
    public static final int text2 = 2131362145;
    /**
     * textBottomContainer (2131362146) falls between text2 (2131362145) and textEnd (2131362147).
     * In string order 'B' precedes 'E', and any name starting with "text" followed by a letter
     * sorts after text2, because digits have lower character codes than letters.
     */
    public static final int textBottomContainer;
    public static final int textEnd = 2131362147;
    public static final int textInputLayout1;
    public static final int textInputLayout2;
    public static final int textName;
    public static final int textSpacerNoButtons = 2131362151;
    public static final int textSpacerNoTitle = 2131362152;
    public static final int textStart = 2131362153;
    public static final int textView;
    public static final int textView2 = 2131362155;
    public static final int textView3 = 2131362156;
    public static final int textViewCountDown;
    public static final int textViewInfo;
    public static final int textViewN;
    public static final int textViewResult;
    public static final int text_input_end_icon = 2131362161;
    public static final int text_input_start_icon = 2131362162;
    public static final int textinput_counter = 2131362163;
    public static final int textinput_error = 2131362164;
    public static final int textinput_helper_text = 2131362165;
    public static final int textinput_placeholder = 2131362166;
    public static final int textinput_prefix_text = 2131362167;
    public static final int textinput_suffix_text = 2131362168;
    public static final int time = 2131362169;
    public static final int title = 2131362170;
    public static final int titleBackground = 2131362171;
    public static final int titleDividerNoCustom = 2131362172;
    public static final int title_template = 2131362173;
    public static final int toast_icon = 2131362174;
    public static final int toast_root = 2131362175;
    public static final int toast_text = 2131362176;
    public static final int toolbar_button = 2131362177;
    public static final int top = 2131362178;
    public static final int topPanel = 2131362179;
    public static final int touch_outside = 2131362180;
    public static final int transition_current_scene = 2131362181;
    public static final int transition_layout_save = 2131362182;
    public static final int transition_position = 2131362183;
    public static final int transition_scene_layoutid_cache = 2131362184;
    public static final int transition_transform = 2131362185;
    /**
     * The twelve camel-case tv fields, from tvCabinet to tvTitle, hold the unbroken run 2131362186
     * to 2131362197, all set in the static initializer. tvWidgetTitle, one higher at 2131362198,
     * sorts after them because 'W' follows 'T', and it is declared with its value inline.
     */
    public static final int tvCabinet;
    public static final int tvDate;
    public static final int tvHomeworkDate;
    public static final int tvLessonName;
    public static final int tvLessonNumber;
    public static final int tvName;
    public static final int tvNumber;
    public static final int tvResult;
    public static final int tvSubject;
    public static final int tvTeacherName;
    public static final int tvText;
    public static final int tvTitle;
    public static final int tvWidgetTitle = 2131362198;
    /**
     * '_' has a higher character code than any upper-case letter, so tv_admin_token, tv_bot_info
     * and tv_server_link (2131362199 to 2131362201) come after every camel-case tv name.
     * tv_units_of_info then continues the run as an inline constant at 2131362202.
     */
    public static final int tv_admin_token;
    public static final int tv_bot_info;
    public static final int tv_server_link;
    public static final int tv_units_of_info = 2131362202;
    public static final int unchecked = 2131362203;
    public static final int uniform = 2131362204;
    public static final int unlabeled = 2131362205;
    public static final int up = 2131362206;
    public static final int useLogo = 2131362207;
    /**
     * The last blank final, at 2131362208, between useLogo and view_offset_helper. 'P' has a lower
     * character code than '_', so viewPager precedes view_offset_helper in the sequence.
     */
    public static final int viewPager;
    public static final int view_offset_helper = 2131362209;
    public static final int visible = 2131362210;
    public static final int wCabinet = 2131362211;
    public static final int wLesson = 2131362212;
    public static final int wide = 2131362213;
    public static final int widgetRoot = 2131362214;
    public static final int widget_item = 2131362215;
    public static final int withText = 2131362216;
    public static final int withinBounds = 2131362217;
    public static final int wrap = 2131362218;
    public static final int wrap_content = 2131362219;
    public static final int zero_corner_chip = 2131362220;
    /**
     * The final run, 2131362221 to 2131362233, closes the sequence. The highest value is 441 above
     * ALT's 2131361792, which gives 442 fields in all, each with a value of its own.
     */
    public static final int zxing_back_button = 2131362221;
    public static final int zxing_barcode_scanner = 2131362222;
    public static final int zxing_barcode_surface = 2131362223;
    public static final int zxing_camera_closed = 2131362224;
    public static final int zxing_camera_error = 2131362225;
    public static final int zxing_decode = 2131362226;
    public static final int zxing_decode_failed = 2131362227;
    public static final int zxing_decode_succeeded = 2131362228;
    public static final int zxing_possible_result_points = 2131362229;
    public static final int zxing_preview_failed = 2131362230;
    public static final int zxing_prewiew_size_ready = 2131362231;
    public static final int zxing_status_view = 2131362232;
    public static final int zxing_viewfinder_view = 2131362233;

    static {
        // Runs once, when the class is first initialized, and assigns every field that was
        // declared without a value. The language requires each blank static final to be definitely
        // assigned exactly once here; leaving one out, or assigning one twice, is a compile error.
        // Until this block runs those fields hold 0, but any outside read of them starts the
        // initialization first.
        actvSubject = 2131361855;
        actvTeacherName = 2131361856;
        archive_settings_layout = 2131361863;
        bottomImage = 2131361870;
        btnEndLesson = 2131361876;
        btnRemove = 2131361877;
        btnStartLesson = 2131361878;
        checkBoxDebugMode = 2131361891;
        checkBoxIsDone = 2131361892;
        chooserFrom = 2131361900;
        chooserTo = 2131361901;
        containerLayout = 2131361909;
        editTextCabinet = 2131361930;
        emptyView = 2131361932;
        fabAdd = 2131361941;
        hintsLayout = 2131361959;
        iconImage = 2131361963;
        imageViewQr = 2131361969;
        inputA = 2131361972;
        inputB = 2131361973;
        inputC = 2131361974;
        inputNum = 2131361975;
        inputSubject = 2131361976;
        inputText = 2131361977;
        mDrawerLayout = 2131362004;
        mToolbar = 2131362005;
        navigationView = 2131362045;
        noteText = 2131362051;
        noteTitle = 2131362052;
        progressBar = 2131362068;
        qr_layout = 2131362071;
        // Assigns radioGroup and the rb_ fields in a row, matching their contiguous values. The
        // assignment order here has no effect on the results, because each statement writes a
        // separate field from a literal.
        radioGroup = 2131362073;
        rb_offline_mode = 2131362074;
        rb_online_admin = 2131362075;
        rb_online_user = 2131362076;
        recyclerView = 2131362077;
        spinnerCount = 2131362118;
        tabLayout = 2131362132;
        textBottomContainer = 2131362146;
        textInputLayout1 = 2131362148;
        textInputLayout2 = 2131362149;
        textName = 2131362150;
        textView = 2131362154;
        textViewCountDown = 2131362157;
        textViewInfo = 2131362158;
        textViewN = 2131362159;
        textViewResult = 2131362160;
        // The twelve tv assignments write consecutive values in declaration order. Changing one of
        // them only keeps the whole class free of shared values if the new number is not already
        // used by another field, whether that field is declared inline or assigned in this block.
        tvCabinet = 2131362186;
        tvDate = 2131362187;
        tvHomeworkDate = 2131362188;
        tvLessonName = 2131362189;
        tvLessonNumber = 2131362190;
        tvName = 2131362191;
        tvNumber = 2131362192;
        tvResult = 2131362193;
        tvSubject = 2131362194;
        tvTeacherName = 2131362195;
        tvText = 2131362196;
        tvTitle = 2131362197;
        tv_admin_token = 2131362199;
        tv_bot_info = 2131362200;
        tv_server_link = 2131362201;
        // The final assignment. Every blank final declared above appears exactly once in this
        // block, in the same order as the declarations, even though the language accepts any order
        // for independent literal assignments.
        viewPager = 2131362208;
    }
}
