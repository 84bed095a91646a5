/*
 * Works as a one-shot AsyncTask: the caller picks the content and format with one generate method,
 * sets a listener, then executes the task. doInBackground encodes with ZXing's MultiFormatWriter
 * at UTF-8, and onPostExecute passes the result on. Both generate methods write the same two
 * fields, so the last one called before execute wins.
 */
package com.lordevo.barcodescanner.qrcodereader.utility;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes the content given to generateQRFor (a QR code) or generateBarFor (a CODE_128 barcode)
 * into a black on white bitmap; the listener gets it on the main thread, or null when encoding
 * fails. Without a generate call nothing is delivered.
 */
public class CodeGenerator extends AsyncTask<Void, Void, Bitmap> {

    private String content;
    private BarcodeFormat format;
    private ResultListener resultListener;

    public void generateQRFor(String content) {
        this.content = content;
        this.format = BarcodeFormat.QR_CODE;
    }

    public void generateBarFor(String content) {
        this.content = content;
        this.format = BarcodeFormat.CODE_128;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public Bitmap doInBackground(Void... voids) {
        if (format == null) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            int width = 512;
            // QR codes are asked for at 512 by 512 and barcodes at 512 by 200; the writer may
            // return another size, so the real size is read back from the matrix.
            int height = format == BarcodeFormat.QR_CODE ? 512 : 200;
            BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
            width = matrix.getWidth();
            height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are row-major: (x, y) sits at y * width + x.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        if (format != null && resultListener != null) {
            // A null bitmap from a failed encode still reaches the listener, so the listener has
            // to handle null.
            resultListener.onResult(bitmap);
        }
    }

    public interface ResultListener {
        void onResult(Bitmap bitmap);
    }
}
