/*
 * Holds the app's Android resource identifiers as int constants grouped in the nested ViewIds
 * class, with no methods and no state beyond these values. Each constant is a static final int set
 * from a literal, so Java treats it as a compile-time constant: a class that uses one gets the
 * number copied into its own code at compile time, and the constant can serve as a switch case
 * label. The values form one unbroken run that rises by one per declaration, so a name's position
 * fixes its number and no two names share a value.
 */
package net.evlaren.safenotepadwithsearchtool;

/**
 * Contiene identificadores de recursos de Android.
 */

public final class AppResources {



    /**
     * Groups 189 identifiers, from ALT to wrap_content, whose values run without gaps from
     * 2131230720 to 2131230908. Names are listed in character-code order, so the six all-uppercase
     * names come first and the lowercase ones follow. An underscore sorts after capital letters
     * but before lowercase ones, as with list_item after listMode.
     */
    public static final class ViewIds {

        /**
         * First entry and base of the run: each later constant equals this value plus its place in
         * the list counted from zero, so CTRL, one step down, is 2131230721. Because the values
         * are inlined, a changed number reaches only the classes that are recompiled afterwards.
         */
        public static final int ALT = 2131230720;
        public static final int CTRL = 2131230721;
        public static final int FUNCTION = 2131230722;
        public static final int META = 2131230723;
        public static final int SHIFT = 2131230724;
        /**
         * SYM closes the uppercase group at ALT plus five.
         */
        public static final int SYM = 2131230725;
        /**
         * From here the names are lowercase and keep the same one-step rise, so action_bar is
         * 2131230726, directly after SYM.
         */
        public static final int action_bar = 2131230726;
        public static final int action_bar_activity_content = 2131230727;
        public static final int action_bar_container = 2131230728;
        public static final int action_bar_root = 2131230729;
        public static final int action_bar_spinner = 2131230730;
        public static final int action_bar_subtitle = 2131230731;
        public static final int action_bar_title = 2131230732;
        public static final int action_container = 2131230733;
        public static final int action_context_bar = 2131230734;
        public static final int action_divider = 2131230735;
        public static final int action_image = 2131230736;
        public static final int action_menu_divider = 2131230737;
        public static final int action_menu_presenter = 2131230738;
        public static final int action_mode_bar = 2131230739;
        public static final int action_mode_bar_stub = 2131230740;
        public static final int action_mode_close_button = 2131230741;
        public static final int action_text = 2131230742;
        /**
         * actions follows action_text because the underscore has a lower character code than the
         * letter s.
         */
        public static final int actions = 2131230743;
        public static final int activity_chooser_view_content = 2131230744;
        public static final int add = 2131230745;
        public static final int alertTitle = 2131230746;
        public static final int all = 2131230747;
        public static final int always = 2131230748;
        public static final int async = 2131230749;
        public static final int beginning = 2131230750;
        public static final int blocking = 2131230751;
        public static final int bottom = 2131230752;
        /**
         * btn1 is 2131230753, which is ALT plus 33, matching its place as the thirty-fourth
         * constant.
         */
        public static final int btn1 = 2131230753;
        public static final int btn2 = 2131230754;
        public static final int btnSearchFirst = 2131230755;
        public static final int btnSearchNext = 2131230756;
        public static final int btnSearchPrev = 2131230757;
        /**
         * buttonChangePassword sits at place 38, giving 2131230720 + 38 = 2131230758. Its
         * neighbours are already one apart, so a new name placed between them in sorted order has
         * no free integer left in the run.
         */
        public static final int buttonChangePassword = 2131230758;
        public static final int buttonContinue = 2131230759;
        public static final int buttonFactoryReset = 2131230760;
        public static final int buttonPanel = 2131230761;
        public static final int center = 2131230762;
        public static final int center_horizontal = 2131230763;
        public static final int center_vertical = 2131230764;
        public static final int checkbox = 2131230765;
        public static final int chronometer = 2131230766;
        public static final int clip_horizontal = 2131230767;
        public static final int clip_vertical = 2131230768;
        public static final int collapseActionView = 2131230769;
        public static final int content = 2131230770;
        public static final int contentPanel = 2131230771;
        public static final int current_scene = 2131230772;
        public static final int custom = 2131230773;
        public static final int customPanel = 2131230774;
        public static final int decor_content_parent = 2131230775;
        public static final int default_activity_button = 2131230776;
        public static final int disableHome = 2131230777;
        public static final int edit_query = 2131230778;
        public static final int end = 2131230779;
        public static final int expand_activities_button = 2131230780;
        public static final int expanded_menu = 2131230781;
        public static final int fade_in = 2131230782;
        public static final int fade_in_out = 2131230783;
        public static final int fade_out = 2131230784;
        public static final int fill = 2131230785;
        public static final int fill_horizontal = 2131230786;
        public static final int fill_vertical = 2131230787;
        /**
         * The five fingerprint_ names sit together, 2131230788 to 2131230792, because they share a
         * prefix in the sorted order.
         */
        public static final int fingerprint_description = 2131230788;
        public static final int fingerprint_dialog_root = 2131230789;
        public static final int fingerprint_error = 2131230790;
        public static final int fingerprint_icon = 2131230791;
        public static final int fingerprint_subtitle = 2131230792;
        public static final int forever = 2131230793;
        public static final int give_us_a_review_landmine_button = 2131230794;
        public static final int give_us_a_review_landmine_main_layout = 2131230795;
        public static final int give_us_a_review_landmine_text_1 = 2131230796;
        public static final int give_us_a_review_landmine_text_2 = 2131230797;
        public static final int group_divider = 2131230798;
        public static final int group_layouttransition_backup = 2131230799;
        public static final int home = 2131230800;
        public static final int homeAsUp = 2131230801;
        public static final int icon = 2131230802;
        public static final int icon_group = 2131230803;
        public static final int ifRoom = 2131230804;
        public static final int image = 2131230805;
        public static final int info = 2131230806;
        public static final int italic = 2131230807;
        public static final int left = 2131230808;
        public static final int line1 = 2131230809;
        public static final int line3 = 2131230810;
        public static final int listMode = 2131230811;
        public static final int list_item = 2131230812;
        public static final int masterPassword = 2131230813;
        /**
         * menuClose through menuShare are consecutive, 2131230814 to 2131230817.
         */
        public static final int menuClose = 2131230814;
        public static final int menuMoreApps = 2131230815;
        public static final int menuSave = 2131230816;
        public static final int menuShare = 2131230817;
        public static final int message = 2131230818;
        public static final int middle = 2131230819;
        public static final int mode_in = 2131230820;
        public static final int mode_out = 2131230821;
        public static final int multiply = 2131230822;
        /**
         * The my-prefixed names come after multiply because y follows u.
         */
        public static final int myControls = 2131230823;
        public static final int myProgressBar = 2131230824;
        public static final int myProgressBarWelcome = 2131230825;
        public static final int mySearchBar = 2131230826;
        public static final int never = 2131230827;
        public static final int none = 2131230828;
        public static final int normal = 2131230829;
        public static final int notepad = 2131230830;
        public static final int notification_background = 2131230831;
        public static final int notification_main_column = 2131230832;
        public static final int notification_main_column_container = 2131230833;
        public static final int overlay_layout_params_backup = 2131230834;
        public static final int overlay_view = 2131230835;
        public static final int parentMatrix = 2131230836;
        public static final int parentPanel = 2131230837;
        public static final int pgBar = 2131230838;
        public static final int pgBarWelcome = 2131230839;
        public static final int pleaseEnter = 2131230840;
        public static final int popupText = 2131230841;
        public static final int progress_circular = 2131230842;
        public static final int progress_horizontal = 2131230843;
        public static final int radio = 2131230844;
        public static final int right = 2131230845;
        public static final int right_icon = 2131230846;
        public static final int right_side = 2131230847;
        /**
         * rootLayout, rootNotepadScreen and rootPopups occupy 2131230848 to 2131230850.
         */
        public static final int rootLayout = 2131230848;
        public static final int rootNotepadScreen = 2131230849;
        public static final int rootPopups = 2131230850;
        public static final int runningTransitions = 2131230851;
        public static final int scene_layoutid_cache = 2131230852;
        public static final int screen = 2131230853;
        public static final int scrollIndicatorDown = 2131230854;
        public static final int scrollIndicatorUp = 2131230855;
        public static final int scrollView = 2131230856;
        /**
         * searchFilter comes before search_badge because a capital F has a lower character code
         * than the underscore.
         */
        public static final int searchFilter = 2131230857;
        public static final int search_badge = 2131230858;
        public static final int search_bar = 2131230859;
        public static final int search_button = 2131230860;
        public static final int search_close_btn = 2131230861;
        public static final int search_edit_frame = 2131230862;
        public static final int search_go_btn = 2131230863;
        public static final int search_mag_icon = 2131230864;
        public static final int search_plate = 2131230865;
        public static final int search_src_text = 2131230866;
        public static final int search_voice_btn = 2131230867;
        public static final int select_dialog_listview = 2131230868;
        public static final int sequential = 2131230869;
        public static final int shortcut = 2131230870;
        public static final int showCustom = 2131230871;
        public static final int showHome = 2131230872;
        public static final int showTitle = 2131230873;
        public static final int spacer = 2131230874;
        public static final int split_action_bar = 2131230875;
        public static final int src_atop = 2131230876;
        public static final int src_in = 2131230877;
        public static final int src_over = 2131230878;
        public static final int start = 2131230879;
        public static final int submenuarrow = 2131230880;
        public static final int submit_area = 2131230881;
        public static final int tabMode = 2131230882;
        public static final int tag_transition_group = 2131230883;
        public static final int tag_unhandled_key_event_manager = 2131230884;
        public static final int tag_unhandled_key_listeners = 2131230885;
        /**
         * text, text2 and textSpacerNoButtons show the order at work: a bare name comes before its
         * longer forms, and the digit 2 sorts before the capital S.
         */
        public static final int text = 2131230886;
        public static final int text2 = 2131230887;
        public static final int textSpacerNoButtons = 2131230888;
        public static final int textSpacerNoTitle = 2131230889;
        /**
         * textoProgress follows every camel-case text name, since lowercase o sorts after all
         * capital letters.
         */
        public static final int textoProgress = 2131230890;
        public static final int textoProgressWelcome = 2131230891;
        public static final int time = 2131230892;
        public static final int title = 2131230893;
        public static final int titleDividerNoCustom = 2131230894;
        public static final int title_template = 2131230895;
        public static final int together = 2131230896;
        public static final int top = 2131230897;
        public static final int topPanel = 2131230898;
        public static final int topText = 2131230899;
        public static final int transitionAlpha = 2131230900;
        public static final int transitionName = 2131230901;
        public static final int transitionPosition = 2131230902;
        public static final int transitionTransform = 2131230903;
        public static final int uniform = 2131230904;
        public static final int up = 2131230905;
        public static final int useLogo = 2131230906;
        public static final int withText = 2131230907;
        /**
         * Last constant, ALT plus 188, making 189 entries in all. A new identifier appended after
         * it would take 2131230909 to keep the run unbroken.
         */
        public static final int wrap_content = 2131230908;

    }


} // fin de clase AppResources.
