/*
 * Gathers a network name, password and security choice, escapes the characters that WIFI: fields
 * reserve, and launches the create screen for a result with both a readable summary and the
 * encoded string. onCreate calls initVars, initViews and initListener in that order, then
 * setPreviousData in edit mode, which parses the stored content back into the fields. TYPE is
 * shared by several steps: initVars sets it from the History code type, a switcher tap flips it,
 * switchQR_Barcode reads it for the title and icon, and Done sends it on. In create mode
 * switchQR_Barcode is not called from onCreate, so the title and switcher icon stay as the layout
 * sets them until the first tap.
 */
package com.lordevo.barcodescanner.qrcodereader.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.lordevo.barcodescanner.qrcodereader.R;
import com.lordevo.barcodescanner.qrcodereader.SplashExit.A_PreferenceManager;
import com.lordevo.barcodescanner.qrcodereader.database.History;
import com.lordevo.barcodescanner.qrcodereader.utility.AppLogger;
import com.lordevo.barcodescanner.qrcodereader.utility.Constants;

import it.auron.library.wifi.WifiCard;
import it.auron.library.wifi.WifiCardParser;

/**
 * Collects a network name, password and security and hands them to CreateQRCodeAndBarcodeActivity
 * as a WIFI: code; in edit mode the fields are prefilled from the History passed in.
 */
public class EnterWifiDetailsForQRCodeAndBarcodeActivity extends AppCompatActivity {

    /**
     * Holds TYPE_QR (0) or TYPE_BAR (1), sent on as the "type" extra.
     */
    public int TYPE = 0;
    private final int TYPE_BAR = 1;
    private final int TYPE_QR = 0;

    private TextView tvCategoryName;
    private ImageView tvCategoryIcon;
    public EditText etNetworkName;
    public EditText etPassword;
    public RadioGroup rgSecurity;
    private ImageView switcher;
    private ImageView ivBack;
    private TextView tvTitle;
    public ImageView ivDone;
    /**
     * Read from the "isEdit" extra; it decides whether objHistory is read, whether the fields are
     * prefilled, and whether the titles say Edit or Create.
     */
    public boolean isEdit = false;
    /**
     * The row being edited, passed on unchanged to the create screen with the "objHistory" extra;
     * it stays null in create mode.
     */
    public History objHistory;

    /**
     * RESULT_OK from the create screen closes this screen too.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Any other result, such as the user backing out of the create screen, leaves this
                // screen open with its entries kept.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    onBackPressed();
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_enter_wifi_details_for_qr_and_barcode);
        // initVars must come first, because setPreviousData and switchQR_Barcode read the isEdit,
        // objHistory and TYPE values it sets.
        initVars();
        FrameLayout frameLayout = findViewById(R.id.nativead);
        A_PreferenceManager.CustomrNativeAd(this, frameLayout);
        // initListener attaches to the views that initViews looks up, so these two must keep this
        // order.
        initViews();
        initListener();
        // Runs after initListener so setting the network name fires the watcher and enables Done.
        if (isEdit) {
            setPreviousData();
        }
    }

    private void setPreviousData() {
        try {
            // If parsing throws, the trace is printed and the fields stay empty, but
            // switchQR_Barcode below still runs.
            WifiCard wifiCard = WifiCardParser.parse(objHistory.content);
            etNetworkName.setText(wifiCard.getSid());
            etPassword.setText(wifiCard.getPassword());
            // A missing type is read as empty, so it falls through to rbNone instead of throwing.
            String type = wifiCard.getType() == null ? "" : wifiCard.getType();
            // Only exactly "WEP" checks rbWep; any type containing "WPA", such as "WPA2", checks
            // rbWpa; "nopass" and anything else checks rbNone.
            rgSecurity.check(type.equals("WEP") ? R.id.rbWep : type.contains("WPA") ? R.id.rbWpa : R.id.rbNone);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        switchQR_Barcode();
    }

    private void initVars() {
        // A missing extra reads as false, which is create mode.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit) {
            // Edit mode needs this extra, since the following lines read objHistory fields.
            objHistory = (History) getIntent().getSerializableExtra("objHistory");
            AppLogger.getInstance().e("TYPE", objHistory.codeType);
            // Any code type other than Constants.QR_CODE is treated as a barcode.
            TYPE = objHistory.codeType.equals(Constants.QR_CODE) ? TYPE_QR : TYPE_BAR;
        }
    }

    private void initViews() {
        etNetworkName = findViewById(R.id.etNetworkName);
        etPassword = findViewById(R.id.etPassword);
        rgSecurity = findViewById(R.id.rgSecurity);
        switcher = findViewById(R.id.switcher);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvCategoryName = findViewById(R.id.tvCategoryName);
        // The same "title" extra is forwarded unchanged when Done is tapped.
        tvCategoryName.setText(getIntent().getStringExtra("title"));
        tvCategoryIcon = findViewById(R.id.tvCategoryIcon);
        // The launching intent must carry extras, or getExtras() returns null; an absent "icon"
        // reads as 0.
        tvCategoryIcon.setImageResource(getIntent().getExtras().getInt("icon"));
        ivDone = findViewById(R.id.ivDone);
        // Done starts disabled and only the network-name watcher turns it on, so an empty form
        // cannot be submitted.
        ivDone.setEnabled(false);
    }

    private void initListener() {
        etNetworkName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the network name gates ivDone; an open network has no password.
                ivDone.setEnabled(etNetworkName.getText().toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between the two values, so each tap flips the code type.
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
                // The name is trimmed, but the password is sent exactly as typed, so spaces around
                // it are kept.
                String network = etNetworkName.getText().toString().trim();
                String password = etPassword.getText().toString();
                int security = rgSecurity.getCheckedRadioButtonId();
                // rbWep gives "WEP", rbNone gives "nopass", and any other id, rbWpa included,
                // gives "WPA".
                String type = security == R.id.rbWep ? "WEP" : security == R.id.rbNone ? "nopass" : "WPA";
                // The label in the summary comes from the checked button's own text, not from the
                // type string above.
                String securityLabel = ((RadioButton) findViewById(security)).getText().toString();
                // Example: network "Home", password "secret" and WPA give
                // "WIFI:T:WPA;S:Home;P:secret;;".
                String content = "WIFI:T:" + type + ";S:" + escapeWifi(network) + ";P:" + escapeWifi(password) + ";;";
                // "content" is the readable summary with <br/> breaks and no escaping, while
                // "final_content" is the escaped string to encode: a name My;Net appears as My;Net
                // in the first and S:My\;Net in the second.
                activityResultLauncher.launch(new Intent(EnterWifiDetailsForQRCodeAndBarcodeActivity.this, CreateQRCodeAndBarcodeActivity.class)
                        .putExtra("content", "Network: " + network + "<br/>Password: " + password + "<br/>Security: " + securityLabel)
                        .putExtra("final_content", content)
                        .putExtra("title", getIntent().getStringExtra("title"))
                        .putExtra("type", TYPE)
                        .putExtra("icon", getIntent().getExtras().getInt("icon"))
                        .putExtra("objHistory", objHistory)
                        .putExtra("isEdit", isEdit));
                A_PreferenceManager.showIntestitialAds(EnterWifiDetailsForQRCodeAndBarcodeActivity.this);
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
     * Puts a backslash before the characters that WIFI: fields reserve: \ ; , : and ".
     */
    public String escapeWifi(String input) {
        StringBuilder result = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Example: p:w"1 becomes p\:w\"1 and My;Net becomes My\;Net; other characters pass
            // through unchanged.
            if ("\\;,:\"".indexOf(c) >= 0) {
                result.append('\\');
            }
            result.append(c);
        }
        return result.toString();
    }

    public void switchQR_Barcode() {
        try {
            // The switcher shows the icon of the other type, the one a tap switches to.
            if (TYPE == TYPE_QR) {
                switcher.setImageResource(R.drawable.ic_barcode_button);
                // isEdit picks the wording, TYPE picks QR or Barcode.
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
        // Any exception while going back is printed rather than thrown; the result callback also
        // closes the screen through this method.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only the first.
        A_PreferenceManager.googleadsinit(this);
    }
}
