/*
 * Names 125 int constants; SaveToneTask passes EditText_TextToSpeak to findViewById, which looks
 * up a view in the activity's current layout by that value. Fields are declared in ASCII name
 * order, capitalised names first, not by value, so neighbouring fields can be far apart
 * numerically. All values are distinct, lie between 2131296256 and 2131296394, and fall outside
 * the ranges used in LayoutIds, IntegerIds and MenuIds. As compile-time constants they are copied
 * into each reading class, which must be rebuilt when a value changes.
 */
package com.lorrinia.typeyourringtonelibrary;

public final class ViewIds {
    /**
     * The four capitalised names sort ahead of every lowercase name because uppercase letters
     * precede lowercase ones in ASCII.
     */
    public static final int Button_DoTextPreview = 2131296365;
    public static final int Button_Feedback = 2131296337;
    /**
     * SaveToneTask calls findViewById with this value on the activity it finishes and casts the
     * result to EditText, so that activity's layout must hold an EditText with this id; otherwise
     * the lookup yields null and the setText call throws.
     */
    public static final int EditText_TextToSpeak = 2131296363;
    public static final int TextView_Error = 2131296364;
    /**
     * action0 sorts before action_about because the digit 0 precedes the underscore in ASCII.
     */
    public static final int action0 = 2131296370;
    /**
     * Name order does not follow value order: action_about is 2131296387, while action_add just
     * below it is 2131296393 and action_bar further down is 2131296322.
     */
    public static final int action_about = 2131296387;
    public static final int action_add = 2131296393;
    public static final int action_bar = 2131296322;
    public static final int action_bar_activity_content = 2131296256;
    public static final int action_bar_container = 2131296321;
    public static final int action_bar_root = 2131296317;
    public static final int action_bar_spinner = 2131296257;
    public static final int action_bar_subtitle = 2131296294;
    public static final int action_bar_title = 2131296293;
    public static final int action_context_bar = 2131296323;
    public static final int action_divider = 2131296374;
    public static final int action_export = 2131296394;
    public static final int action_feedback = 2131296389;
    public static final int action_help = 2131296388;
    public static final int action_menu_divider = 2131296258;
    public static final int action_menu_presenter = 2131296259;
    public static final int action_mode_bar = 2131296319;
    public static final int action_mode_bar_stub = 2131296318;
    public static final int action_mode_close_button = 2131296295;
    public static final int action_share = 2131296390;
    public static final int action_upgrade = 2131296391;
    public static final int activity_chooser_view_content = 2131296296;
    public static final int adjust_height = 2131296278;
    public static final int adjust_width = 2131296279;
    public static final int alertTitle = 2131296306;
    public static final int always = 2131296280;
    public static final int beginning = 2131296275;
    public static final int buttonPanel = 2131296312;
    /**
     * button_discard, button_discard_text, button_done and button_done_text hold the consecutive
     * values 2131296359 to 2131296362, so here name order and value order agree.
     */
    public static final int button_discard = 2131296359;
    public static final int button_discard_text = 2131296360;
    public static final int button_done = 2131296361;
    public static final int button_done_text = 2131296362;
    public static final int cancel_action = 2131296371;
    public static final int checkbox = 2131296314;
    public static final int chronometer = 2131296377;
    public static final int collapseActionView = 2131296281;
    public static final int colorBar = 2131296338;
    public static final int contentPanel = 2131296307;
    public static final int custom = 2131296311;
    public static final int customPanel = 2131296310;
    public static final int decor_content_parent = 2131296320;
    public static final int default_activity_button = 2131296299;
    public static final int dialog = 2131296285;
    public static final int disableHome = 2131296268;
    public static final int dropdown = 2131296286;
    public static final int edit_query = 2131296324;
    public static final int end = 2131296276;
    public static final int end_padder = 2131296382;
    public static final int expand_activities_button = 2131296297;
    public static final int expanded_menu = 2131296313;
    public static final int home = 2131296260;
    public static final int homeAsUp = 2131296269;
    public static final int icon = 2131296301;
    public static final int ifRoom = 2131296282;
    public static final int image = 2131296298;
    public static final int info = 2131296381;
    public static final int line1 = 2131296375;
    public static final int line3 = 2131296379;
    public static final int listItemAppIcon = 2131296339;
    public static final int listItemAppTitle = 2131296340;
    public static final int listMode = 2131296265;
    public static final int list_item = 2131296300;
    public static final int media_actions = 2131296373;
    public static final int middle = 2131296277;
    public static final int multiply = 2131296288;
    public static final int never = 2131296283;
    public static final int none = 2131296270;
    public static final int normal = 2131296266;
    public static final int parentPanel = 2131296303;
    public static final int progress_circular = 2131296261;
    public static final int progress_horizontal = 2131296262;
    public static final int radio = 2131296316;
    public static final int screen = 2131296289;
    public static final int scrollView = 2131296308;
    public static final int search_badge = 2131296326;
    public static final int search_bar = 2131296325;
    public static final int search_button = 2131296327;
    public static final int search_close_btn = 2131296332;
    public static final int search_edit_frame = 2131296328;
    public static final int search_go_btn = 2131296334;
    public static final int search_mag_icon = 2131296329;
    public static final int search_plate = 2131296330;
    public static final int search_src_text = 2131296331;
    public static final int search_voice_btn = 2131296335;
    /**
     * seekBarPitch (2131296367) sits next to textViewPitch (2131296366) by value, as seekBarSpeed
     * (2131296369) does to textViewSpeed (2131296368), even though name order splits each pair
     * apart.
     */
    public static final int seekBarPitch = 2131296367;
    public static final int seekBarSpeed = 2131296369;
    public static final int select_dialog_listview = 2131296336;
    public static final int shortcut = 2131296315;
    public static final int showCustom = 2131296271;
    public static final int showHome = 2131296272;
    public static final int showTitle = 2131296273;
    public static final int split_action_bar = 2131296263;
    public static final int src_atop = 2131296290;
    public static final int src_in = 2131296291;
    public static final int src_over = 2131296292;
    public static final int status_bar_latest_event_content = 2131296372;
    public static final int submit_area = 2131296333;
    public static final int tabMode = 2131296267;
    public static final int text = 2131296380;
    public static final int text2 = 2131296378;
    public static final int textSpacerNoButtons = 2131296309;
    public static final int textView = 2131296346;
    public static final int textViewPitch = 2131296366;
    public static final int textViewSpeed = 2131296368;
    public static final int time = 2131296376;
    public static final int title = 2131296302;
    public static final int title_template = 2131296305;
    public static final int toneLocale = 2131296345;
    public static final int toneTitle = 2131296344;
    public static final int topPanel = 2131296304;
    public static final int up = 2131296264;
    public static final int useLogo = 2131296274;
    /**
     * The three usedListItem fields take 2131296341 to 2131296343, directly after listItemAppIcon
     * and listItemAppTitle at 2131296339 and 2131296340.
     */
    public static final int usedListItemAppIcon = 2131296341;
    public static final int usedListItemAppTitle = 2131296342;
    public static final int usedListItemTrash = 2131296343;
    /**
     * voicesBtn, voicesBtnText and voicesBtnLoading run 2131296384 to 2131296386 in that value
     * order, while by name voicesBtnLoading comes before voicesBtnText.
     */
    public static final int voicesBtn = 2131296384;
    public static final int voicesBtnLoading = 2131296386;
    public static final int voicesBtnText = 2131296385;
    public static final int withText = 2131296284;
    /**
     * wrap_content, last by name, is 2131296287, near the bottom of the value range; the top
     * value, 2131296394, belongs to action_export.
     */
    public static final int wrap_content = 2131296287;
}
