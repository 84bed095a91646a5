/*
 * Collects a latitude, a longitude and an optional query and hands them to
 * CreateQRCodeAndBarcodeActivity, which makes a QR code or barcode from them. In edit mode,
 * initVars loads a History record and its code kind. setPreviousData then splits the stored "geo:"
 * text into coordinates, parsed with GeoCardParser, and a query taken from after "?q=". The
 * switcher toggles TYPE between QR and barcode and updates the title. Done is only enabled while
 * both coordinates are non-blank. A RESULT_OK from the creation screen closes this one too.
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
import com.lordevo.barcodescanner.qrcodereader.utility.Constants;

import it.auron.library.geolocation.GeoCard;
import it.auron.library.geolocation.GeoCardParser;

public class EnterGeoDetailsForQRCodeAndBarcodeActivity extends AppCompatActivity {

    /**
     * Chosen code kind; 0 equals TYPE_QR, so a new screen starts in QR mode until the switcher is
     * tapped.
     */
    public int TYPE = 0;
    private final int TYPE_BAR = 1, TYPE_QR = 0;
    private ImageView switcher, ivBack, tvCategoryIcon;
    private TextView tvTitle, tvCategoryName;
    private Context mContext;
    private Activity mActivity;
    public ImageView ivDone;
    public EditText etLatitude, etLongitude, etQuery;
    public History objHistory;
    public boolean isEdit = false;
    /**
     * Field-initializer registration keeps the launcher valid before STARTED; a RESULT_OK from the
     * creation screen closes this screen as well.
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
        setContentView(R.layout.activity_enter_geo_details_for_qr_and_barcode);

        // Listeners must exist before setPreviousData so that filling the latitude and longitude
        // fires the watchers and re-enables ivDone.
        initVars();
        A_PreferenceManager.CustomrNativeAd(EnterGeoDetailsForQRCodeAndBarcodeActivity.this, findViewById(R.id.nativead));
        initViews();
        initListener();

        if (isEdit) {
            setPreviousData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        A_PreferenceManager.googleadsinit(this);
    }

    /**
     * The "?q=" suffix is cut off before parsing; e.g. "geo:12.5,7.25?q=cafe" has "?q=" at index
     * 13, so "geo:12.5,7.25" is parsed and "cafe" (from index 16) goes to etQuery.
     */
    private void setPreviousData() {
        try {
            String content = objHistory.content;

            if (objHistory.content.contains("?q=")) {
                content = objHistory.content.substring(0, objHistory.content.indexOf("?q="));
            }

            GeoCard card = GeoCardParser.parse(content);

            etLatitude.setText(String.valueOf(card.getLat()));
            etLongitude.setText(String.valueOf(card.getLon()));

            if (objHistory.content.contains("?q=")) {
                etQuery.setText(objHistory.content.substring(objHistory.content.indexOf("?q=") + 3));
            }
        } catch (Exception e) {
            // On a parse failure the fields keep whatever was set before it, and switchQR_Barcode
            // still runs.
            e.printStackTrace();
        }
        switchQR_Barcode();
    }

    private void initVars() {
        mActivity = EnterGeoDetailsForQRCodeAndBarcodeActivity.this;
        mContext = EnterGeoDetailsForQRCodeAndBarcodeActivity.this.getApplicationContext();
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit) {
            objHistory = (History) getIntent().getSerializableExtra("objHistory");
            AppLogger.getInstance().e("TYPE", objHistory.codeType);
            // Anything other than Constants.QR_CODE maps to barcode mode.
            if (objHistory.codeType.equals(Constants.QR_CODE)) {
                TYPE = TYPE_QR;
            } else {
                TYPE = TYPE_BAR;
            }
        }
    }

    private void initViews() {
        etLatitude = findViewById(R.id.etLatitude);
        etLongitude = findViewById(R.id.etLongitude);
        etQuery = findViewById(R.id.etQuery);
        switcher = findViewById(R.id.switcher);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvCategoryName = findViewById(R.id.tvCategoryName);
        tvCategoryName.setText(getIntent().getStringExtra("title"));
        tvCategoryIcon = findViewById(R.id.tvCategoryIcon);
        tvCategoryIcon.setImageResource(getIntent().getExtras().getInt("icon"));
        ivDone = findViewById(R.id.ivDone);
        // Starts disabled; the two watchers enable it once both coordinates have non-blank text.
        ivDone.setEnabled(false);
    }

    private void initListener() {
        etLatitude.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The same two-field check sits in both watchers, so editing either field
                // re-evaluates it; whitespace-only input counts as empty.
                ivDone.setEnabled(etLatitude.getText().toString().trim().length() > 0 && etLongitude.getText().toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etLongitude.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ivDone.setEnabled(etLatitude.getText().toString().trim().length() > 0 && etLongitude.getText().toString().trim().length() > 0);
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

                // Only the "Geo" category produces a URI, with "?q=" added only for a non-blank
                // query: latitude "12.5", longitude "7.25" and an empty query give
                // "geo:12.5,7.25". Any other title sends an empty final_content.
                String content = getIntent().getStringExtra("title").equals("Geo") ? "geo:" + etLatitude.getText().toString().trim() + "," + etLongitude.getText().toString().trim() + (etQuery.getText().toString().trim().length() > 0 ? "?q=" + etQuery.getText().toString().trim() : "") : "";
                // "content" is the human-readable summary joined with "<br/>"; the query line is
                // included even when it is blank.
                activityResultLauncher.launch(new Intent(EnterGeoDetailsForQRCodeAndBarcodeActivity.this, CreateQRCodeAndBarcodeActivity.class)
                        .putExtra("content", "Latitude: " + etLatitude.getText().toString().trim() + "<br/>Longitude: " + etLongitude.getText().toString().trim() + "<br/>Query: " + etQuery.getText().toString().trim())
                        .putExtra("final_content", content)
                        .putExtra("title", getIntent().getStringExtra("title"))
                        .putExtra("type", TYPE)
                        .putExtra("icon", getIntent().getExtras().getInt("icon"))
                        .putExtra("objHistory", objHistory)
                        .putExtra("isEdit", isEdit)
                );
                // Runs right after every launch, because this screen has no validation branch
                // beyond the enabled state of Done.
                A_PreferenceManager.showIntestitialAds(EnterGeoDetailsForQRCodeAndBarcodeActivity.this);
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
     * Sets the switcher icon to the kind a tap would switch to, and sets the title from both mode
     * and edit state, e.g. barcode in edit mode gives "Edit Barcode".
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
        try {
            // Exceptions from the default back handling are printed and ignored.
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
