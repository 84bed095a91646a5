/*
 * Shows one scanned or generated code result and offers actions that fit its content. The History
 * record comes from the launching Intent or, when none was passed, from the most recently inserted
 * database row, which loadData fetches on a background task. setDataToViews checks the content's
 * prefix (tel:, mailto:, sms:, MECARD:, geo:, WIFI:) or a VEVENT block, parses it into shared
 * fields such as phoneNumber, email, address and the Wi-Fi credentials, and reveals the matching
 * buttons. It also renders the text as HTML and regenerates the code image. The click listeners
 * read those shared fields later, so they only carry data after setDataToViews has run.
 */
package com.lordevo.barcodescanner.qrcodereader.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lordevo.barcodescanner.qrcodereader.R;
import com.lordevo.barcodescanner.qrcodereader.SplashExit.A_PreferenceManager;
import com.lordevo.barcodescanner.qrcodereader.database.AppDatabase;
import com.lordevo.barcodescanner.qrcodereader.database.History;
import com.lordevo.barcodescanner.qrcodereader.utility.AppLogger;
import com.lordevo.barcodescanner.qrcodereader.utility.AppUtils;
import com.lordevo.barcodescanner.qrcodereader.utility.CodeGenerator;
import com.lordevo.barcodescanner.qrcodereader.utility.Constants;
import com.lordevo.barcodescanner.qrcodereader.utility.DateTimeUtils;

import it.auron.library.geolocation.GeoCard;
import it.auron.library.geolocation.GeoCardParser;
import it.auron.library.mecard.MeCard;
import it.auron.library.mecard.MeCardParser;
import it.auron.library.vevent.VEvent;
import it.auron.library.vevent.VEventParser;
import it.auron.library.wifi.WifiCard;
import it.auron.library.wifi.WifiCardParser;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The String fields start empty and are overwritten only by the branch of setDataToViews that
 * matches the content, so the listeners send empty extras for whatever that branch did not fill.
 */
public class ResultActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int LOCATION_PERMISSION = 111;
    /**
     * Holds the raw DTSTART text of a VEVENT; it is turned into milliseconds only when the
     * calendar button is tapped.
     */
    public String calendarStartTime;
    public String calendarEndTime;
    public History objHistory;
    /**
     * Several branches share these fields: address comes from a MECARD address, a geo "?q=" query
     * or a VEVENT location, and name and notes from either a MECARD or a VEVENT.
     */
    public String address = "", email = "", emailBody = "", emailSubject = "", name = "", notes = "", organization = "";
    public double latitude, longitude;
    /**
     * Filled from a tel: or sms: URI, or from the first MECARD telephone.
     */
    public String phoneNumber = "";
    /**
     * Path of the image written to the cache directory when sharing has no stored image file to
     * use.
     */
    public String savedTo;
    public Context mContext;
    /**
     * mContext is the application context, used for the clipboard, and mActivity is this activity,
     * used for sharing.
     */
    public Activity mActivity;
    public TextView tvContent;
    public ImageView ivImage;
    /**
     * Filled only by the WIFI: branch and read by connectToWIFI.
     */
    private String wifiName = "", wifiPassword = "", wifiType = "";
    private TextView tvDateTime, tvType;
    private FloatingActionButton floatBtnCopy, floatBtnShare, floatBtnCall, floatBtnAddContact,
            floatBtnEmail, floatBtnMap, floatBtnSMS, floatBtnDirection, floatBtnConnect, floatBtnCalendar;
    private ImageView ivBack;
    private LinearLayout layoutLinkSupportInfo;
    /**
     * Stays null until the first connection attempt on API 29 or later; onDestroy uses a non-null
     * value to know it must unregister.
     */
    private BroadcastReceiver broadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The order matters: initViews must run before initFunctionality because setDataToViews
        // writes into the views. When the data is loaded asynchronously, setDataToViews runs after
        // initListeners has already returned.
        initVars();
        initViews();
        initFunctionality();
        initListeners();
    }

    private void initVars() {
        mActivity = this;
        mContext = getApplicationContext();
    }

    private void initViews() {
        setContentView(R.layout.activity_result);
        tvContent = findViewById(R.id.tvContent);
        tvDateTime = findViewById(R.id.tvDateTime);
        tvType = findViewById(R.id.tvType);
        ivImage = findViewById(R.id.ivImage);
        ivBack = findViewById(R.id.ivBack);
        floatBtnCopy = findViewById(R.id.floatBtnCopy);
        floatBtnShare = findViewById(R.id.floatBtnShare);
        floatBtnCall = findViewById(R.id.floatBtnCall);
        floatBtnAddContact = findViewById(R.id.floatBtnAddContact);
        floatBtnEmail = findViewById(R.id.floatBtnEmail);
        floatBtnMap = findViewById(R.id.floatBtnMap);
        floatBtnSMS = findViewById(R.id.floatBtnSMS);
        floatBtnDirection = findViewById(R.id.floatBtnDirection);
        floatBtnConnect = findViewById(R.id.floatBtnConnect);
        floatBtnCalendar = findViewById(R.id.floatBtnCalendar);
        layoutLinkSupportInfo = findViewById(R.id.layoutLinkSupportInfo);

        // Hands the nativead container view to A_PreferenceManager.CustomrBannerAd.
        A_PreferenceManager.CustomrBannerAd(ResultActivity.this, findViewById(R.id.nativead));
    }


    private void initFunctionality() {
        try {
            // With an "objHistory" extra the record is shown at once; without one, the screen
            // stays empty until the background load completes.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("objHistory")) {
                objHistory = (History) getIntent().getSerializableExtra("objHistory");
                setDataToViews();
            } else {
                // doInBackground assigns objHistory and onPostExecute then calls setDataToViews on
                // the main thread.
                new loadData(ResultActivity.this).execute();
            }

        } catch (Exception e) {
            // Any failure here leaves the views empty and every action button hidden.
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    public void setDataToViews() {
        try {
            if (URLUtil.isValidUrl(objHistory.content) && Patterns.WEB_URL.matcher(objHistory.content).matches()) {
                layoutLinkSupportInfo.setVisibility(View.VISIBLE);
            }
            // Any codeType other than Constants.QR_CODE is labelled as a bar code.
            tvType.setText(objHistory.codeType.equals(Constants.QR_CODE) ? "QR Code" : "Bar Code");
            tvDateTime.setText(DateTimeUtils.getFormattedImageCreationDate(objHistory.dateTime));
            String formatted_content = objHistory.content;
            AppLogger.getInstance().e("CONTENTS RESULT: ", "===" + objHistory.content);
            // The branches are tried in order and only the first match runs. Each prefix test is
            // case-sensitive, so "TEL:123" matches none of them and shows no action buttons.
            if (objHistory.content.startsWith("tel:")) {
                try {
                    // Every "tel:" is removed, so "tel:+15551234" leaves "+15551234".
                    phoneNumber = objHistory.content.replace("tel:", "");
                    floatBtnCall.setVisibility(View.VISIBLE);
                    floatBtnAddContact.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (objHistory.content.startsWith("mailto:")) {
                try {
                    // The address ends at "?" or at the end; subject and body are read only when
                    // present, so "mailto:ann@example.com" gives just the address.
                    email = formatted_content.substring(formatted_content.indexOf(":") + 1, formatted_content.contains("?") ? formatted_content.indexOf("?") : formatted_content.length());
                    if (formatted_content.contains("?subject=")) {
                        emailSubject = formatted_content.substring(formatted_content.indexOf("?subject=") + 9, formatted_content.contains("&body=") ? formatted_content.indexOf("&body=") : formatted_content.length());
                    }
                    if (formatted_content.contains("&body=")) {
                        // 6 is the length of "&body=", so the body is everything after it.
                        emailBody = formatted_content.substring(formatted_content.indexOf("&body=") + 6);
                    }
                    floatBtnAddContact.setVisibility(View.VISIBLE);
                    floatBtnEmail.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (objHistory.content.startsWith("sms:")) {
                try {
                    // "sms:123?body=hi" gives phone "123" and body "hi". The SMS text is kept in
                    // emailBody, which the SMS button sends. "sms:123" gives the phone alone.
                    phoneNumber = formatted_content.substring(formatted_content.indexOf(":") + 1, formatted_content.contains("?") ? formatted_content.indexOf("?") : formatted_content.length());
                    if (formatted_content.contains("?body=")) {
                        // 6 is the length of "?body=".
                        emailBody = formatted_content.substring(formatted_content.indexOf("?body=") + 6);
                    }
                    floatBtnAddContact.setVisibility(View.VISIBLE);
                    floatBtnSMS.setVisibility(View.VISIBLE);
                    floatBtnCall.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (objHistory.content.startsWith("MECARD:")) {
                try {
                    // This button is shown before parsing, so it stays visible even if
                    // MeCardParser throws and the catch below runs.
                    floatBtnAddContact.setVisibility(View.VISIBLE);
                    MeCard meCard = MeCardParser.parse(formatted_content);
                    name = meCard.getName();
                    organization = meCard.getOrg();
                    notes = meCard.getNote();
                    // A card without a telephone leaves the number empty, so Call stays hidden.
                    phoneNumber = meCard.getTelephones().isEmpty() ? "" : meCard.getTelephones().get(0);
                    // Each optional field reveals only its own button, and a null or empty value
                    // keeps that button hidden.
                    if (phoneNumber != null && phoneNumber.length() > 0) {
                        floatBtnCall.setVisibility(View.VISIBLE);
                    }
                    email = meCard.getEmail();
                    if (email != null && email.length() > 0) {
                        floatBtnEmail.setVisibility(View.VISIBLE);
                    }
                    address = meCard.getAddress();
                    if (address != null && address.length() > 0) {
                        floatBtnMap.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (objHistory.content.startsWith("geo:")) {
                try {
                    String geoCard = formatted_content;
                    // For "geo:12.3,45.6?q=Main St", the parser gets "geo:12.3,45.6" and address
                    // becomes "Main St", since 3 is the length of "?q=".
                    if (formatted_content.contains("?q=")) {
                        geoCard = formatted_content.substring(0, formatted_content.indexOf("?q="));
                    }
                    GeoCard geoCardObj = GeoCardParser.parse(geoCard);
                    latitude = geoCardObj.getLat();
                    longitude = geoCardObj.getLon();
                    // Directions appear whenever the coordinates parse; Map appears only when a
                    // "?q=" query is present.
                    floatBtnDirection.setVisibility(View.VISIBLE);
                    if (formatted_content.contains("?q=")) {
                        address = formatted_content.substring(formatted_content.indexOf("?q=") + 3);
                        floatBtnMap.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (objHistory.content.startsWith("WIFI:")) {
                try {
                    WifiCard wifiCard = WifiCardParser.parse(formatted_content);
                    wifiName = wifiCard.getSid();
                    wifiPassword = wifiCard.getPassword();
                    wifiType = wifiCard.getType();
                    // Connect is revealed only after the parser returns, so a card that fails to
                    // parse shows no Wi-Fi action.
                    floatBtnConnect.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (objHistory.content.contains("BEGIN:VEVENT")) {
                try {
                    // Adding 10, the length of "END:VEVENT", keeps the closing line inside the
                    // slice; any text before BEGIN or after END is dropped before parsing.
                    String eventStr = formatted_content
                            .substring(formatted_content
                                    .indexOf("BEGIN:VEVENT"), formatted_content.indexOf("END:VEVENT") + 10);

                    VEvent eventObject = VEventParser.parse(eventStr);
                    // The summary is the title and the description the notes; PRODID only names
                    // the program that made the code.
                    name = eventObject.getSummary();
                    address = eventObject.getLocation();
                    calendarStartTime = eventObject.getDtStart();
                    calendarEndTime = eventObject.getDtEnd();
                    notes = eventObject.getDescription();
                    floatBtnCalendar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // API 24 and later take the FROM_HTML_MODE_LEGACY flag, while older versions use the
            // one-argument overload. The displayed text comes from the record's formatted_content
            // field, not from the raw content parsed above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvContent.setText(Html.fromHtml(objHistory.formatted_content, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvContent.setText(Html.fromHtml(objHistory.formatted_content));
            }
            // Makes links in the rendered HTML respond to taps.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());

            // * GENERATE CODE ---------------
            CodeGenerator codeGenerator = new CodeGenerator();
            // The image is regenerated from the raw content. Bar code content longer than
            // Constants.BARCODE_CHAR_LIMIT gets a toast instead of a generateBarFor call.
            if (objHistory.codeType.equals(Constants.QR_CODE)) {
                codeGenerator.generateQRFor(objHistory.content);
            } else {
                if (objHistory.content.length() > Constants.BARCODE_CHAR_LIMIT) {
                    AppUtils.showToast(ResultActivity.this, "Only " + Constants.BARCODE_CHAR_LIMIT + " characters allowed for Barcode");
                } else {
                    codeGenerator.generateBarFor(objHistory.content);
                }
            }
            // The listener is set before execute so the finished Bitmap can be placed into
            // ivImage.
            codeGenerator.setResultListener(new CodeGenerator.ResultListener() {
                @Override
                public void onResult(Bitmap bmpImage) {
                    ivImage.setImageBitmap(bmpImage);
                }
            });
            codeGenerator.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListeners() {
        floatBtnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the rendered text, so no HTML tags from formatted_content go to the
                // clipboard.
                AppUtils.copyToClipboard(mContext, tvContent.getText().toString());
            }
        });
        floatBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A stored image path is shared only if it is non-empty and the file still
                    // exists. Otherwise the image currently shown in ivImage is saved to the cache
                    // directory and that new path is shared.
                    if (objHistory.image_path == null || objHistory.image_path.length() <= 0 || !new File(objHistory.image_path).exists()) {
                        savedTo = AppUtils.saveImageInCacheDir(ResultActivity.this, ivImage, "");
                        AppUtils.share(mActivity, savedTo);
                    } else {
                        AppUtils.share(mActivity, objHistory.image_path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        floatBtnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Numbers from sms: or MECARD content carry no scheme, so "tel:" is added. The
                    // check avoids producing "tel:tel:". ACTION_DIAL opens the dialer with the
                    // number filled in and does not place the call.
                    String urlPhone = "tel:" + phoneNumber;
                    if (phoneNumber.startsWith("tel:")) {
                        urlPhone = phoneNumber;
                    }
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(urlPhone));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        floatBtnAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                    intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

                    // Every field is sent, whichever branch filled it. A mailto result, for
                    // example, sends only the email, and every other extra is empty. The phone and
                    // email are both marked as work entries.
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONETIC_NAME, name);
                    intent.putExtra(ContactsContract.Intents.Insert.COMPANY, organization);
                    intent.putExtra(ContactsContract.Intents.Insert.NOTES, notes);
                    intent.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        floatBtnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps.
                    // The recipient goes in EXTRA_EMAIL as an array. The local name shadows the
                    // field, which is why the field is read as ResultActivity.this.email.
                    Intent email = new Intent(Intent.ACTION_SENDTO);
                    email.setData(Uri.parse("mailto:"));
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{ResultActivity.this.email});
                    email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                    email.putExtra(Intent.EXTRA_TEXT, emailBody);
                    startActivity(email);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        floatBtnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Querying around "geo:0,0" lets the map app search by the address text
                    // instead of by coordinates.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("geo:0,0?q=" + address));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        floatBtnDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens a directions URL whose destination is the parsed coordinates, for
                    // example "daddr=12.3,45.6".
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        floatBtnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Uses the messaging MIME type with "address" and "sms_body" extras; the body
                    // was stored in emailBody by the sms: branch.
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    sendIntent.putExtra("address", phoneNumber);
                    sendIntent.putExtra("sms_body", emailBody);
                    startActivity(sendIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        floatBtnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 23 no runtime permission is needed. Otherwise ACCESS_FINE_LOCATION is
                // requested first, and connectToWIFI runs from onRequestPermissionsResult once it
                // is granted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    connectToWIFI();
                } else {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                LOCATION_PERMISSION);
                    } else {
                        connectToWIFI();
                    }
                }
            }
        });
        floatBtnCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // GET CALENDAR START AND END TIME IN MILLISECONDS
                    long calStartTime = DateTimeUtils.getCalendarDateInMillis(calendarStartTime);
                    long calEndTime = DateTimeUtils.getCalendarDateInMillis(calendarEndTime);

                    Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calStartTime);
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calEndTime);
                    intent.putExtra(CalendarContract.Events.TITLE, name);
                    intent.putExtra(CalendarContract.Events.ALL_DAY, AppUtils.isAllDayEvent(calStartTime, calEndTime));
                    intent.putExtra(CalendarContract.Events.EVENT_LOCATION, address);
                    intent.putExtra(CalendarContract.Events.DESCRIPTION, notes);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon goes through the same path as the system back action.
                onBackPressed();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this screen's request code is handled. An empty grantResults array, as happens when
        // the request is cancelled, is treated as a denial and shows the toast.
        if (requestCode == LOCATION_PERMISSION) {
            try {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    connectToWIFI();
                } else {
                    AppUtils.showToast(ResultActivity.this, "Allow permission for location access!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void connectToWIFI() {
        try {
            // This toast is shown before any work is done, so the user sees it even when the
            // attempt then fails. No later success message is shown.
            AppUtils.showToast(ResultActivity.this, "Requesting connection to network...");
            // From API 29 on, the app can only suggest a network and the system decides when to
            // join. A password is set as a WPA2 passphrase, whatever wifiType says; an open network
            // has none and takes no passphrase.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WifiNetworkSuggestion.Builder suggestionBuilder = new WifiNetworkSuggestion.Builder()
                        .setSsid(wifiName)
                        .setIsAppInteractionRequired(true);
                if (wifiPassword != null && wifiPassword.length() > 0) {
                    suggestionBuilder.setWpa2Passphrase(wifiPassword);
                }
                WifiNetworkSuggestion wifiNetworkSuggestion = suggestionBuilder.build();

                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                List<WifiNetworkSuggestion> networkSuggestionList = new ArrayList<>();
                networkSuggestionList.add(wifiNetworkSuggestion);
                // The suggestion list holds only this one network.
                wifiManager.addNetworkSuggestions(networkSuggestionList);

                IntentFilter intentFilter =
                        new IntentFilter(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION);

                // Registered once per screen and released in onDestroy.
                if (broadcastReceiver == null) {
                    broadcastReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (!intent.getAction().equals(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION)) {
                                return;
                            }
                        }
                    };
                    getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
                }
            } else {
                WifiConfiguration wifiConfig = new WifiConfiguration();
                // WifiConfiguration expects the SSID in double quotes, and the loop below compares
                // against the same quoted form.
                wifiConfig.SSID = "\"" + wifiName + "\"";

                // The type is matched with contains, so "WPA2" takes the WPA branch. A WEP network
                // uses key slot 0 and the WEP40 group cipher.
                if (wifiType.contains("WEP")) {
                    wifiConfig.wepTxKeyIndex = 0;
                    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                    // A key that AppUtils.checkHex accepts is stored as-is, as hex. Any other key
                    // is wrapped in quotes and treated as ASCII text.
                    if (AppUtils.checkHex(wifiPassword)) {
                        wifiConfig.wepKeys[0] = wifiPassword;
                    } else {
                        wifiConfig.wepKeys[0] = "\"" + wifiPassword + "\"";
                    }
                } else if (wifiType.contains("WPA")) {
                    // The WPA passphrase is quoted so that it is read as ASCII text rather than
                    // hex.
                    wifiConfig.preSharedKey = "\"" + wifiPassword + "\"";
                } else {
                    // Any type that is neither WEP nor WPA is configured as an open network with
                    // no key management.
                    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                }

                WifiManager wifiManager = (WifiManager) A_PreferenceManager.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                // Wi-Fi is switched on if it is off, before the network is added.
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                wifiManager.addNetwork(wifiConfig);

                List<WifiConfiguration> currentNetwork = wifiManager.getConfiguredNetworks();

                // The first configured entry whose quoted SSID matches is enabled, with other
                // networks disabled, between a disconnect and a reconnect. If no entry matches,
                // nothing further happens.
                for (WifiConfiguration config : currentNetwork) {
                    if (config.SSID != null && config.SSID.equals("\"" + wifiName + "\"")) {
                        wifiManager.disconnect();
                        wifiManager.enableNetwork(config.networkId, true);
                        wifiManager.reconnect();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in either path ends with this toast.
            AppUtils.showToast(ResultActivity.this, "Problem while connecting to network...");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again each time the screen returns to the foreground.
        A_PreferenceManager.googleadsinit(ResultActivity.this);
    }

    @Override
    protected void onDestroy() {
        if (broadcastReceiver != null) {
            // Unregisters through the same application context used to register, and only after a
            // receiver was actually created.
            getApplicationContext().unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Holds the activity weakly, so onPostExecute skips the view update once that activity has
     * been collected.
     */
    private class loadData extends AsyncTask<Void, Void, Void> {
        private WeakReference<Activity> weakActivity;

        public loadData(Activity activity) {
            weakActivity = new WeakReference<>(activity);
        }

        @Override
        public Void doInBackground(Void... params) {
            // The database query runs on the worker thread, and its result goes into the shared
            // objHistory field.
            objHistory = AppDatabase.getInstance(ResultActivity.this).historyDao().getLastInsertedData();
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            //get a reference to the activity if it is still there
            Activity activity = weakActivity.get();
            if (activity == null) return;
            // onPostExecute runs on the main thread, so setDataToViews can safely update the views
            // here.
            setDataToViews();
        }
    }
}
