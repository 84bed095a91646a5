/*
 * Collects one URL or ID for a social-media code, labelled by the "title" extra, and passes the
 * trimmed text to CreateQRCodeAndBarcodeActivity. Two tabs, tvUrl and tvId, mark which kind is
 * being entered and prefill the field with a URL prefix chosen by title. Startup follows a fixed
 * order: initVars reads the edit flag and History record, views are bound, listeners are wired,
 * and then edit mode copies the stored content back. The switcher flips TYPE between QR and
 * barcode, and a RESULT_OK reply from the next screen closes this one.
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
import android.widget.FrameLayout;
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

public class EnterSocialMediaDetailsForQRCodeAndBarcodeActivity extends AppCompatActivity {
    /**
     * 0 for QR and 1 for barcode. It is set from the History record when editing, flipped by the
     * switcher, and sent as the "type" extra.
     */
    public int TYPE = 0;
    private final int TYPE_BAR=1;
    private final int TYPE_QR=0;

    private TextView tvCategoryName;
    private ImageView tvCategoryIcon;
    private ImageView ivBack;
    private TextView tvTitle;
    public ImageView ivClear;
    public ImageView ivDone;
    public TextView tvId;
    public TextView tvUrl;
    public EditText etInputText;
    private ImageView switcher;
    private Activity mActivity;
    private Context mContext;
    public boolean isEdit = false;
    public History objHistory;


    /**
     * Created at field initialization so it is registered before the activity starts. A RESULT_OK
     * reply from the create screen closes this form.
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
        setContentView(R.layout.activity_enter_details_social_media_for_qr_and_barcode);
        initVars();
        FrameLayout frameLayout = findViewById(R.id.nativead);
        A_PreferenceManager.CustomrNativeAd(this,frameLayout);
        initViews();
        initListener();
        // In create mode switchQR_Barcode is not called here, so the hint stays the title and the
        // title view keeps its layout text until the first toggle.
        if(isEdit) {
            setPreviousData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        A_PreferenceManager.googleadsinit(this);
    }

    private void setPreviousData() {
        // The stored content is restored verbatim. The watcher is already attached, so this
        // setText shows ivClear and enables Done when the content is non-blank.
        etInputText.setText(objHistory.content);
        switchQR_Barcode();
    }

    private void initVars() {
        mActivity = this;
        mContext = getApplicationContext();
        isEdit = getIntent().getBooleanExtra("isEdit",false);
        if(isEdit) {
            objHistory = (History) getIntent().getSerializableExtra("objHistory");
            AppLogger.getInstance().e("TYPE",objHistory.codeType);
            // Any codeType other than Constants.QR_CODE becomes TYPE_BAR.
            TYPE = objHistory.codeType.equals(Constants.QR_CODE)?TYPE_QR:TYPE_BAR;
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
        tvUrl=findViewById(R.id.tvUrl);
        tvId=findViewById(R.id.tvId);

        // The URL tab starts selected. The selected state is set only here and in the tab
        // listeners, and nothing in this class reads it back.
        tvUrl.setSelected(true);
        tvId.setSelected(false);
        tvUrl.setText(getIntent().getStringExtra("title")+" URL");
        // Label example: title "Youtube" gives "Youtube URL" and "Youtube Channel ID", while
        // "Facebook" gives "Facebook URL" and "Facebook ID".
        if(getIntent().getStringExtra("title").equals("Youtube")){
            tvId.setText(getIntent().getStringExtra("title")+" Channel ID");
        }else{
            tvId.setText(getIntent().getStringExtra("title")+" ID");
        }

        // This hint is temporary: switchQR_Barcode replaces it with a type_here string in edit
        // mode or after the first toggle.
        etInputText.setHint(getIntent().getStringExtra("title"));
    }

    private void initListener() {
        etInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both the clear button and Done follow the trimmed length, so input that is only
                // whitespace counts as empty.
                ivClear.setVisibility(etInputText.getText().toString().trim().length() > 0 ? View.VISIBLE : View.GONE);
                ivDone.setEnabled(etInputText.getText().toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TYPE==TYPE_QR){
                    TYPE=TYPE_BAR;
                }else{
                    TYPE=TYPE_QR;
                }
                switchQR_Barcode();
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires the watcher, which hides ivClear and disables Done.
                etInputText.setText("");
            }
        });
        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The display content and the encoded final_content are the same trimmed text
                // here, with no extra formatting.
                String content = etInputText.getText().toString().trim();
                activityResultLauncher.launch (new Intent(EnterSocialMediaDetailsForQRCodeAndBarcodeActivity.this, CreateQRCodeAndBarcodeActivity.class).
                        putExtra("content", content)
                        .putExtra("final_content", content)
                        .putExtra("title", getIntent().getStringExtra("title"))
                        .putExtra("type",TYPE)
                        .putExtra("icon",getIntent().getExtras().getInt("icon")).putExtra("objHistory",objHistory).putExtra("isEdit",isEdit));
                A_PreferenceManager.showIntestitialAds(EnterSocialMediaDetailsForQRCodeAndBarcodeActivity.this);

            }
        });
        tvUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvId.setSelected(false);
                tvUrl.setSelected(true);
                // Only Youtube gets a URL prefix. For other titles, switching to the URL tab keeps
                // whatever was already typed.
                if(getIntent().getStringExtra("title").equals("Youtube")){
                    etInputText.setText("https://www.youtube.com/watch?v=");
                    // The cursor goes to the end of the prefix so typing continues after it. The
                    // prefix has no trailing spaces, so the trimmed length equals the full length.
                    etInputText.setSelection(etInputText.getText().toString().trim().length());
                    etInputText.requestFocus();
                }
            }
        });
        tvId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvId.setSelected(true);
                tvUrl.setSelected(false);
                // The ID tab always replaces the current text. Instagram and Facebook get their
                // site roots, and every other title, Youtube included, gets the youtube.com/c/
                // prefix.
                if(getIntent().getStringExtra("title").equals("Instagram")){
                    etInputText.setText("https://www.instagram.com/");
                }else if(getIntent().getStringExtra("title").equals("Facebook")){
                    etInputText.setText("https://www.facebook.com/");
                }else{
                    etInputText.setText("https://www.youtube.com/c/");
                }
                etInputText.setSelection(etInputText.getText().toString().trim().length());
                etInputText.requestFocus();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void switchQR_Barcode() {
        try {
            // Besides the icon and title, this also swaps the input hint for the QR or barcode
            // type_here string.
            if(TYPE==TYPE_QR){
                switcher.setImageResource(R.drawable.ic_barcode_button);
                etInputText.setHint(R.string.type_here_qr);
                tvTitle.setText(isEdit?"Edit QR":"Create QR");
            }else{
                switcher.setImageResource(R.drawable.ic_qr_button);
                etInputText.setHint(R.string.type_here_bar);
                tvTitle.setText(isEdit?"Edit Barcode":"Create Barcode");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // Exceptions from the default back handling are printed and ignored. The back arrow and
        // the result callback both close the screen through here.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
