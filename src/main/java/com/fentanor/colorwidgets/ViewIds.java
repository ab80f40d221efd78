/*
 * Maps view names to the IDs that activities hand to findViewById, as AnalogClockActivity and
 * SettingAnalogClockActivity do for their title, preview, root and checkbox views. The first part
 * is integer literals. The grouped part below reads R.id, and many of its fields copy an earlier
 * field, so different screens can use their own name for one shared ID. All fields are public,
 * static and non-final and are initialized top to bottom, so a copy captures its source's value at
 * that moment. findViewById searches only the hierarchy it is called on, which is why one ID can
 * serve views in many layouts.
 */
package com.fentanor.colorwidgets;

public final class ViewIds {
    /**
     * These literal IDs do not follow the generated R class. Each one finds a view only while that
     * number is the ID of a view in the hierarchy being searched; otherwise findViewById returns
     * null.
     */
    public static int viewIdA = 2131362209;
    public static int viewIdB = 2131362210;
    public static int viewIdC = 2131362211;
    public static int viewIdD = 2131362212;
    public static int viewIdE = 2131362213;
    public static int viewIdF = 2131362214;
    public static int viewIdG = 2131362215;
    public static int viewIdH = 2131362216;
    public static int viewIdI = 2131362217;
    public static int viewIdJ = 2131362218;
    public static int viewIdK = 2131362221;
    /**
     * imPreview is the clock preview that AnalogClockActivity resizes, makes clickable and draws
     * into. The field im below copies it.
     */
    public static int imPreview = 2131362222;
    public static int viewIdM = 2131362223;
    public static int viewIdN = 2131362230;
    public static int viewIdO = 2131362232;
    public static int viewIdP = 2131362243;
    public static int viewIdQ = 2131362244;
    public static int viewIdR = 2131362245;
    public static int viewIdS = 2131362246;
    public static int viewIdT = 2131362328;
    public static int viewIdU = 2131362330;
    public static int viewIdV = 2131362332;
    public static int viewIdW = 2131362333;
    public static int viewIdX = 2131362334;
    public static int viewIdY = 2131362335;
    public static int viewIdZ = 2131362336;
    public static int viewIdSmallA = 2131361936;
    public static int viewIdSmallB = 2131361937;
    public static int viewIdSmallC = 2131361938;
    public static int viewIdSmallD = 2131361939;
    public static int viewIdSmallE = 2131361940;
    public static int viewIdSmallF = 2131361941;
    public static int viewIdSmallG = 2131361942;
    public static int viewIdSmallH = 2131361955;
    /**
     * SettingAnalogClockActivity makes this checkbox visible and binds it to watchUiId right away.
     * The layout shown by that activity must therefore contain this ID, or the first call on the
     * view fails.
     */
    public static int watchUiCheckBox = 2131361989;
    public static int viewIdSmallJ = 2131361998;
    public static int viewIdSmallK = 2131361999;
    public static int viewIdSmallL = 2131362000;
    public static int viewIdSmallM = 2131362001;
    public static int viewIdSmallN = 2131362006;
    public static int viewIdSmallO = 2131362007;
    public static int viewIdSmallP = 2131362008;
    public static int viewIdSmallQ = 2131362009;
    public static int viewIdSmallR = 2131362028;
    public static int viewIdSmallS = 2131362029;
    public static int viewIdSmallT = 2131362048;
    public static int viewIdSmallU = 2131362113;
    public static int viewIdSmallV = 2131362114;
    public static int viewIdSmallW = 2131362115;
    public static int viewIdSmallX = 2131362186;
    public static int viewIdSmallY = 2131362188;
    public static int viewIdSmallZ = 2131362208;
    /**
     * AnalogClockActivity casts the views with settingsTextView, titleTextView, subtitleTextView
     * and updateTextView straight to TextView. Views carrying these IDs must be TextViews or
     * subclasses, otherwise a ClassCastException is thrown.
     */
    public static int settingsTextView = 2131362786;
    public static int viewIdB0 = 2131362787;
    public static int viewIdC0 = 2131362789;
    public static int viewIdD0 = 2131362790;
    public static int viewIdE0 = 2131362791;
    public static int viewIdF0 = 2131362794;
    public static int viewIdG0 = 2131362795;
    public static int viewIdH0 = 2131362796;
    public static int viewIdI0 = 2131362798;
    public static int viewIdJ0 = 2131362799;
    public static int viewIdK0 = 2131362800;
    public static int viewIdL0 = 2131362801;
    public static int viewIdM0 = 2131362802;
    public static int viewIdN0 = 2131362804;
    public static int viewIdO0 = 2131362806;
    public static int titleTextView = 2131362808;
    public static int viewIdQ0 = 2131362809;
    public static int viewIdR0 = 2131362810;
    public static int viewIdS0 = 2131362811;
    public static int viewIdT0 = 2131362812;
    public static int viewIdU0 = 2131362813;
    public static int subtitleTextView = 2131362814;
    public static int viewIdW0 = 2131362815;
    public static int viewIdX0 = 2131362825;
    public static int viewIdY0 = 2131362826;
    public static int viewIdZ0 = 2131362828;
    public static int viewIdSmallA0 = 2131362337;
    public static int viewIdSmallB0 = 2131362526;
    public static int viewIdSmallC0 = 2131362553;
    public static int viewIdSmallD0 = 2131362554;
    public static int viewIdSmallE0 = 2131362579;
    public static int viewIdSmallF0 = 2131362583;
    public static int viewIdSmallG0 = 2131362584;
    /**
     * AnalogClockActivity turns this view's window insets into padding. mainLayout, layoutRoot,
     * pinSetupRoot and rootView below all copy this value.
     */
    public static int rootLayout = 2131362587;
    public static int viewIdSmallI0 = 2131362595;
    public static int viewIdSmallJ0 = 2131362596;
    public static int viewIdSmallK0 = 2131362597;
    public static int viewIdSmallL0 = 2131362598;
    public static int viewIdSmallM0 = 2131362599;
    public static int viewIdSmallN0 = 2131362600;
    public static int viewIdSmallO0 = 2131362601;
    public static int viewIdSmallP0 = 2131362688;
    public static int viewIdSmallQ0 = 2131362689;
    public static int viewIdSmallR0 = 2131362690;
    public static int viewIdSmallS0 = 2131362694;
    public static int viewIdSmallT0 = 2131362745;
    public static int updateTextView = 2131362779;
    public static int viewIdSmallV0 = 2131362780;
    public static int viewIdSmallW0 = 2131362781;
    public static int viewIdSmallX0 = 2131362782;
    public static int viewIdSmallY0 = 2131362783;
    public static int viewIdSmallZ0 = 2131362785;
    public static int viewIdSmallA1 = 2131362829;
    public static int viewIdSmallB1 = 2131362830;
    public static int viewIdSmallC1 = 2131362831;
    public static int viewIdSmallD1 = 2131362840;
    // clocks
    public static int contentTextView = R.id.content_text;
    public static int optionalView = R.id.optional_view;
    /**
     * previewRecyclerView and previewList both read R.id.preview_list. rvPreview, rvSize,
     * pinPreviewList and previewRecycler copy previewList, so six names share one ID.
     */
    public static int previewRecyclerView = R.id.preview_list;
    public static int previewList = R.id.preview_list;
    public static int editClockView = R.id.edit_clock;
    /**
     * previewOverlay and coverView share R.id.preview_overlay. blockView, viewBlockPreview,
     * touchBlocker and previewClickMask copy previewOverlay.
     */
    public static int previewOverlay = R.id.preview_overlay;
    public static int coverView = R.id.preview_overlay;
    public static int mainLayout = rootLayout;
    public static int labelTextView = R.id.label_text;
    public static int im = imPreview;
    /**
     * previewContainer reads R.id.rl, and vContent and layoutPreview copy it, so a layout exposing
     * this container must use the ID rl.
     */
    public static int previewContainer = R.id.rl;
    public static int tv = R.id.tv;
    /**
     * deleteButton and clearSearchButton copy clearSearchView, so three screens look up
     * R.id.clear_search under different names.
     */
    public static int clearSearchView = R.id.clear_search;
    public static int headerTextView = R.id.header_text;
    public static int layoutClock1 = R.id.layout_clock_1;
    public static int layoutClock2 = R.id.layout_clock_2;
    public static int layoutClock3 = R.id.layout_clock_3;
    public static int layoutClock4 = R.id.layout_clock_4;
    public static int clockSlotsLayout = R.id.clock_slots;
    public static int timeZoneRecyclerView = R.id.time_zone_list;
    public static int searchEditText = R.id.search_edit;
    // digital clock, note, photo, quote, weather
    public static int previewImage = R.id.preview_image;
    public static int stepSwitch = R.id.step_switch;
    /**
     * clockAddText copies updateTextView, a literal from the first block, so both resolve to the
     * same number. AnalogClockActivity sets that view's text when updating.
     */
    public static int clockAddText = updateTextView;
    public static int backButton = R.id.back_button;
    public static int watchColorList = R.id.watch_color_list;
    public static int watchUiList = R.id.watch_ui_list;
    public static int editNoteButton = R.id.edit_note_button;
    public static int noteTitleInput = R.id.note_title_input;
    public static int noteContentInput = R.id.note_content_input;
    /**
     * The OK and cancel fields read tv_ok and tv_cancel, whose names differ from the field names.
     */
    public static int noteOkButton = R.id.tv_ok;
    public static int noteCancelButton = R.id.tv_cancel;
    public static int photoList = R.id.photo_list;
    public static int rvImage = R.id.image_list;
    public static int tvDone = R.id.done_text;
    public static int imThumb = R.id.album_thumb;
    public static int tvName = R.id.album_name;
    public static int tvNum = R.id.album_count;
    public static int vCrop = R.id.crop_button;
    public static int vRemove = R.id.remove_button;
    public static int imChoose = R.id.choose_mark;
    public static int vContent = previewContainer;
    /**
     * titleText and, further down, title copy titleTextView, the literal AnalogClockActivity uses
     * for its heading.
     */
    public static int titleText = titleTextView;
    public static int previewRecycler = previewList;
    public static int blockView = previewOverlay;
    public static int backgroundLocationNotice = R.id.background_location_notice;
    public static int deleteButton = clearSearchView;
    public static int cityRecycler = R.id.city_list;
    public static int cityName = R.id.city_name;
    public static int cityCode = R.id.city_country;
    public static int cityRow = R.id.city_row;
    // utilities, custom views, dialogs, help and services
    public static int helpRoot = R.id.help_root;
    public static int helpTitle = R.id.help_title;
    public static int helpPager = R.id.help_pager;
    public static int helpTabs = R.id.help_tabs;
    public static int loadingMessage = R.id.loading_message;
    public static int loadingSpinner = R.id.loading_spinner;
    public static int optionList = R.id.option_list;
    public static int headerLayout = R.id.header_layout;
    public static int footerButton = R.id.footer_button;
    public static int cancelView = R.id.cancel_view;
    // countdown, days counter, contact, battery
    public static int layoutRoot = rootLayout;
    public static int rvPreview = previewList;
    public static int viewBlockPreview = previewOverlay;
    public static int rvSize = previewList;
    public static int touchBlocker = previewOverlay;
    public static int pinSetupRoot = rootLayout;
    public static int pinPreviewList = previewList;
    public static int previewClickMask = previewOverlay;
    public static int layoutPreview = previewContainer;
    public static int themeToggle = R.id.theme_toggle;
    public static int chooseContactButton = R.id.choose_contact_text;
    /**
     * doneButton copies tvDone, which reads R.id.done_text.
     */
    public static int doneButton = tvDone;
    public static int clearSearchButton = clearSearchView;
    public static int contactList = R.id.contact_list;
    public static int selectedContactList = R.id.selected_contact_list;
    /**
     * showContactList copies contactList, so the contact chooser and the contact display look up
     * one ID.
     */
    public static int showContactList = contactList;
    public static int contactAvatar = R.id.contact_avatar;
    public static int contactName = R.id.contact_name;
    public static int contactCheck = R.id.contact_check;
    public static int batteryImage = R.id.battery_image;
    public static int title = titleTextView;
    public static int device = R.id.device;
    public static int date = R.id.date;
    /**
     * label copies labelTextView, which reads R.id.label_text.
     */
    public static int label = labelTextView;
    public static int value = R.id.value;
    public static int status = R.id.status;
    public static int health = R.id.health;
    public static int temperature = R.id.temperature;
    public static int voltage = R.id.voltage;
    public static int current = R.id.current;
    // widget add/edit screens, pickers, worker
    public static int widgetImage = R.id.widget_image;
    public static int im_icon = R.id.im_icon;
    public static int tv_title = R.id.tv_title;
    public static int tv_time = R.id.tv_time;
    public static int im_bg = R.id.im_bg;
    public static int recyclerView = R.id.recycler_view;
    public static int viewTab = R.id.view_tab;
    public static int rootView = rootLayout;
    /**
     * card_item, im_item and im_image read cv, v_color and im_avatar, names that differ from the
     * field names.
     */
    public static int card_item = R.id.cv;
    public static int im_item = R.id.v_color;
    public static int tv_font = R.id.tv_font;
    public static int im_image = R.id.im_avatar;
    /**
     * extraOptions reads R.id.edit_title_option, and viewCountdownOption copies it, so both name
     * the same view.
     */
    public static int extraOptions = R.id.edit_title_option;
    public static int viewCountdownOption = extraOptions;
}
