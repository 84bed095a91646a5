/*
 * Collects an email address, subject and body and hands them to CreateQRCodeAndBarcodeActivity,
 * which builds a QR code or barcode from them. It can run in create mode or in edit mode. In edit
 * mode, initVars reads a History record from the intent and setPreviousData fills the fields back
 * in from its stored "mailto:" text. TYPE records which code kind is chosen; the switcher toggles
 * it and it is sent on as the "type" extra. When the next screen returns RESULT_OK, this screen
 * closes as well.
 */
package com.lordevo.barcodescanner.qrcodereader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.lordevo.barcodescanner.qrcodereader.R;
import com.lordevo.barcodescanner.qrcodereader.SplashExit.A_PreferenceManager;
import com.lordevo.barcodescanner.qrcodereader.database.History;
import com.lordevo.barcodescanner.qrcodereader.utility.AppLogger;
import com.lordevo.barcodescanner.qrcodereader.utility.AppUtils;
import com.lordevo.barcodescanner.qrcodereader.utility.Constants;

public class EnterEmailDetailsForQRCodeAndBarcodeActivity extends AppCompatActivity {

    /**
     * Holds the chosen code kind, compared against TYPE_QR/TYPE_BAR; starting at 0 means a new
     * (non-edit) screen begins in QR mode.
     */
    public int TYPE = 0;
    private final int TYPE_BAR = 1, TYPE_QR = 0;
    private ImageView switcher, ivBack, tvCategoryIcon;
    private TextView tvTitle, tvCategoryName, tvEmailRequired;
    private Context mContext;
    private Activity mActivity;
    public ImageView ivDone;
    public EditText etEmail, etSubject, etBody;
    public History objHistory;
    public boolean isEdit = false;
    /**
     * Registered as a field initializer so the launcher exists before the activity reaches
     * STARTED, which the Activity Result API requires; a RESULT_OK from the creation screen also
     * pops this screen.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    onBackPressed();
                }

            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_enter_email_details_for_qr_and_barcode);

        // initVars runs first so isEdit, objHistory and TYPE are set. Listeners are attached
        // before setPreviousData so that its setText on etEmail fires the watcher and re-enables
        // ivDone, which initViews disabled.
        initVars();
        A_PreferenceManager.CustomrNativeAd(EnterEmailDetailsForQRCodeAndBarcodeActivity.this, findViewById(R.id.nativead));
        initViews();
        initListener();

        // In create mode switchQR_Barcode is not called here, so the title and switcher icon keep
        // their layout values until the first switcher tap.
        if(isEdit){
            setPreviousData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        A_PreferenceManager.googleadsinit(this);
    }

    private void setPreviousData() {
        //email
        try {
            etEmail.setText(objHistory.content.substring(objHistory.content.indexOf(":")+1, objHistory.content.indexOf("?")));
            //subject
            etSubject.setText(objHistory.content.substring(objHistory.content.indexOf("?subject=")+9, objHistory.content.indexOf("&body=")));
            //body
            etBody.setText(objHistory.content.substring(objHistory.content.indexOf("&body=")+6));
        } catch (Exception e) {
            // If a marker is missing, substring throws; fields set before the failure keep their
            // text, the rest stay empty, and the title/icon are still updated below.
            e.printStackTrace();
        }
        switchQR_Barcode();
    }

    private void initVars() {
        mActivity = EnterEmailDetailsForQRCodeAndBarcodeActivity.this;
        mContext = EnterEmailDetailsForQRCodeAndBarcodeActivity.this.getApplicationContext();
        // Defaults to create mode when the extra is absent.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        if(isEdit){
            objHistory = (History) getIntent().getSerializableExtra("objHistory");
            AppLogger.getInstance().e("TYPE", objHistory.codeType);
            // Any codeType other than Constants.QR_CODE is treated as a barcode.
            if(objHistory.codeType.equals(Constants.QR_CODE)){
                TYPE = TYPE_QR;
            }else{
                TYPE = TYPE_BAR;
            }
        }
    }

    private void initViews() {
        etEmail = findViewById(R.id.etEmail);
        etSubject = findViewById(R.id.etSubject);
        etBody = findViewById(R.id.etBody);
        switcher = findViewById(R.id.switcher);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvCategoryName = findViewById(R.id.tvCategoryName);
        tvCategoryName.setText(getIntent().getStringExtra("title"));
        tvCategoryIcon = findViewById(R.id.tvCategoryIcon);
        tvCategoryIcon.setImageResource(getIntent().getExtras().getInt("icon"));
        ivDone = findViewById(R.id.ivDone);
        ivDone.setEnabled(false);
        tvEmailRequired = findViewById(R.id.tvEmailRequired);
    }

    private void initListener() {
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Whitespace-only input counts as empty, so Done stays disabled.
                ivDone.setEnabled(etEmail.getText().toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TYPE == TYPE_QR) {
                    TYPE = TYPE_BAR;
                } else {
                    TYPE = TYPE_QR;
                }
                switchQR_Barcode();
            }
        });

        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isEmailValid(etEmail.getText().toString().trim())) {
                    String final_content = etEmail.getText().toString().trim();
                    if(getIntent().getStringExtra("title").equals("Email")){
                        final_content = "mailto:"+etEmail.getText().toString().trim()+"?subject="+etSubject.getText().toString().trim()+"&body="+etBody.getText().toString().trim();
                    }
                    // "content" is a display summary joined with "<br/>", separate from the
                    // encoded final_content; objHistory is null in create mode and is forwarded as
                    // is.
                    activityResultLauncher.launch(new Intent(EnterEmailDetailsForQRCodeAndBarcodeActivity.this, CreateQRCodeAndBarcodeActivity.class)
                            .putExtra("content", "Email: " + etEmail.getText().toString().trim() + "<br/>Subject: " + etSubject.getText().toString().trim() + "<br/>Body: " + etBody.getText().toString().trim())
                            .putExtra("final_content", final_content)
                            .putExtra("title", getIntent().getStringExtra("title"))
                            .putExtra("type", TYPE)
                            .putExtra("icon", getIntent().getExtras().getInt("icon"))
                            .putExtra("objHistory", objHistory)
                            .putExtra("isEdit", isEdit)
                    );
                } else {
                    // An invalid address launches nothing; the user gets a toast and the
                    // interstitial-ad call.
                    AppUtils.showToast(EnterEmailDetailsForQRCodeAndBarcodeActivity.this, "Enter valid email address");
                    A_PreferenceManager.showIntestitialAds(EnterEmailDetailsForQRCodeAndBarcodeActivity.this);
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
     * The switcher shows the other kind's button: in QR mode it shows the barcode icon, and vice
     * versa.
     */
    public void switchQR_Barcode() {
        try {
            if (TYPE == TYPE_QR) {
                switcher.setImageResource(R.drawable.ic_barcode_button);
                tvTitle.setText(isEdit ? "Edit QR" : "Create QR");
            } else {
                switcher.setImageResource(R.drawable.ic_qr_button);
                tvTitle.setText(isEdit ? "Edit Barcode" : "Create Barcode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Any exception from the default back handling is printed and swallowed, so closing never
        // crashes the screen.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
