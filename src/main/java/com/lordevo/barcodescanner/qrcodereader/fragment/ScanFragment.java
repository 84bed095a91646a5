/*
 * Drives a DecoratedBarcodeView one decode at a time and asks for the camera and storage
 * permissions whenever the camera grant is missing. Decoding starts from onResume, or from a
 * permission result while the page is resumed, and stops in onPause. Each result becomes a History
 * row with its category from AppUtils.getCategoryFromContent, the current stored date, a QR or
 * barcode type and the scanned type. insertData writes that row off the main thread, and only
 * after the write does the result screen open.
 */
package com.lordevo.barcodescanner.qrcodereader.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.lordevo.barcodescanner.qrcodereader.R;
import com.lordevo.barcodescanner.qrcodereader.activity.MainActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.ResultActivity;
import com.lordevo.barcodescanner.qrcodereader.database.AppDatabase;
import com.lordevo.barcodescanner.qrcodereader.database.History;
import com.lordevo.barcodescanner.qrcodereader.utility.AppUtils;
import com.lordevo.barcodescanner.qrcodereader.utility.Constants;
import com.lordevo.barcodescanner.qrcodereader.utility.DateTimeUtils;

import java.lang.ref.WeakReference;

/**
 * The camera page: each decoded code is saved as a scanned History row and shown by
 * ResultActivity, which loads the last inserted row.
 */
public class ScanFragment extends Fragment implements BarcodeCallback {

    private DecoratedBarcodeView barcodeView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan, container, false);
        barcodeView = view.findViewById(R.id.barcodeScanner);
        view.findViewById(R.id.ivMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast only works when the host is MainActivity; any other host throws here
                // and the exception is printed.
                try {
                    ((MainActivity) getActivity()).openDrawer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Saving created codes into the "QR Scanner" folder needs storage, so it is asked with the
        // camera.
        if (!hasCameraPermission()) {
            // This runs whenever the view is created without the camera grant, so the request can
            // be repeated after a denial.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.PERMISSION_REQ);
        }
        return view;
    }

    private boolean hasCameraPermission() {
        // Only the camera grant is checked, so scanning starts even if storage was denied.
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    // One code per visit: decoding starts again each time the page resumes.
    private void startScanning() {
        if (hasCameraPermission()) {
            // decodeSingle delivers one result and then stops decoding until it is called again.
            barcodeView.decodeSingle(this);
            barcodeView.resume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startScanning();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the camera whenever the page leaves the foreground; onResume starts it
        // again.
        barcodeView.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not read here; startScanning checks the permission again. isResumed
        // keeps a result that arrives while paused from starting the camera, which onResume will
        // do later.
        if (requestCode == Constants.PERMISSION_REQ && isResumed()) {
            startScanning();
        }
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        String text = result.getText();
        // Every format other than QR_CODE, such as EAN_13, is stored as BAR_CODE. The decoded text
        // fills both the content and the formatted content, and the image path stays empty because
        // a scanned row has no image.
        new insertData(getActivity()).execute(new History(AppUtils.getCategoryFromContent(text), DateTimeUtils.getImageCreationDate(),
                result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? Constants.QR_CODE : Constants.BAR_CODE,
                text, Constants.SCANNED_TYPE, "", text));
    }

    /**
     * Static, with only a WeakReference to the activity, so a pending insert does not keep the
     * activity alive; the application context is kept for the database.
     */
    private static class insertData extends AsyncTask<History, Void, Void> {
        private WeakReference<Activity> weakActivity;
        private Context context;

        public insertData(Activity activity) {
            weakActivity = new WeakReference<>(activity);
            context = activity.getApplicationContext();
        }

        @Override
        protected Void doInBackground(History... histories) {
            // Only the first History passed in is inserted.
            AppDatabase.getInstance(context).historyDao().insert(histories[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Activity activity = weakActivity.get();
            // If the activity is gone by the time the insert finishes, the row stays saved but no
            // result screen opens.
            if (activity != null) {
                activity.startActivity(new Intent(activity, ResultActivity.class));
            }
        }
    }
}
