/*
 * Shared application constants: display names for content categories, a permission request code,
 * rating-prompt and update-dialog timing, the storage folder and temporary file names,
 * scanned/created type markers, event keys, a barcode length limit and outward contact and store
 * links.
 */
package com.lordevo.barcodescanner.qrcodereader.utility;

public class Constants {

    public static final String CATEGORY_SMS = "SMS";
    public static final String CATEGORY_WIFI = "Wifi";
    public static final String CATEGORY_EMAIL = "Email";
    public static final String CATEGORY_CALENDAR = "Calendar";
    public static final String CATEGORY_CONTACT = "Contact";
    public static final String CATEGORY_GEO = "Geo";
    public static final String CATEGORY_YOUTUBE = "Youtube";
    public static final String CATEGORY_MY_QR = "My Card";
    public static final String CATEGORY_FACEBOOK = "Facebook";
    public static final String CATEGORY_INSTAGRAM = "Instagram";

    /**
     * Unlike the categories above, these are not final and can be reassigned at runtime.
     */
    public static String CATEGORY_PHONE = "Phone";
    public static String CATEGORY_CLIPBOARD = "Clipboard";
    public static String CATEGORY_WEBSITE = "Website";
    public static String CATEGORY_TEXT = "Text";
    public static final int PERMISSION_REQ = 445;

    /**
     * Milliseconds: 1000 * 60 gives 60000, one minute.
     */
    public static int RATE_US_POPUP_DELAY_TIME = 1000 * 60;
    public static int SHOW_RATE_US_POPUP_COUNT = 3;

    /**
     * Folder under external storage where SaveImage writes its PNG files.
     */
    public static String SAVE_TO = "QR Scanner";
    /**
     * Measured in hours; 48 is two days.
     */
    public static int appUpdateDialogShowDifferenceInHour = 48;
    public static String QR_CODE = "QR_CODE";
    public static String BAR_CODE = "BAR_CODE";
    public static String UPDATE_HISTORY_DATA = "UpdateHistoryData";
    /**
     * Scanned items are marked 1 and created items 0.
     */
    public static int SCANNED_TYPE = 1;
    public static int CREATED_TYPE = 0;
    public static String APP_OPEN_ADD_LOADED = "APP_OPEN_ADD_LOADED";
    public static String APP_OPEN_ADD_DISMISSED = "APP_OPEN_ADD_DISMISSED";

    public static int BARCODE_CHAR_LIMIT = 80;
    public static String feedbackUrl = "feedback@developer.example";
    public static String PrivacyPolicyUrl = "https://www.freeprivacypolicy.com/live/00000000-0000-0000-0000-000000000000";
    public static String MoreAppUrl = "https://play.google.com/store/apps/developer?id=Example+Developer";
    /**
     * A bare file name with no directory part.
     */
    public static String TEMP_FILE_NAME = "temp.png";
}
