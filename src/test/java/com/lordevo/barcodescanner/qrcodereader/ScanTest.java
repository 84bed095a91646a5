/*
 * Encodes text as a QR code or a Code 128 barcode with ZXing, decodes the image back into a
 * Result, and hands that to ScanFragment.barcodeResult as a camera read would. After settling, the
 * newest History row must carry the scanned type, a category derived from the text, the code type
 * matching the format, and the exact decoded text. The start of ResultActivity is also checked,
 * with no extras.
 */
package com.lordevo.barcodescanner.qrcodereader;

import static org.junit.Assert.*;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;
import com.google.zxing.qrcode.QRCodeReader;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.lordevo.barcodescanner.qrcodereader.activity.ResultActivity;
import com.lordevo.barcodescanner.qrcodereader.database.History;
import com.lordevo.barcodescanner.qrcodereader.fragment.ScanFragment;
import com.lordevo.barcodescanner.qrcodereader.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scanning: a decoded code becomes a scanned History row and opens ResultActivity. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private static Result decode(String text, BarcodeFormat format, Reader reader) throws Exception {
        // QR images are 400×400; linear codes are 400×120, since their height carries no data.
        BitMatrix m = new MultiFormatWriter().encode(text, format, 400, format == BarcodeFormat.QR_CODE ? 400 : 120);
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        return reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(m.getWidth(), m.getHeight(), pixels))));
    }

    private static void scanAndCheck(ScanFragment scan, Result result, String category, String codeType) throws Exception {
        // The Result is wrapped without any source image data.
        scan.barcodeResult(new BarcodeResult(result, null));
        TestSupport.settle();
        History row = TestSupport.db(() -> TestSupport.dao().getLastInsertedData());
        assertEquals(Constants.SCANNED_TYPE, row.type);
        assertEquals(category, row.categoryName);
        assertEquals(codeType, row.codeType);
        assertEquals(result.getText(), row.content);
        Intent started = TestSupport.nextStarted();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
        // No extras means the row is not passed along; the screen has to take it from storage.
        assertNull(started.getExtras());
    }

    @Test
    public void scannedQrCodeAndBarcodeAreSavedAndShown() throws Exception {
        // Clearing first makes getLastInsertedData return the row from this scan, not an earlier
        // test's.
        TestSupport.clearHistory();
        ScanFragment scan = TestSupport.page(ScanFragment.class, 0);
        String wifi = "WIFI:T:WPA;S:Home;P:secret;;";
        Result qr = decode(wifi, BarcodeFormat.QR_CODE, new QRCodeReader());
        assertEquals(wifi, qr.getText());
        scanAndCheck(scan, qr, Constants.CATEGORY_WIFI, Constants.QR_CODE);
        Result bar = decode("Hello 128", BarcodeFormat.CODE_128, new Code128Reader());
        assertEquals("Hello 128", bar.getText());
        scanAndCheck(scan, bar, Constants.CATEGORY_TEXT, Constants.BAR_CODE);
    }
}
