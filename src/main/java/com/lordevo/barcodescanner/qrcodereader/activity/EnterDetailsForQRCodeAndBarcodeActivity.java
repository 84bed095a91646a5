/*
 * Takes a single line of text for one category named by the "title" extra, such as website, phone
 * or clipboard, and sends it to CreateQRCodeAndBarcodeActivity to be turned into a QR code or
 * barcode. onCreate reads the intent, loads a native ad, binds views and presets them by category,
 * attaches listeners, and in edit mode restores the saved content. For the clipboard category the
 * field is filled when the window gains focus, either from a "CopyIntent" extra or from the system
 * clipboard, which is then emptied. The switcher toggles TYPE, which is sent as the "type" extra.
 * RESULT_OK from the launched screen closes this one.
 */
package com.lordevo.barcodescanner.qrcodereader.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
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
import com.lordevo.barcodescanner.qrcodereader.SplashExit.A_PreferenceManager;
import com.lordevo.barcodescanner.qrcodereader.database.History;
import com.lordevo.barcodescanner.qrcodereader.utility.AppLogger;
import com.lordevo.barcodescanner.qrcodereader.utility.Constants;

public class EnterDetailsForQRCodeAndBarcodeActivity extends AppCompatActivity {

    public EditText etInputText;
    public ImageView ivClear;
    public ImageView ivDone;
    private ImageView switcher, ivBack, tvCategoryIcon;
    private TextView tvTitle, tvCategoryName;
    /**
     * Holds TYPE_QR (0) or TYPE_BAR (1) and defaults to QR.
     */
    public int TYPE = 0;
    private final int TYPE_BAR = 1, TYPE_QR = 0;
    private Activity mActivity;
    private ClipboardManager clipBoard;
    private Context mContext;
    public History objHistory;
    public boolean isEdit = false;
    /**
     * Set once the clipboard text has been placed in the field, so the fill happens at most once
     * per activity instance.
     */
    private boolean clipboardTaken = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_enter_details_for_qr_and_barcode);

        initVars();
        A_PreferenceManager.CustomrNativeAd(this, findViewById(R.id.nativead));

        initViews();
        initListener();

        // Restored after initListener, so the text watcher updates the clear icon and Done for the
        // saved content.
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
     * After restoring the text, switchQR_Barcode replaces the category hint set in initViews with
     * the type-specific hint and title.
     */
    private void setPreviousData() {

        // A Phone code is stored as "tel:555"; the field holds the bare number that Done prefixes.
        etInputText.setText(getIntent().getStringExtra("title").equals(Constants.CATEGORY_PHONE) ? objHistory.content.replaceFirst("^tel:", "") : objHistory.content);
        switchQR_Barcode();

    }

    /**
     * In edit mode objHistory must be supplied, since it is dereferenced at once. TYPE is QR only
     * when codeType equals Constants.QR_CODE; any other value selects barcode.
     */
    private void initVars() {
        mActivity = this;
        mContext = getApplicationContext();
        // Cached here for use in onWindowFocusChanged.
        clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        isEdit = getIntent().getBooleanExtra("isEdit", false);

        if (isEdit) {
            objHistory = (History) getIntent().getSerializableExtra("objHistory");
            AppLogger.getInstance().e("TYPE", objHistory.codeType);
            TYPE = objHistory.codeType.equals(Constants.QR_CODE) ? TYPE_QR : TYPE_BAR;
        }
    }

    private void initViews() {

        etInputText = findViewById(R.id.inputText);
        switcher = findViewById(R.id.switcher);
        ivClear = findViewById(R.id.ivClear);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvCategoryName = findViewById(R.id.tvCategoryName);
        tvCategoryName.setText(getIntent().getStringExtra("title"));
        tvCategoryIcon = findViewById(R.id.tvCategoryIcon);
        tvCategoryIcon.setImageResource(getIntent().getExtras().getInt("icon"));
        ivDone = findViewById(R.id.ivDone);
        ivDone.setEnabled(false);

        if (getIntent().getStringExtra("title").equals(Constants.CATEGORY_WEBSITE)) {
            etInputText.setText("http://");
            ivDone.setEnabled(true);
        } else if (getIntent().getStringExtra("title").equals(Constants.CATEGORY_PHONE)) {
            etInputText.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        // In create mode this category hint stays until the switcher is first tapped.
        etInputText.setHint(getIntent().getStringExtra("title"));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The clipboard is read on focus gain rather than in onCreate because Android 10 and later
        // give no clip to an app without input focus. It is taken once, so a later focus gain
        // keeps what the user typed.
        if (hasFocus) {

            try {

                if (getIntent().getStringExtra("title").equals(Constants.CATEGORY_CLIPBOARD)) {

                    // Edit mode keeps the saved content, and a clipboard already taken is not read
                    // again.
                    if (isEdit || clipboardTaken) {
                        return;
                    }
                    try {
                        String copyIntent = getIntent().getStringExtra("CopyIntent");
                        String clipboardContent;

                        // A non-empty "CopyIntent" extra takes priority over the clipboard. With
                        // no primary clip the field is set to "". Both mime-type branches read the
                        // first item's text.
                        if (TextUtils.isEmpty(copyIntent)) {

                            if (!clipBoard.hasPrimaryClip()) {
                                clipboardContent = "";
                            } else {
                                if (clipBoard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                                    clipboardContent = clipBoard.getPrimaryClip().getItemAt(0).getText().toString();
                                } else {
                                    clipboardContent = clipBoard.getPrimaryClip().getItemAt(0).getText().toString();
                                }
                            }

                        } else {
                            clipboardContent = copyIntent;
                        }

                        // Setting the text fires the watcher, so Done becomes enabled for
                        // non-blank content. If an exception occurs before this line,
                        // clipboardTaken stays false and the next focus gain tries again.
                        etInputText.setText(clipboardContent);
                        clipboardTaken = true;
                        // Clearing clipboard data.
                        clipBoard.setPrimaryClip(ClipData.newPlainText("text", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initListener() {
        etInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear icon and Done both follow whether the trimmed text is non-empty. For
                // example, " " hides the clear icon and disables Done.
                ivClear.setVisibility(etInputText.getText().toString().trim().length() > 0 ? View.VISIBLE : View.GONE);
                ivDone.setEnabled(etInputText.getText().toString().trim().length() > 0);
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

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the watcher, which hides the clear icon and disables Done.
                etInputText.setText("");
            }
        });

        ivDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // For the phone category, "final_content" gets a "tel:" prefix while "content"
                // keeps the bare text. For example, "555" becomes "tel:555" and "555".
                String finalStr = etInputText.getText().toString().trim();

                if (getIntent().getStringExtra("title").equals(Constants.CATEGORY_PHONE)) {
                    finalStr = "tel:" + etInputText.getText().toString().trim();
                }

                // Sends both strings, the title, the icon, the current TYPE and objHistory, which
                // is null unless editing. The reply arrives in activityResultLauncher.
                activityResultLauncher.launch(new Intent(EnterDetailsForQRCodeAndBarcodeActivity.this, CreateQRCodeAndBarcodeActivity.class)
                        .putExtra("content", etInputText.getText().toString().trim())
                        .putExtra("final_content", finalStr)
                        .putExtra("title", getIntent().getStringExtra("title"))
                        .putExtra("type", TYPE)
                        .putExtra("icon", getIntent().getExtras().getInt("icon"))
                        .putExtra("objHistory", objHistory)
                        .putExtra("isEdit", isEdit));
                A_PreferenceManager.showIntestitialAds(EnterDetailsForQRCodeAndBarcodeActivity.this);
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
     * Updates the switcher icon, the hint and the title to match TYPE and isEdit. For example,
     * TYPE_QR in create mode shows "Create QR" with the QR hint. Exceptions are printed and
     * swallowed.
     */
    public void switchQR_Barcode() {

        try {
            if (TYPE == TYPE_QR) {
                switcher.setImageResource(R.drawable.ic_barcode_button);
                etInputText.setHint(R.string.type_here_qr);
                tvTitle.setText(isEdit ? "Edit QR" : "Create QR");
            } else {
                switcher.setImageResource(R.drawable.ic_qr_button);
                etInputText.setHint(R.string.type_here_bar);
                tvTitle.setText(isEdit ? "Edit Barcode" : "Create Barcode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered as a field initializer, so registration happens during construction as the
     * Activity Result API requires. RESULT_OK closes this screen too; any other result leaves it
     * open.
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
     * Exceptions from the default back handling are printed instead of propagating. This covers
     * calls from ivBack and from the result callback.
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
