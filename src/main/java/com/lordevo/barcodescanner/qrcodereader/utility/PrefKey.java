/*
 * Key strings for stored preferences: rating prompt and update dialog tracking, purchase status,
 * camera settings and the fields of the user's own card. It also holds the name of the private
 * preference file that AppPreference opens.
 */
package com.lordevo.barcodescanner.qrcodereader.utility;

public class PrefKey {

    /**
     * These four are not final, unlike the keys below, so they can be reassigned at runtime.
     */
    public static String RATE_POPUP_LAST_SHOW_DATE = "ratePopupLastShowDate";
    public static String RATE_POPUP_MOVE_TO_PLAY_STORE_COUNT = "ratePopupMoveToPlayStoreCount";
    public static String APP_UPDATE_DIALOG_SHOWN_DATETIME = "AppUpdateDialogShownDateTime";
    public static String ISPURCHASED = "isPurchased";

    //Prefernce Name
    public static final String APP_PREF_NAME = "qr_bar";


    /**
     * Camera setting keys: chosen camera, flash and focus.
     */
    public static final String CAM_ID = "cam_id";
    public static final String FLASH = "flash";
    public static final String FOCUS = "focus";


    //My Card Keys
    public static final String MY_CARD_CONTENT = "content";
    /**
     * Keys stored in the same preference file share one namespace, so each string must stay
     * distinct from all others there.
     */
    public static final String MY_CARD_FORMATTED_CONTENT = "formatted_content";
    public static final String MY_CARD_FULL_NAME = "full_name";
    public static final String MY_CARD_EMAIL = "email";
    public static final String MY_CARD_ADDRESS = "address";
    public static final String MY_CARD_PHONE = "phone";
    public static final String MY_CARD_ORG = "organization";
    public static final String MY_CARD_NOTES = "notes";
    public static final String MY_CARD_CODE_TYPE = "code_type";
    public static final String MY_CARD_CREATED_TIME = "created_time";
}
