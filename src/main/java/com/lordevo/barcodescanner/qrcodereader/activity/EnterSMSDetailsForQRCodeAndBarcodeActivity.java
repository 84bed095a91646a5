/*
 * Collects a phone number and message for an SMS code and passes them to
 * CreateQRCodeAndBarcodeActivity. onCreate reads the edit flag and History record in initVars,
 * binds views, wires listeners, and only then refills the form, because setPreviousData writes
 * into views and calls switchQR_Barcode. Done builds the encoded string from the fields and the
 * current TYPE and launches the next screen; a RESULT_OK reply from that screen closes this one
 * too.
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

public class EnterSMSDetailsForQRCodeAndBarcodeActivity extends AppCompatActivity {

    /**
     * Current code kind: TYPE_QR (0) or TYPE_BAR (1). It starts as QR, is overwritten from the
     * History record in edit mode, is flipped by the switcher, and is sent as the "type" extra.
     */
    public int TYPE = 0;
    private final int TYPE_BAR=1;
    private final int TYPE_QR=0;

    private TextView tvCategoryName;
    private ImageView tvCategoryIcon;
    public EditText etPhone;
    public EditText etMessage;
    private ImageView switcher;
    private Activity mActivity;
    private Context mContext;
    private ImageView ivBack;
    private TextView tvTitle;
    public ImageView ivDone;
    /**
     * Set only in initVars; when not editing, objHistory stays null and is still forwarded as the
     * "objHistory" extra.
     */
    public boolean isEdit = false;
    public History objHistory;

    /**
     * Created as a field initializer so it is registered before the activity starts, as the
     * Activity Result API requires. A RESULT_OK reply closes this form through onBackPressed.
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
        setContentView(R.layout.activity_enter_sms_details_for_qr_and_barcode);
        initVars();
        FrameLayout frameLayout = findViewById(R.id.nativead);
        A_PreferenceManager.CustomrNativeAd(this, frameLayout);
        initViews();
        initListener();
        // Outside edit mode switchQR_Barcode is not run here, so the switcher icon and title keep
        // their layout values until the first toggle.
        if (isEdit){
            setPreviousData();
        }
    }

    private void setPreviousData() {

        // Both fields share one try. If content has no '?', indexOf gives -1, the first substring
        // throws and neither field is filled; the exception is only printed. For "sms:555?body=hi"
        // the phone is substring(4, 7), which is "555".
        try {
            // content format: sms:<phone>?body=<message>
            etPhone.setText(objHistory.content.substring(objHistory.content.indexOf(":")+1,objHistory.content.indexOf("?")));
            // "?body=" is 6 characters: in "sms:555?body=hi" the message starts at 7+6=13, giving "hi".
            etMessage.setText(objHistory.content.substring(objHistory.content.indexOf("?body=")+6));
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Runs even after a parse failure, so the title and switcher still match the stored code
        // type.
        switchQR_Barcode();
    }

    private void initVars() {
        mActivity = this;
        mContext = getApplicationContext();
        isEdit = getIntent().getBooleanExtra("isEdit",false);
        if(isEdit) {
            objHistory = (History) getIntent().getSerializableExtra("objHistory");
            AppLogger.getInstance().e("TYPE",objHistory.codeType);
            // Any codeType other than Constants.QR_CODE is treated as a barcode.
            TYPE = objHistory.codeType.equals(Constants.QR_CODE)?TYPE_QR:TYPE_BAR;
        }
    }

    private void initViews() {
        etPhone=findViewById(R.id.etPhone);
        etMessage=findViewById(R.id.etMessage);
        switcher=findViewById(R.id.switcher);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvCategoryName = findViewById(R.id.tvCategoryName);
        tvCategoryName.setText(getIntent().getStringExtra("title"));
        tvCategoryIcon = findViewById(R.id.tvCategoryIcon);
        tvCategoryIcon.setImageResource(getIntent().getExtras().getInt("icon"));
        ivDone = findViewById(R.id.ivDone);
        // Done starts disabled and is enabled by the phone watcher. In edit mode the setText in
        // setPreviousData fires that watcher, so a restored non-blank phone enables Done at once.
        ivDone.setEnabled(false);

    }

    private void initListener() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the phone is checked, so an empty message still allows Done.
                ivDone.setEnabled(etPhone.getText().toString().trim().length() > 0);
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
        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = etPhone.getText().toString().trim();
                // Only the "SMS" title gets the sms:<phone>?body=<message> form; any other title
                // encodes the trimmed phone alone.
                if(getIntent().getStringExtra("title").equals("SMS")){
                    content = "sms:"+etPhone.getText().toString().trim()+"?body="+etMessage.getText().toString().trim();
                }
                // "content" is a display string with phone and body joined by <br/>, while
                // "final_content" is the encoded value. Title, icon, TYPE, the History record and
                // isEdit are forwarded unchanged.
                activityResultLauncher.launch(new Intent(EnterSMSDetailsForQRCodeAndBarcodeActivity.this,CreateQRCodeAndBarcodeActivity.class).putExtra("content","Phone: "+etPhone.getText().toString().trim()+"<br/>Body: "+etMessage.getText().toString().trim()).putExtra("final_content",content).putExtra("title",getIntent().getStringExtra("title")).putExtra("type",TYPE).putExtra("icon",getIntent().getExtras().getInt("icon")).putExtra("objHistory",objHistory).putExtra("isEdit",isEdit));
                A_PreferenceManager.showIntestitialAds(EnterSMSDetailsForQRCodeAndBarcodeActivity.this);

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
            // The switcher shows the icon of the other kind, the one a tap would switch to. The
            // title wording depends on isEdit.
            if(TYPE==TYPE_QR){
                switcher.setImageResource(R.drawable.ic_barcode_button);
                tvTitle.setText(isEdit?"Edit QR":"Create QR");
            }else{
                switcher.setImageResource(R.drawable.ic_qr_button);
                tvTitle.setText(isEdit?"Edit Barcode":"Create Barcode");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // Exceptions from the default back handling are printed and swallowed. The back arrow and
        // the result callback both close the screen through here.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        A_PreferenceManager.googleadsinit(this);
    }
}
