/*
 * Collects contact details from the user, encodes them as a MECARD string, and shows the saved
 * card as a generated QR code or barcode. Every field, both the encoded string and an HTML display
 * string, is kept in AppPreference under fixed keys, and setDataToViews reads them back. A
 * non-empty stored "full_name" is the only switch between the entry form and the result view. The
 * Done handler writes the keys and re-renders; Edit copies them back into the form; Delete blanks
 * them and re-renders, which brings the form back. The static TYPE, toggled by the switcher,
 * decides which code type Done stores.
 */
package com.lordevo.barcodescanner.qrcodereader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lordevo.barcodescanner.qrcodereader.R;
import com.lordevo.barcodescanner.qrcodereader.SplashExit.A_PreferenceManager;
import com.lordevo.barcodescanner.qrcodereader.utility.AppLogger;
import com.lordevo.barcodescanner.qrcodereader.utility.AppPreference;
import com.lordevo.barcodescanner.qrcodereader.utility.AppUtils;
import com.lordevo.barcodescanner.qrcodereader.utility.CodeGenerator;
import com.lordevo.barcodescanner.qrcodereader.utility.Constants;
import com.lordevo.barcodescanner.qrcodereader.utility.DateTimeUtils;

/**
 * Screen that shows either the card entry form or the saved card's code, depending on what
 * AppPreference holds.
 */
public class EnterMyCardDetailsForQRCodeAndBarcodeActivity extends AppCompatActivity {

    /**
     * Application context, used for the clipboard copy; mActivity is the activity itself, used
     * when sharing.
     */
    public Context mContext;
    public Activity mActivity;
    public ImageView ivDone, ivImage;
    private FloatingActionButton floatBtnCopy, floatBtnShare, floatBtnEdit, floatBtnDelete;
    public TextView tvContent;
    public EditText etFullName, etOrganization, etNotes, etAddress, etPhone, etEmail;
    public LinearLayout layoutCardInfo, layoutQRInfo;
    public ImageView switcher;
    /**
     * Static, so the QR/barcode choice is shared by every instance and outlives this activity
     * while the process lives; it starts as TYPE_QR.
     */
    public static int TYPE = 0;
    private static final int TYPE_QR = 0, TYPE_BAR = 1;
    private ImageView ivBack, tvCategoryIcon;
    public TextView tvTitle;
    private TextView tvCategoryName, tvDateTime, tvType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is fixed to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_enter_mycard_details_for_qr_and_barcode);
        // The order matters: initViews ends with setDataToViews, which needs every view found
        // first, and initListener attaches to views that initViews has found.
        initVars();
        A_PreferenceManager.CustomrNativeAd(this, findViewById(R.id.nativead));
        initViews();
        initListener();
    }

    private void initVars() {
        mActivity = this;
        mContext = getApplicationContext();
    }

    private void initViews() {
        etFullName = findViewById(R.id.etFullName);
        etOrganization = findViewById(R.id.etOrganization);
        etNotes = findViewById(R.id.etNotes);
        etAddress = findViewById(R.id.etAddress);
        etPhone = findViewById(R.id.etPhone);
        etEmail = findViewById(R.id.etEmail);
        layoutCardInfo = findViewById(R.id.layoutCardInfo);
        layoutQRInfo = findViewById(R.id.layoutQRInfo);
        floatBtnCopy = findViewById(R.id.floatBtnCopy);
        floatBtnShare = findViewById(R.id.floatBtnShare);
        floatBtnEdit = findViewById(R.id.floatBtnEdit);
        floatBtnDelete = findViewById(R.id.floatBtnDelete);
        tvContent = findViewById(R.id.tvContent);
        tvDateTime = findViewById(R.id.tvDateTime);
        tvType = findViewById(R.id.tvType);
        ivImage = findViewById(R.id.ivImage);
        switcher =  findViewById(R.id.switcher);
        ivBack =  findViewById(R.id.ivBack);
        tvTitle =  findViewById(R.id.tvTitle);
        tvCategoryName =  findViewById(R.id.tvCategoryName);
        // The same "title" extra is read again in the Done handler, and only "My Card" makes Done
        // save anything.
        tvCategoryName.setText(getIntent().getStringExtra("title"));
        tvCategoryIcon =  findViewById(R.id.tvCategoryIcon);
        tvCategoryIcon.setImageResource(getIntent().getExtras().getInt("icon"));
        ivDone = findViewById(R.id.ivDone);
        // Runs after every view is found, because it reads the form and sets the visibility of
        // both layouts.
        setDataToViews();
    }

    private void initListener() {
        etFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Done is enabled only while the trimmed name is non-empty, e.g. "  " trims to
                // length 0 and disables it.
                ivDone.setEnabled(etFullName.getText().toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Each tap flips TYPE and shows the icon of the other type, the one the next tap will
        // switch to.
        switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TYPE == TYPE_QR) {
                    TYPE = TYPE_BAR;
                    switcher.setImageResource(R.drawable.ic_qr_button);
                    tvTitle.setText("Create Barcode");
                } else {
                    TYPE = TYPE_QR;
                    switcher.setImageResource(R.drawable.ic_barcode_button);
                    tvTitle.setText("Create QR");
                }
            }
        });
        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getIntent().getStringExtra("title");
                // Titles other than "My Card" make Done do nothing.
                if (title.equals("My Card")) {
                    StringBuilder contents = new StringBuilder(100);
                    StringBuilder displayContents = new StringBuilder(100);
                    // Example: name "Ann" and phone "123" give "MECARD:N:Ann;TEL:123;" and the
                    // display text "Name: Ann<br/>Phone: 123".
                    contents.append("MECARD:");

                    String fullName = etFullName.getText().toString().trim();
                    if (fullName != null && fullName.length() > 0) {
                        contents.append("N:").append(escapeMECARD(fullName)).append(';');
                        displayContents.append("Name: " + TextUtils.htmlEncode(fullName));
                    }

                    // Organization and address go through trim(), which turns an empty value into
                    // null; the null check skips the field, and null is the value later stored
                    // under its key.
                    String organization = trim(etOrganization.getText().toString().trim());
                    if (organization != null && organization.length() > 0) {
                        contents.append("ORG:").append(escapeMECARD(organization)).append(';');
                        // Every field after the name is preceded by "<br/>", because the display
                        // text is rendered through Html.fromHtml and each field needs its own
                        // line. The typed values are HTML-escaped so they show as typed.
                        displayContents.append("" + "<br/>");
                        displayContents.append("Organization: " + TextUtils.htmlEncode(organization));
                    }

                    String address = trim(etAddress.getText().toString().trim());
                    if (address != null && address.length() > 0) {
                        contents.append("ADR:").append(escapeMECARD(address)).append(';');
                        displayContents.append("" + "<br/>");
                        displayContents.append("Address: " + TextUtils.htmlEncode(address));
                    }

                    String phone = etPhone.getText().toString().trim();
                    if (phone != null && phone.length() > 0) {
                        contents.append("TEL:").append(escapeMECARD(phone)).append(';');
                        displayContents.append("" + "<br/>");
                        displayContents.append("Phone: " + TextUtils.htmlEncode(phone));
                    }
                    String emailText = etEmail.getText().toString().trim();
                    if (emailText != null && emailText.length() > 0) {
                        contents.append("EMAIL:").append(escapeMECARD(emailText)).append(';');
                        displayContents.append("" + "<br/>");
                        displayContents.append("Email: " + TextUtils.htmlEncode(emailText));
                    }

                    String notesText = etNotes.getText().toString().trim();
                    if (notesText != null && notesText.length() > 0) {
                        contents.append("NOTE:").append(escapeMECARD(notesText)).append(';');
                        displayContents.append("" + "<br/>");
                        displayContents.append("Notes: " + TextUtils.htmlEncode(notesText));
                    }
                    // All fields are stored one by one so that Edit can refill the form; the
                    // non-empty "full_name" stored here is what makes setDataToViews show the
                    // result view.
                    AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).setString("full_name", fullName);
                    AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).setString(
                            "organization", organization);
                    AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).setString("address", address);
                    AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).setString("phone", phone);
                    AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).setString("email", emailText);
                    AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).setString("notes", notesText);
                    AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).setString("content", contents.toString());
                    AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).setString("formatted_content",
                            displayContents.toString());
                    // The stored code type comes from the static TYPE at the moment Done is
                    // tapped.
                    String CODE_TYPE = Constants.QR_CODE;
                    if (TYPE == TYPE_BAR) {
                        CODE_TYPE = Constants.BAR_CODE;
                    }
                    AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).setString("code_type", CODE_TYPE);
                    // Stored raw here; setDataToViews formats it for display.
                    AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).setString("created_time",
                            DateTimeUtils.getImageCreationDate());
                    // Re-rendering now takes the result branch, because "full_name" has just been
                    // stored non-empty.
                    setDataToViews();
                    A_PreferenceManager.showIntestitialAds(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this);
                }
            }
        });
        floatBtnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the rendered display text shown in tvContent, not the MECARD string.
                AppUtils.copyToClipboard(mContext, tvContent.getText().toString());
            }
        });
        floatBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If the image view holds no drawable, or one that is not a BitmapDrawable,
                    // this line throws and the catch below shows the same toast.
                    Bitmap bitmap = ((BitmapDrawable) ivImage.getDrawable()).getBitmap();
                    if (bitmap != null) {
                        // The image is first written to the cache directory, and that saved file
                        // is what gets shared.
                        AppUtils.share(mActivity,
                                AppUtils.saveImageInCacheDir(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this, ivImage, ""));
                    } else {
                        // This local TYPE hides the static field; it holds the stored code type
                        // string and only picks the wording of the toast.
                        String TYPE = AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).getString("code_type");
                        AppUtils.showToast(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this,
                                "Problem while sharing " + (TYPE.equals(Constants.QR_CODE) ? "QR code" : "Barcode"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String TYPE = AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).getString("code_type");
                    AppUtils.showToast(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this,
                            "Problem while sharing " + (TYPE.equals(Constants.QR_CODE) ? "QR code" : "Barcode"));
                }
            }
        });
        floatBtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Edit only copies the stored values into the form and switches to form view;
                    // nothing is cleared, so tapping Done again overwrites the same keys.
                    etFullName.setText(AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).getString("full_name"));
                    etOrganization.setText(
                            AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).getString("organization"));
                    etEmail.setText(
                            AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).getString("email"));
                    etPhone.setText(AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).getString("phone"));
                    etAddress.setText(AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).getString("address"));
                    etNotes.setText(AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).getString("notes"));
                    layoutCardInfo.setVisibility(View.VISIBLE);
                    layoutQRInfo.setVisibility(View.GONE);
                    // Enabled directly, because the result view is only shown when the stored name
                    // is non-empty, and that name has just been put in the form.
                    ivDone.setEnabled(true);
                    ivDone.setVisibility(View.VISIBLE);
                    switcher.setVisibility(View.VISIBLE);
                    tvTitle.setText(TYPE == TYPE_QR ? "Create QR" : "Create Barcode");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        floatBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Every key Done writes is blanked, so an empty "full_name" sends
                    // setDataToViews to the form branch.
                    AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).setString("full_name", "");
                    AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).setString("organization", "");
                    AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).setString("address", "");
                    AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).setString("phone", "");
                    AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).setString("email", "");
                    AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).setString("notes", "");
                    AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).setString("content", "");
                    AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).setString("formatted_content", "");
                    AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).setString("code_type", "");
                    AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).setString("created_time", "");
                    // Clearing the name fires its TextWatcher, which disables Done until a name is
                    // typed again.
                    etFullName.setText("");
                    etOrganization.setText("");
                    etEmail.setText("");
                    etPhone.setText("");
                    etAddress.setText("");
                    etNotes.setText("");
                    setDataToViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Rebuilds the whole screen from AppPreference: the result view with a freshly generated code
     * when a name is stored, otherwise the entry form. It is called at start-up, after Done and
     * after Delete, and any exception is only printed.
     */
    public void setDataToViews() {
        try {
            // The stored name decides which view is shown, not the stored content or code type.
            if (AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).getString("full_name").length() > 0) {
                // Any stored code type other than Constants.QR_CODE is labelled "Bar Code".
                tvType.setText(AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).getString("code_type").equals(
                        Constants.QR_CODE) ? "QR Code" : "Bar Code");
                tvDateTime.setText(DateTimeUtils.getFormattedImageCreationDate(
                        AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).getString("created_time")));
                // On API level N and above the two-argument fromHtml with FROM_HTML_MODE_LEGACY is
                // used; older levels only have the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvContent.setText(Html.fromHtml(
                            AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).getString("formatted_content"),
                            Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tvContent.setText(
                            Html.fromHtml(AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).getString("formatted_content")));
                }
                // Lets links inside the rendered HTML respond to taps.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                // The MECARD string, not the display text, is what gets encoded into the image.
                String CONTENTS = AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).getString("content");
                AppLogger.getInstance().e("CONTENTS: ", "===" + CONTENTS + " LENGTH: " + CONTENTS.length());

                AppLogger.getInstance().e("TYPE: ", "===" + AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).getString("code_type"));
                try {
                    // A new generator is made on each render; it is given the content, then the
                    // listener, then execute() is called, and the bitmap it reports replaces
                    // ivImage's image.
                    CodeGenerator generator = new CodeGenerator();
                    if (AppPreference.getInstance(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this).getString("code_type").equals(Constants.QR_CODE)) {
                        generator.generateQRFor(CONTENTS);
                    } else {
                        // A barcode is only requested when the MECARD string is within
                        // Constants.BARCODE_CHAR_LIMIT; beyond it the user gets a toast instead of
                        // a generateBarFor call.
                        if (CONTENTS.length() > Constants.BARCODE_CHAR_LIMIT) {
                            AppUtils.showToast(EnterMyCardDetailsForQRCodeAndBarcodeActivity.this, "Only " + Constants.BARCODE_CHAR_LIMIT + " characters allowed for Barcode");
                        } else {
                            generator.generateBarFor(CONTENTS);
                        }
                    }
                    generator.setResultListener(new CodeGenerator.ResultListener() {
                        @Override
                        public void onResult(Bitmap bitmap) {
                            ivImage.setImageBitmap(bitmap);
                        }
                    });
                    generator.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The result view hides the form, the Done button and the switcher, so changes go
                // through Edit.
                layoutCardInfo.setVisibility(View.GONE);
                layoutQRInfo.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE, so Done still takes its place in the layout.
                ivDone.setVisibility(View.INVISIBLE);
                tvTitle.setText("My Card");
                switcher.setVisibility(View.GONE);
            } else {
                // Form view: the title follows the current static TYPE.
                ivDone.setVisibility(View.VISIBLE);
                layoutCardInfo.setVisibility(View.VISIBLE);
                layoutQRInfo.setVisibility(View.GONE);
                switcher.setVisibility(View.VISIBLE);
                tvTitle.setText(TYPE == TYPE_QR ? "Create QR" : "Create Barcode");
                // Done is re-evaluated from the current form text, which matches the rule in the
                // name field's TextWatcher.
                ivDone.setEnabled(etFullName.getText().toString().trim().length() > 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Trims the value and returns null when nothing is left: null gives null, " a " gives "a", and
     * "   " gives null.
     */
    public String trim(String value) {
        if (value == null) {
            return null;
        }
        value = value.trim();
        return value.length() == 0 ? null : value;
    }


    /**
     * Puts a backslash before every ':' and ';', since in MECARD these separate a field name from
     * its value and end a field. For example "A;B" becomes "A\;B". Input with neither character is
     * returned as it is, without being copied.
     */
    public String escapeMECARD(String input) {
        if (input == null) {
            return input;
        }
        if (input.indexOf(':') < 0 && input.indexOf(';') < 0) {
            return input;
        }
        int length = input.length();
        StringBuilder result = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char c = input.charAt(i);
            if (c == ':' || c == ';') {
                result.append('\\');
            }
            result.append(c);
        }
        return result.toString();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation.
        A_PreferenceManager.googleadsinit(this);
    }

}
