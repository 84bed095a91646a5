/*
 * Shows a QR code or barcode built from text passed in the launching intent, then lets the user
 * save or share the image. onCreate reads the extras, fills the header from the title, icon and
 * HTML content, and starts a CodeGenerator whose listener displays the bitmap and reveals the
 * hidden save and share buttons. Saving hands the bitmap to SaveImage, and once a file path comes
 * back, insertData inserts or updates a History row, then broadcasts UPDATE_HISTORY_DATA and sets
 * RESULT_OK. The intent's "isEdit" flag decides whether a History object passed in is updated or a
 * new one is created.
 */
package com.lordevo.barcodescanner.qrcodereader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import com.lordevo.barcodescanner.qrcodereader.utility.SaveImage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;

public class CreateQRCodeAndBarcodeActivity extends AppCompatActivity {
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView tvCategoryIcon;
    private TextView tvContent;
    private TextView tvCategoryName;
    public Activity mActivity;
    public Context mContext;
    /**
     * Compared only with TYPE_BAR: 1 selects a barcode and any other value selects a QR code.
     */
    public int TYPE;

    private final int TYPE_BAR = 1;
    public ImageView outputBitmap;
    public FloatingActionButton save;
    public FloatingActionButton share;
    /**
     * Last bitmap delivered by the generator; it stays null until onResult runs.
     */
    public Bitmap output;
    /**
     * Raw text that gets encoded, from the "final_content" extra; the "content" extra is the HTML
     * version shown on screen and stored as formatted content.
     */
    public String strContent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_create_qr_barcode);

        // Order matters: initViews reads TYPE set by initVars, and generateCode's listener uses
        // the views and buttons bound in initViews.
        initVars();
        A_PreferenceManager.CustomrBannerAd(this, findViewById(R.id.nativead));
        initViews();
        initListener();
        generateCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        A_PreferenceManager.googleadsinit(this);
    }

    private void initVars() {
        mActivity = CreateQRCodeAndBarcodeActivity.this;
        mContext = getApplicationContext();
        // The launching intent must carry extras; getExtras() returns null when it has none.
        TYPE = getIntent().getExtras().getInt("type");
        strContent = getIntent().getExtras().getString("final_content");
    }

    private void initViews() {
        outputBitmap = findViewById(R.id.outputBitmap);
        save = findViewById(R.id.save);
        share = findViewById(R.id.share);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        tvCategoryName = findViewById(R.id.tvCategoryName);
        tvCategoryName.setText(CreateQRCodeAndBarcodeActivity.this.getIntent().getStringExtra("title"));

        tvCategoryIcon = findViewById(R.id.tvCategoryIcon);
        tvCategoryIcon.setImageResource(CreateQRCodeAndBarcodeActivity.this.getIntent().getExtras().getInt("icon"));

        // Both titles also depend on "isEdit", so there are four possible headings.
        if (TYPE == TYPE_BAR) {
            tvTitle.setText(getIntent().getBooleanExtra("isEdit", false) ? "Edit Barcode" : "Create Barcode");
        } else {
            tvTitle.setText(getIntent().getBooleanExtra("isEdit", false) ? "Edit QR" : "Create QR");
        }

        // API 24 and later use the flag-taking fromHtml overload; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvContent.setText(Html.fromHtml(getIntent().getStringExtra("content"), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvContent.setText(Html.fromHtml(getIntent().getStringExtra("content")));
        }
        // Lets links inside the HTML content respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Both buttons stay hidden until the generator delivers a bitmap, so save is not offered
        // before output is set.
        save.hide();
        share.hide();
    }

    private void initListener() {
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String name = null;
                    // When editing, the new image takes the file name of the image saved earlier,
                    // read from the passed History's image_path; any failure leaves name null and
                    // falls through to a fresh name.
                    if (getIntent().getBooleanExtra("isEdit", false)) {
                        try {
                            name = (new File(((History) getIntent().getSerializableExtra("objHistory")).image_path)).getName();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (name == null || name.length() == 0) {
                        if (getIntent().getStringExtra("title").equals(Constants.CATEGORY_TEXT)) {
                        } else {
                            if (strContent.length() <= 25) {
                                name = strContent;
                            }
                        }


                        // A fresh name joins the title, an underscore and the current time in
                        // milliseconds, e.g. title "Text" at time 1000 gives "Text_1000.png".
                        name = getIntent().getStringExtra("title") + "_" + Calendar.getInstance().getTimeInMillis() + ".png";
                    }
                    saveAndShare(false, name, output);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The interstitial call runs after every tap, whether or not saving threw.
                A_PreferenceManager.showIntestitialAds(CreateQRCodeAndBarcodeActivity.this);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Shares a copy written from the displayed image view rather than from the
                    // output field.
                    AppUtils.share(mActivity, AppUtils.saveImageInCacheDir(CreateQRCodeAndBarcodeActivity.this, outputBitmap, ""));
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

    private void generateCode() {
        AppLogger.getInstance().e("CONTENTS: ", "===" + strContent + " LENGTH: " + strContent.length());
        CodeGenerator generator = new CodeGenerator();
        // Barcodes over Constants.BARCODE_CHAR_LIMIT characters only raise a toast and skip
        // generateBarFor; QR content has no length check here.
        if (TYPE == TYPE_BAR) {
            if (strContent.length() > Constants.BARCODE_CHAR_LIMIT) {
                AppUtils.showToast(this, "Only " + Constants.BARCODE_CHAR_LIMIT + " characters allowed for Barcode");
            } else {
                generator.generateBarFor(strContent);
            }
        } else {
            generator.generateQRFor(strContent);
        }
        // The listener is registered before execute() so the background result has somewhere to go
        // when it arrives.
        generator.setResultListener(new CodeGenerator.ResultListener() {
            @Override
            public void onResult(Bitmap output) {
                outputBitmap.setImageBitmap(output);
                CreateQRCodeAndBarcodeActivity.this.output = output;
                // Buttons are revealed only on the first result; later results just replace the
                // image and output.
                if (!save.isShown()) {
                    save.show();
                    share.show();
                }
            }
        });
        generator.execute();
    }


    /**
     * preparing true shares the saved file once it is written; false only confirms with a toast.
     * The preparing or saving toast is shown first, before the write starts.
     */
    public void saveAndShare(final boolean preparing, String name, Bitmap bitmap) {
        if (preparing) {
            AppUtils.showToast(mContext, getString(R.string.preparing));
        } else {
            AppUtils.showToast(mContext, getString(R.string.saving));
        }
        SaveImage saveImage = new SaveImage(name, bitmap);
        saveImage.setSaveListener(new SaveImage.SaveListener() {
            @Override
            public void onSaved(String filePath) {
                // The history row is written only after the file exists, so it always holds a real
                // path. A file that could not be written records nothing.
                if (filePath == null) {
                    AppUtils.showToast(mContext, "Problem while saving image");
                    return;
                }
                // The database write runs on its own background task, so the share or success
                // toast below does not wait for it.
                new insertData(mActivity).execute(filePath);
                if (preparing) {
                    AppUtils.share(mActivity, filePath);
                } else {
                    AppUtils.showToast(mContext, getString(R.string.saving_success));
                }
            }
        });
        saveImage.execute();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Inner, non-static task: it reads the outer activity's intent, TYPE and strContent directly,
     * and the weak reference only guards the work in onPostExecute.
     */
    private class insertData extends AsyncTask<String, Void, Void> {

        private WeakReference<Activity> weakActivity;

        public insertData(Activity myActivity) {
            weakActivity = new WeakReference<>(myActivity);
        }

        @Override
        protected Void doInBackground(String... voids) {
            // Edit mode overwrites the deserialized History with the current type, date, content,
            // formatted content and new image path, then updates that row.
            if (getIntent().getBooleanExtra("isEdit", false)) {
                History objHistory = (History) getIntent().getSerializableExtra("objHistory");
                objHistory.codeType = TYPE == TYPE_BAR ? Constants.BAR_CODE : Constants.QR_CODE;
                objHistory.dateTime = DateTimeUtils.getImageCreationDate();
                objHistory.content = getIntent().getStringExtra("final_content");
                objHistory.formatted_content = getIntent().getStringExtra("content");
                // voids[0] is the file path passed to execute() from onSaved.
                objHistory.image_path = voids[0];
                AppDatabase.getInstance(CreateQRCodeAndBarcodeActivity.this).historyDao().update(objHistory);
            } else {
                // New rows are tagged CREATED_TYPE and take their title from the intent's "title"
                // extra.
                AppDatabase.getInstance(CreateQRCodeAndBarcodeActivity.this).historyDao().insert(new History(getIntent().getStringExtra("title"), DateTimeUtils.getImageCreationDate(),
                        TYPE == TYPE_BAR ? Constants.BAR_CODE : Constants.QR_CODE, strContent, Constants.CREATED_TYPE, voids[0], getIntent().getStringExtra("content")));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The broadcast and RESULT_OK are sent only while the activity is still reachable
            // through the weak reference.
            if (weakActivity.get() != null) {
                sendBroadcast(new Intent(Constants.UPDATE_HISTORY_DATA));
                setResult(RESULT_OK);
            }
        }
    }
}
