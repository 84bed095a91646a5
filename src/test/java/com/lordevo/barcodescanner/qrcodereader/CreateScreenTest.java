/*
 * Robolectric tests that drive the create screen, the Wifi entry screen and the My Card screen
 * through clicks, checking the intents they send, the History rows they save, the PNG files they
 * write and the preferences they keep. Each test starts with empty history and a reset file
 * provider. settle() is called after setup and after each save, before any result is read back.
 * create() builds the create screen from an intent shaped like the one the entry screens send, and
 * rows() reads back only created rows. The Wifi test runs the whole round trip: entry, save, then
 * reopening the saved row for editing, which must produce the same WIFI: string.
 */
package com.lordevo.barcodescanner.qrcodereader;

import static com.lordevo.barcodescanner.qrcodereader.CreateTest.click;
import static com.lordevo.barcodescanner.qrcodereader.CreateTest.start;
import static com.lordevo.barcodescanner.qrcodereader.TestSupport.dao;
import static com.lordevo.barcodescanner.qrcodereader.TestSupport.db;
import static com.lordevo.barcodescanner.qrcodereader.TestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.lordevo.barcodescanner.qrcodereader.activity.CreateQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterMyCardDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterWifiDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.database.History;
import com.lordevo.barcodescanner.qrcodereader.utility.AppPreference;
import com.lordevo.barcodescanner.qrcodereader.utility.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import it.auron.library.wifi.WifiCard;
import it.auron.library.wifi.WifiCardParser;

/** The Create screen (image, Save, Share), the Wifi code from entry to edit, and My Card. */
@RunWith(RobolectricTestRunner.class)
public class CreateScreenTest {

    @Before
    public void empty() throws Exception {
        // Starting each test with no rows lets the assertions count rows exactly.
        TestSupport.clearHistory();
        TestSupport.resetFileProvider();
    }

    private static CreateQRCodeAndBarcodeActivity create(Intent i) throws Exception {
        // setup() takes the activity through create, start and resume, so onCreate and any
        // generation it starts have run.
        CreateQRCodeAndBarcodeActivity a = Robolectric.buildActivity(CreateQRCodeAndBarcodeActivity.class, i).setup().get();
        settle();
        return a;
    }

    private static Intent created(String title, int type, String content, History edit) {
        // content and final_content get the same string here, and isEdit is true exactly when a
        // History is passed.
        return new Intent(RuntimeEnvironment.getApplication(), CreateQRCodeAndBarcodeActivity.class).putExtra("title", title)
                .putExtra("icon", R.drawable.text).putExtra("type", type).putExtra("content", content).putExtra("final_content", content)
                .putExtra("objHistory", edit).putExtra("isEdit", edit != null);
    }

    private static List<History> rows() throws Exception {
        // Only created rows are read, so scanned rows would not affect these counts.
        return db(() -> dao().getAllByType(Constants.CREATED_TYPE));
    }

    private static File saveDir() {
        // The folder where saved images are written and that AppUtils.deleteAllFiles empties.
        return new File(Environment.getExternalStorageDirectory(), Constants.SAVE_TO);
    }

    @Test
    public void qrImageShareAndSave() throws Exception {
        CreateQRCodeAndBarcodeActivity a = create(created("Text", 0, "hello", null));
        // A drawable in outputBitmap shows that the code was generated.
        assertNotNull(a.outputBitmap.getDrawable());
        assertEquals(View.VISIBLE, a.save.getVisibility());
        assertEquals(View.VISIBLE, a.share.getVisibility());

        // Share must open a chooser that wraps an ACTION_SEND of a content URI from the app's own
        // provider authority.
        Intent chooser = click(a, a.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(a.getPackageName() + ".provider", uri.getAuthority());
        // Sharing alone records no row.
        assertTrue(rows().isEmpty());

        a.save.performClick();
        settle();
        List<History> rows = rows();
        assertEquals(1, rows.size());
        History h = rows.get(0);
        // The category comes from the title extra, and a type of 0 is stored as QR.
        assertEquals(Arrays.asList("Text", Constants.QR_CODE, "hello", "hello"), Arrays.asList(h.categoryName, h.codeType, h.content, h.formatted_content));
        File png = new File(h.image_path);
        assertEquals(saveDir().getAbsolutePath(), png.getParentFile().getAbsolutePath());
        // The expected file name is the title, an underscore, digits, then .png.
        assertTrue(png.getName(), png.getName().matches("Text_\\d+\\.png"));
        byte[] head = Arrays.copyOf(Files.readAllBytes(png.toPath()), 4);
        // Every PNG file starts with the byte 0x89 followed by the letters PNG.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        // RESULT_OK is what makes the Wifi entry screen close as well.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void saveThatCannotWriteIsReportedAndRecordsNothing() throws Exception {
        assertTrue(saveDir().getParentFile().isDirectory() || saveDir().getParentFile().mkdirs());
        // A plain file put where the save folder should be makes the image write fail.
        assertTrue(saveDir().createNewFile());
        CreateQRCodeAndBarcodeActivity a = create(created("Text", 0, "hello", null));
        a.save.performClick();
        settle();
        assertEquals("Problem while saving image", ShadowToast.getTextOfLatestToast());
        assertTrue(rows().isEmpty());
        // A failed save must not report success to the screen that launched it.
        assertNotEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void saveInEditModeUpdatesTheRow() throws Exception {
        db(() -> {
            // The stored image path is deliberately outside the save folder.
            dao().insert(new History("Text", "2030-01-05 08:00:00", Constants.QR_CODE, "old", Constants.CREATED_TYPE, "/x/Text_1.png", "old"));
            return null;
        });
        History old = rows().get(0);
        // Type 1 asks for a barcode, so the update must change the stored code type.
        CreateQRCodeAndBarcodeActivity a = create(created("Text", 1, "new", old));
        a.save.performClick();
        settle();
        List<History> rows = rows();
        assertEquals(1, rows.size());
        History h = rows.get(0);
        // The test expects the same id, the new content and type, and the old file name placed
        // inside the save folder.
        assertEquals(Arrays.asList(old.id, "new", Constants.BAR_CODE, new File(saveDir(), "Text_1.png").getAbsolutePath()),
                Arrays.asList(h.id, h.content, h.codeType, h.image_path));
    }

    @Test
    public void barcodeLimitIs80Characters() throws Exception {
        // 80 sevens, exactly at the limit, still produce an image.
        String eighty = new String(new char[80]).replace('\0', '7');
        assertNotNull(create(created("Text", 1, eighty, null)).outputBitmap.getDrawable());

        // 81 characters must give the toast and no image.
        CreateQRCodeAndBarcodeActivity a = create(created("Text", 1, eighty + "7", null));
        assertEquals("Only 80 characters allowed for Barcode", ShadowToast.getTextOfLatestToast());
        assertNull(a.outputBitmap.getDrawable());
        // With no image, Save must not be shown.
        assertNotEquals(View.VISIBLE, a.save.getVisibility());
    }

    @Test
    public void wifiMadeSavedAndEdited() throws Exception {
        EnterWifiDetailsForQRCodeAndBarcodeActivity w = start(EnterWifiDetailsForQRCodeAndBarcodeActivity.class, "Wifi", R.drawable.wifi, null);
        w.etNetworkName.setText("My;Net");
        // The name and password use the reserved characters ; : and ", so escaping and unescaping
        // are both exercised.
        w.etPassword.setText("p:w\"1");
        w.rgSecurity.check(R.id.rbWep);
        Intent done = click(w, w.ivDone);
        // The readable content keeps the characters unescaped.
        assertEquals("Network: My;Net<br/>Password: p:w\"1<br/>Security: WEP", done.getStringExtra("content"));
        CreateQRCodeAndBarcodeActivity a = create(done);
        a.save.performClick();
        settle();

        History row = rows().get(0);
        assertEquals("Wifi", row.categoryName);
        WifiCard card = WifiCardParser.parse(row.content);
        // The parser undoes the escaping, giving back exactly what was typed.
        assertEquals(Arrays.asList("My;Net", "p:w\"1", "WEP"), Arrays.asList(card.getSid(), card.getPassword(), card.getType()));

        // Reopening the saved row starts edit mode, which prefills the fields.
        w = start(EnterWifiDetailsForQRCodeAndBarcodeActivity.class, row.categoryName, R.drawable.wifi, row);
        assertEquals("My;Net", w.etNetworkName.getText().toString());
        assertEquals("p:w\"1", w.etPassword.getText().toString());
        assertEquals(R.id.rbWep, w.rgSecurity.getCheckedRadioButtonId());
        // Done is enabled because the fields are prefilled after the name watcher is attached.
        assertTrue(w.ivDone.isEnabled());
        // The edit round trip must rebuild exactly the string that was saved.
        assertEquals(row.content, click(w, w.ivDone).getStringExtra("final_content"));
    }

    @Test
    public void myCardSaveCopyEditDelete() throws Exception {
        // full_name is emptied first; the next assertion expects the entry form to show.
        AppPreference.getInstance(RuntimeEnvironment.getApplication()).setString("full_name", "");
        EnterMyCardDetailsForQRCodeAndBarcodeActivity m = start(EnterMyCardDetailsForQRCodeAndBarcodeActivity.class, "My Card", R.drawable.my_card, null);
        assertEquals(View.VISIBLE, m.layoutCardInfo.getVisibility());
        m.etFullName.setText("Ann");
        m.etPhone.setText("555");
        m.ivDone.performClick();
        settle();
        assertEquals(View.GONE, m.layoutCardInfo.getVisibility());
        assertEquals(View.VISIBLE, m.layoutQRInfo.getVisibility());
        assertNotNull(m.ivImage.getDrawable());
        assertEquals("Name: Ann\nPhone: 555", m.tvContent.getText().toString());
        // The card is kept in preferences as a MECARD string, with fields in name and phone order.
        assertEquals("MECARD:N:Ann;TEL:555;", AppPreference.getInstance(m).getString("content"));

        // A new instance opens straight on the code, since the card is stored.
        m = start(EnterMyCardDetailsForQRCodeAndBarcodeActivity.class, "My Card", R.drawable.my_card, null);
        assertEquals(View.VISIBLE, m.layoutQRInfo.getVisibility());
        m.findViewById(R.id.floatBtnCopy).performClick();
        ClipboardManager clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // Copy places the readable text on the clipboard, not the MECARD string.
        assertEquals("Name: Ann\nPhone: 555", clip.getPrimaryClip().getItemAt(0).getText().toString());

        m.findViewById(R.id.floatBtnEdit).performClick();
        assertEquals(View.VISIBLE, m.layoutCardInfo.getVisibility());
        assertEquals(Arrays.asList("Ann", "555"), Arrays.asList(m.etFullName.getText().toString(), m.etPhone.getText().toString()));

        m.findViewById(R.id.floatBtnDelete).performClick();
        assertEquals(View.VISIBLE, m.layoutCardInfo.getVisibility());
        assertEquals(View.GONE, m.layoutQRInfo.getVisibility());
        assertEquals("", m.etFullName.getText().toString());
        // Delete clears the stored content as well as the fields.
        assertEquals("", AppPreference.getInstance(m).getString("content"));
    }
}
