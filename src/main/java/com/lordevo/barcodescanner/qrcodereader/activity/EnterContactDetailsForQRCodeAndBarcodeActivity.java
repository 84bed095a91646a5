/*
 * Collects contact fields for a QR code or barcode, builds them into a MECARD payload plus a
 * readable summary, and passes both to CreateQRCodeAndBarcodeActivity. onCreate runs initVars,
 * initViews and initListener in that order. The order matters because initViews and initListener
 * use the intent data and views set up before them, and setPreviousData needs all three. In edit
 * mode the stored History content is parsed back into the fields. TYPE is shared by the switcher,
 * switchQR_Barcode and the Done handler, and is sent on as the "type" extra. A RESULT_OK from the
 * launched screen closes this one too.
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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.lordevo.barcodescanner.qrcodereader.R;
import com.lordevo.barcodescanner.qrcodereader.database.History;
import com.lordevo.barcodescanner.qrcodereader.utility.AppLogger;
import com.lordevo.barcodescanner.qrcodereader.utility.Constants;

import it.auron.library.mecard.MeCard;
import it.auron.library.mecard.MeCardParser;

public class EnterContactDetailsForQRCodeAndBarcodeActivity extends AppCompatActivity {

    public ImageView ivDone;
    public EditText etFullName, etOrganization, etNotes, etAddress, etPhone, etEmail;
    private ImageView switcher, ivBack, tvCategoryIcon;
    private TextView tvTitle, tvCategoryName;
    /**
     * Holds TYPE_QR (0) or TYPE_BAR (1). It starts as QR unless initVars takes it from the saved
     * record.
     */
    public int TYPE = 0;
    private final int TYPE_BAR = 1, TYPE_QR = 0;
    private Activity mActivity;
    private Context mContext;
    public History objHistory;
    /**
     * Set from the "isEdit" extra. When true, an "objHistory" extra must be present, because
     * initVars and setPreviousData dereference it without a null check.
     */
    public boolean isEdit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_enter_contact_details_for_qr_and_barcode);

        initVars();
        initViews();
        initListener();

        // Fields are restored only after initListener, so the name watcher sees the restored name
        // and enables Done.
        if (isEdit) {
            setPreviousData();
        }
    }

    /**
     * Parses the saved text with MeCardParser and copies each part into its field. Only the first
     * telephone is kept, so a card with two numbers shows just the first. A parse failure is
     * printed and leaves the fields empty, but the switcher icon and title are still updated.
     */
    private void setPreviousData() {

        try {
            MeCard meCard = MeCardParser.parse(objHistory.content);

            etFullName.setText(meCard.getName());
            etOrganization.setText(meCard.getOrg());
            etNotes.setText(meCard.getNote());
            etPhone.setText(meCard.getTelephones().isEmpty() ? "" : meCard.getTelephones().get(0));
            etEmail.setText(meCard.getEmail());
            etAddress.setText(meCard.getAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }

        switchQR_Barcode();

    }

    /**
     * In edit mode TYPE is QR only when codeType equals Constants.QR_CODE; any other code type
     * selects barcode.
     */
    private void initVars() {
        mActivity = this;
        mContext = getApplicationContext();

        isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit) {
            objHistory = (History) getIntent().getSerializableExtra("objHistory");
            AppLogger.getInstance().e("TYPE", objHistory.codeType);
            TYPE = objHistory.codeType.equals(Constants.QR_CODE) ? TYPE_QR : TYPE_BAR;
        }
    }

    /**
     * The category label and icon come from the "title" and "icon" extras. "icon" is read through
     * getExtras(), so the intent must carry extras. Done starts disabled until a name is entered.
     */
    private void initViews() {

        etFullName = findViewById(R.id.etFullName);
        etOrganization = findViewById(R.id.etOrganization);
        etNotes = findViewById(R.id.etNotes);
        etAddress = findViewById(R.id.etAddress);
        etPhone = findViewById(R.id.etPhone);
        etEmail = findViewById(R.id.etEmail);
        switcher = findViewById(R.id.switcher);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvCategoryName = findViewById(R.id.tvCategoryName);
        tvCategoryName.setText(getIntent().getStringExtra("title"));
        tvCategoryIcon = findViewById(R.id.tvCategoryIcon);
        tvCategoryIcon.setImageResource(getIntent().getExtras().getInt("icon"));
        ivDone = findViewById(R.id.ivDone);
        ivDone.setEnabled(false);

    }

    private void initListener() {
        etFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Done tracks whether the full name has any non-blank character; for example, "  "
                // keeps it disabled.
                ivDone.setEnabled(etFullName.getText().toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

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
            public void onClick(View v) {

                // Only the "Contact" title builds output; with any other title, Done does nothing.
                if (getIntent().getStringExtra("title").equals("Contact")) {

                    // newContents is the MECARD payload and newDisplayContents a summary whose
                    // lines are joined with "<br/>". For example, name "Ann" and phone "555" give
                    // "MECARD:N:Ann;TEL:555;" and "Name: Ann<br/>Phone: 555".
                    StringBuilder newContents = new StringBuilder(100);
                    StringBuilder newDisplayContents = new StringBuilder(100);

                    newContents.append("MECARD:");


                    // The name is always written first. Done is only enabled while it is
                    // non-blank, so it is normally present.
                    String name = etFullName.getText().toString().trim();
                    if (name != null) {
                        newContents.append("N:").append(escapeMECARD(name)).append(';');
                        newDisplayContents.append("Name: ".concat(name));
                    }

                    // The trim helper returns null for blank text, so each optional field is left
                    // out of both strings when empty. For example, an empty organization adds
                    // neither "ORG:" nor an "Organization:" line.
                    String org = trim(etOrganization.getText().toString().trim());
                    if (org != null) {
                        newContents.append("ORG:").append(escapeMECARD(org)).append(';');
                        newDisplayContents.append("<br/>");
                        newDisplayContents.append("Organization: ".concat(org));
                    }

                    String address = trim(etAddress.getText().toString().trim());
                    if (address != null) {
                        newContents.append("ADR:").append(escapeMECARD(address)).append(';');
                        newDisplayContents.append("<br/>");
                        newDisplayContents.append("Address: ".concat(address));
                    }

                    String phone = trim(etPhone.getText().toString().trim());
                    if (phone != null) {
                        newContents.append("TEL:").append(escapeMECARD(phone)).append(';');
                        newDisplayContents.append("<br/>");
                        newDisplayContents.append("Phone: ".concat(phone));
                    }
                    String email = trim(etEmail.getText().toString().trim());
                    if (email != null) {
                        newContents.append("EMAIL:").append(escapeMECARD(email)).append(';');
                        newDisplayContents.append("<br/>");
                        newDisplayContents.append("Email: ".concat(email));
                    }

                    String note = trim(etNotes.getText().toString().trim());
                    if (note != null) {
                        newContents.append("NOTE:").append(escapeMECARD(note)).append(';');
                        newDisplayContents.append("<br/>");
                        newDisplayContents.append("Notes: ".concat(note));
                    }

                    // Sends both strings, the current TYPE, the category title and icon, and
                    // objHistory (null unless editing). The reply arrives in
                    // activityResultLauncher.
                    activityResultLauncher.launch(new Intent(EnterContactDetailsForQRCodeAndBarcodeActivity.this, CreateQRCodeAndBarcodeActivity.class)
                            .putExtra("content", newDisplayContents.toString())
                            .putExtra("final_content", newContents.toString())
                            .putExtra("title", getIntent().getStringExtra("title"))
                            .putExtra("type", TYPE)
                            .putExtra("icon", getIntent().getExtras().getInt("icon"))
                            .putExtra("objHistory", objHistory)
                            .putExtra("isEdit", isEdit));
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
     * Shows the icon of the other format on the switcher and a title matching TYPE and isEdit. For
     * example, TYPE_BAR in edit mode shows "Edit Barcode".
     */
    public void switchQR_Barcode() {
        if (TYPE == TYPE_QR) {
            switcher.setImageResource(R.drawable.ic_barcode_button);
            tvTitle.setText(isEdit ? "Edit QR" : "Create QR");
        } else {
            switcher.setImageResource(R.drawable.ic_qr_button);
            tvTitle.setText(isEdit ? "Edit Barcode" : "Create Barcode");
        }
    }

    /**
     * Registered as a field initializer, so registration happens during construction as the
     * Activity Result API requires. RESULT_OK closes this screen as well; any other result keeps
     * it open.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    if (result.getResultCode() == Activity.RESULT_OK) {
                        onBackPressed();
                    }
                }
            });

    /**
     * Returns null for null or whitespace-only input and otherwise the trimmed text. Callers test
     * for null to skip empty fields.
     */
    public String trim(String value) {
        if (value == null) {
            return null;
        }
        value = value.trim();
        if (value.length() == 0) {
            return null;
        }
        return value;
    }

    /**
     * Puts a backslash before every ':' and ';' so they are not read as MECARD separators. For
     * example, "A;B:C" becomes "A\;B\:C". Input with neither character is returned unchanged.
     */
    public String escapeMECARD(String input) {
        if (input == null || (input.indexOf(':') < 0 && input.indexOf(';') < 0)) {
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

    /**
     * Exceptions from the default back handling are printed instead of propagating. This covers
     * calls from ivBack and from the RESULT_OK callback.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
