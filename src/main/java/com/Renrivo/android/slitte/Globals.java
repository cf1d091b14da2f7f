/*
 * Holds the app's shared constants: debug switches, a broadcast action, preference key strings,
 * device id strings, tab ids, a timing value and the enums for request codes, refresh data types
 * and user modes. It is an interface with no methods, so classes either implement it to use the
 * names unqualified or refer to them as Globals.NAME. Every field declared in an interface is
 * implicitly public, static and final, so each value is fixed at compile time and shared by all
 * users.
 */
package com.Renrivo.android.slitte;

public interface Globals {

    // Development Debug Options
    public final boolean DEBUG_IS_RELEASE_VERSION = true;
    /**
     * These flags are implicitly static even where static is not written. As compile-time constant
     * booleans they let the Java compiler drop any branch guarded by one of them when it is false,
     * so flipping a value needs a rebuild rather than a runtime change.
     */
    public final boolean DEBUG_IS_INTERNAL_VERSION = false;
    public final boolean DEBUG_LOG_V = false;
    public final boolean DEBUG_LOG_D = false;
    public final boolean DEBUG_LOG_I = false;
    public final boolean DEBUG_LOG_W = false;
    public final boolean DEBUG_LOG_E = false;

    // Broadcast Intent
    public static final String INPUT_BROADCAST_INTENT = "com.Renrivo.android.slitte.broadcast_input_intent";

    public static final String C2DM_GOOGLE_ACCOUNT_ID = "YOUR_GCM_SENDER_ID";

    // Login Tab
    public static final int LOGIN_TAPP_ID = -500;

    // Preferences
    public static final String PREFERENCES_DB_VERSION_GLOBAL = "dbversion_global";
    /**
     * Only the string values matter to whatever reads or writes data by key. Changing one moves
     * the lookup to a new key, and anything saved under the old string is no longer found.
     */
    public static final String PREFERENCES_DB_VERSION_TICKER = "dbversion_ticker";
    public static final String PREFERENCES_DB_VERSION_ALBUMS = "dbversion_albums";
    public static final String PREFERENCES_FIRST_START = "first_start";
    public static final String PREFERENCES_BACKGROUND_PICTURE_TIMESTAMP = "background_picture_timestamp";
    public static final String PREFERENCES_SPLASHSCREEN_PICTURE_TIMESTAMP = "splashscreen_picture_timestamp";
    /**
     * From here on most values simply repeat the constant's name, while the earlier keys use
     * lowercase strings. The two styles must not be normalised, because that would change the
     * stored keys.
     */
    public static final String PREFERENCES_SPLASHSCREEN_PICTURE_BRANDING_TIMESTAMP = "PREFERENCES_SPLASHSCREEN_PICTURE_BRANDING_TIMESTAMP";
    public static final String PREFERENCES_TITLE_VIDEO_TIMESTAMP = "PREFERENCES_TITLE_VIDEO_TIMESTAMP";
    public static final String PREFERENCES_TAPP_TITLE_IMAGE_TIMESTAMPS = "PREFERENCES_TAPP_TITLE_IMAGE_TIMESTAMPS";
    public static final String PREFERENCES_TAPP_TITLE_VIDEO_TIMESTAMPS = "PREFERENCES_TAPP_TITLE_VIDEO_TIMESTAMPS";
    public static final String PREFERENCES_TAPP_SECOND_LAYER_IMAGE_TIMESTAMPS = "PREFERENCES_TAPP_SECOND_LAYER_IMAGE_TIMESTAMPS";
    public static final String PREFERENCES_SECOND_LAYER_PICTURE_TIMESTAMP = "PREFERENCES_SECOND_LAYER_PICTURE_TIMESTAMP";
    public static final String PREFERENCES_FIRST_TICKER_LOAD = "PREFERENCES_FIRST_TICKER_LOAD";
    public static final String PREFERENCES_LAST_CHECKIN_TIMESTAMP = "PREFERENCES_LAST_CHECKIN_TIMESTAMP";
    public static final String PREFERENCES_LAST_CHECKIN_DIALOG_SHOW = "PREFERENCES_LAST_CHECKIN_DIALOG_SHOW";
    public static final String PREFERENCES_NOTIFICATION_COUNTER = "PREFERENCES_NOTIFICATION_COUNTER";
    public static final String PREFERENCES_NOTIFICATION_MESSAGES = "PREFERENCES_NOTIFICATION_MESSAGES";
    public static final String PREFERENCES_NOTIFICATION_MESSAGES_GROUPED = "PREFERENCES_NOTIFICATION_MESSAGES_GROUPED";

    /**
     * These keys sit next to the PREFERENCES_ group but use the shorter PREF_ prefix. Both
     * prefixes are just names, and neither affects the stored key.
     */
    public static final String PREF_OLD_APP_VERSION = "PREF_OLD_APP_VERSION";
    public static final String PREF_APP_START_COUNT = "PREF_APP_START_COUNT";
    public static final String PREF_NEW_APP_START_COUNT = "PREF_NEW_APP_START_COUNT";
    public static final String PREF_APP_ICON_CREATED = "PREF_APP_ICON_CREATED";

    public static final String PREF_SETTINGS = "PREF_SETTINGS";
    public static final String PREF_ALBUM_SORT_TYPE = "PREF_ALBUM_SORT_TYPE";
    public static final String PREF_SETTINGS_PUSH = "PREF_SETTINGS_PUSH";
    public static final String PREF_SETTINGS_APP_MODE = "PREF_SETTINGS_APP_MODE";
    public static final String PREF_SETTINGS_DEVICE = "PREF_SETTINGS_DEVICE";
    public static final String PREF_SETTINGS_LOCATION = "PREF_SETTINGS_LOCATION";
    public static final String PREF_SETTINGS_PUSH_SAVED = "PREF_SETTINGS_PUSH_SAVED";
    public static final String PREF_SETTINGS_INTERNAL_NAVIGATION_MODE = "PREF_SETTINGS_INTERNAL_NAVIGATION_MODE";
    public static final String PREF_LAST_SELECTED_TAPP = "PREF_LAST_SELECTED_TAPP";
    public static final String PREF_TAPP_SELECTION_COUNT = "PREF_TAPP_SELECTION_COUNT";

    // Location
    public static final String PREF_LOCATION_LAT = "PREF_LOCATION_LAT";
    public static final String PREF_LOCATION_LONG = "PREF_LOCATION_LONG";

    // Login / Account
    public static final String PREF_ACCOUNT_TAPP_WAS_VISIBLE  = "PREF_ACCOUNT_TAPP_WAS_VISIBLE";
    public static final String PREF_SAVED_USER = "PREF_SAVED_USER";
    public static final String PREF_SAVED_USER_NAME = "PREF_SAVED_USER_NAME";
    public static final String PREF_ACCOUNT_PRIVATE_PERSONID = "PREF_ACCOUNT_PRIVATE_PERSONID";
    public static final String PREF_AUDIO_PLAY_IN_BACKGROUND = "PREF_AUDIO_PLAY_IN_BACKGROUND";
    public static final String PREF_AUDIO_PLAY_ON_START = "PREF_AUDIO_PLAY_ON_START";
    public static final String PREF_AUDIO_ONLY_ON_WIFI = "PREF_AUDIO_ONLY_ON_WIFI";
    public static final String PREF_APP_START_SOUND_ENABLED = "PREF_APP_START_SOUND_ENABLED";
    public static final String PREF_PLAY_FIRST_START_AUDIO = "PREF_PLAY_FIRST_START_AUDIO";

    // chayns ID
    public static final String PREF_CHAYNSID_AREA_CONTENT_TIMESTAMP = "PREF_CHAYNSID_AREA_CONTENT_TIMESTAMP";
    public static final String PREF_CHAYNSID_AREA_TIMESTAMP = "PREF_CHAYNSID_AREA_TIMESTAMP";
    public static final String PREF_CHAYNSID_DATA = "PREF_CHAYNSID_DATA";
    public static final String PREF_CHAYNSID_DATAS = "PREF_CHAYNSID_DATAS";


    public static final String PREF_PLAYBACK_BUTTON_VISIBLE = "PREF_PLAYBACK_BUTTON_VISIBLE";
    public static final String PREF_PLAYBACK_CONTROL_STREAMURL = "PREF_PLAYBACK_CONTROL_STREAMURL";
    public static final String PREF_TICKER_IMAGE_ANIMATION= "PREF_TICKER_IMAGE_ANIMATION";
    public static final String PREF_TICKER_IMAGE_ANIMATION_ENABLED= "PREF_TICKER_IMAGE_ANIMATION_ENABLED";

    public static final String PREF_RSS_TAPPS_TIMESTAMPS = "PREF_RSS_TAPPS_TIMESTAMPS";

    public static final String PREF_COLOR_TEST = "PREF_COLOR_TEST";
    public static final String PREF_DARK_MODE_TEST = "PREF_DARK_MODE_TEST";

    public static final String PREF_DEBUG_TEST_SERVICE = "PREF_DEBUG_TEST_SERVICE";

    public static final String PREF_ENABLE_BLUETOOTH = "PREF_ENABLE_BLUETOOTH";

    public static final String PREF_BEACON_TIMESTAMP = "PREF_BEACON_TIMESTAMP";

    public static final String PREF_PERMISSION_LOCATION_CHECKIN_DIALOG = "PREF_PERMISSION_LOCATION_CHECKIN_DIALOG";
    public static final String PREF_PERMISSION_LOCATION_BEACON_DIALOG = "PREF_PERMISSION_LOCATION_BEACON_DIALOG";

    public static final String PREF_ACTIONBAR_LOGO_IMAGE_DATA = "PREF_ACTIONBAR_LOGO_IMAGE_DATA";

    public static final String PREF_NTP_SERVERDIFF = "PREF_NTP_SERVERDIFF";

    public static final String PREF_WEBVIEW_DEBUGGING = "PREF_WEBVIEW_DEBUGGING";
    public static final String PREF_WEBVIEW_RESOURCES = "PREF_WEBVIEW_RESOURCES";

    public static final String PREF_ALBUMS_TIMESTAMP = "PREF_ALBUMS_TIMESTAMP";
    public static final String PREF_SAVED_ADS = "PREF_SAVED_ADS";

    public static final String PREF_INTERNAL_LOGGING = "PREF_INTERNAL_LOGGING";
    public static final String PREF_INTERNAL_FONT_SELECTION = "PREF_INTERNAL_FONT_SELECTION";

    public static final String PREF_LOCATION_TRACKING_SETTINGS = "PREF_LOCATION_TRACKING_SETTINGS";

    public static final String PREF_CUSTOM_LOCATION_LOCALE = "PREF_CUSTOM_LOCATION_LOCALE";
    public static final String PREF_CUSTOM_USER_LOCALE = "PREF_CUSTOM_USER_LOCALE";

    public static final String PREF_SAVED_TAPPS = "PREF_SAVED_TAPPS";

    // APK package install Intent
    public static final String APK_INTENT1 = "application/";
    public static final String APK_INTENT2 = "vnd.android.package-archive";

    // Device Ids for Debug
    public static final String PRODUCT_DEVICE_NEXUS1 = "f1b125f1ff77ad0c";
    public static final String PRODUCT_DEVICE_NEXUS2 = "53d7bd2622ba5996";
    public static final String PRODUCT_DEVICE_NEXUS3 = "";
    public static final String PRODUCT_DEVICE_NEXUS4 = "fcd53a4eac697e16";
    public static final String PRODUCT_EMULATOR_NEXUS1 = "3e60a972c6b1f52a";

    // Request Codes
    enum eRequestCodes {
        Unknown,

        Preferences,

        Facebook,

        // Transmission Errors
        NoConnection,
        NoConnectionCallService,
        NoConnectionFacebook,
        NoConnectionFacebookLogin,
        NoConnectionGetSlitteDataAll,
        NoConnectionGetSlitteDataTabs,
        NoConnectionGetSlitteDataPushRegistration,
        NoConnectionGetSlitteDataTicker,
        NoConnectionGetSlitteDataEvents,
        NoConnectionSend,
        NoConnectionSendOrder,
        NoConnectionVersionCheck,
        NoConnectionGetUnpaidArticles,
        NoConnectionSetArticlePayment,
        NoConnectionGetActiveCards,
        NoConnectionTKWYAddPickUpTimes,
        NoConnectionTKWYCancelOrder,
        NoConnectionTKWYGetPlaces,
        NoConnectionTKWYSetDeliveryAddress,
        NoConnectionTKWYCancelOrderFromTicker,

        NoConnectionGetLinkedAccounts,
        NoConnectionLinkAccountWithFacebook,
        NoConnectionUseVoucher,

        NoConnectionGetETickets,

        Scanner,

        SendOrder,
        CallService,
        TobitNetLogin,

        OkDialog,

        // Push Intent Actions
        PushMessage,

        PushRegistration,

        /**
         * MaxValue is declared last, so its ordinal, 34, is the largest in the enum and equals the
         * number of constants before it. Keeping it last preserves that property when constants
         * are added.
         */
        MaxValue
    }

    // Refresh Parameter
    enum eDataTypes {
        All,
        Tabs,
        Ticker,
        PushRegistration,
        Album,
        Settings,
        User,
        ChaynsId,
        ADS,
        None,
        LocationSettings,
        DeviceSettings,
        UserSettings
    }

    /**
     * These tab ids are strings rather than ints, so comparisons against them need String.equals
     * and not ==.
     */
    public static final String INTERCOM_TAPP_ID = "251441";
    public static final String NEWS_TAPP_ID = "91958";

    public static final String INTERCOM_LOCATION_TAPP_ID = "58585";

    // 2 seconds
    public static final int SPLASHSCREEN_SCALE_DURATION = 2000;

    /**
     * User has ordinal 0 and Admin 1. Adding a mode between them would change Admin's ordinal.
     */
    enum eUserModes { User, Admin }
}
