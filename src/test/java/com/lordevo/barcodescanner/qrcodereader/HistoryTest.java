/*
 * Seeds the history table through TestSupport's db and dao helpers, opens the History fragment as
 * pager page 2 and reads its rows from recycler_view. Tab 0 lists created rows and tab 1 scanned
 * rows, and each row shows an icon, category, formatted date and content. menu opens a row's
 * overflow popup and clicks an item by id, and confirm presses a dialog's positive button. Each
 * test clears history first so row counts are exact.
 */
package com.lordevo.barcodescanner.qrcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterSMSDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.ResultActivity;
import com.lordevo.barcodescanner.qrcodereader.database.History;
import com.lordevo.barcodescanner.qrcodereader.fragment.HistoryFragment;
import com.lordevo.barcodescanner.qrcodereader.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Shown in the row as "17 Dec 2026, 09:30".
     */
    private static final String DATE = "2026-12-17 09:30:00";

    /**
     * The last field wraps the category in <b> tags; tvContents shows it as plain "Category
     * content" with the tags gone.
     */
    private static History row(String category, String content, int type, String image) {
        return new History(category, DATE, Constants.QR_CODE, content, type, image, "<b>" + category + "</b> " + content);
    }

    /**
     * All rows are inserted inside a single TestSupport.db call.
     */
    private static void insert(History... rows) throws Exception {
        TestSupport.db(() -> {
            for (History h : rows) TestSupport.dao().insert(h);
            return null;
        });
    }

    private static View historyPage() throws Exception {
        return TestSupport.page(HistoryFragment.class, 2).getView();
    }

    private static List<View> rows(View page) {
        return TestSupport.items(page.findViewById(R.id.recycler_view));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the row's icon drawable was created from, so it can be compared with
     * R.drawable values.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.ivCategoryIcon)).getDrawable()).getCreatedFromResId();
    }

    private static List<String> contents(View page) {
        List<String> list = new ArrayList<>();
        for (View row : rows(page)) list.add(text(row, R.id.tvContents));
        return list;
    }

    /**
     * Idling and settling let the tab's reload finish before the rows are read.
     */
    private static void tab(View page, int i) throws Exception {
        ((TabLayout) page.findViewById(R.id.tabLayout)).getTabAt(i).select();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.settle();
    }

    /**
     * Opens the row's overflow menu, then searches the popup's ListView for the item with the
     * given id and clicks it. It fails with an AssertionError if the id is absent.
     */
    private static void menu(View row, int itemId) throws Exception {
        row.findViewById(R.id.ivMoreMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                TestSupport.settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    /**
     * Presses the positive button of the newest dialog, then lets the resulting work finish.
     */
    private static void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.settle();
    }

    @Test
    public void tabsListTheirRowsOnceWithIconCategoryDateAndContent() throws Exception {
        TestSupport.clearHistory();
        insert(row("Phone", "tel:555", Constants.CREATED_TYPE, ""),
                row("Wifi", "WIFI:S:Home;T:WPA;P:pw;;", Constants.CREATED_TYPE, ""),
                row("Website", "https://example.com", Constants.SCANNED_TYPE, ""));
        View page = historyPage();
        // Tab 0 lists only the two created rows, in insertion order; the scanned Website row is
        // left out.
        assertEquals(Arrays.asList("Phone tel:555", "Wifi WIFI:S:Home;T:WPA;P:pw;;"), contents(page));
        View phone = rows(page).get(0);
        assertEquals(R.drawable.phone, icon(phone));
        assertEquals(R.drawable.wifi, icon(rows(page).get(1)));
        assertEquals("Phone", text(phone, R.id.tvCategoryName));
        assertEquals("17 Dec 2026, 09:30", text(phone, R.id.tvDateTime));
        assertEquals(View.GONE, page.findViewById(R.id.noResultView).getVisibility());

        tab(page, 1);
        assertEquals(Arrays.asList("Website https://example.com"), contents(page));

        // After the table is cleared, reselecting tab 0 reloads it as empty and shows that tab's
        // own empty message.
        TestSupport.clearHistory();
        tab(page, 0);
        assertEquals(0, rows(page).size());
        assertEquals(View.VISIBLE, page.findViewById(R.id.noResultView).getVisibility());
        assertEquals("No created codes yet", text(page, R.id.noResultView));
        tab(page, 1);
        assertEquals("No scanned codes yet", text(page, R.id.noResultView));
    }

    @Test
    public void rowOpensResultAndItsMenuCopiesSharesAndEdits() throws Exception {
        TestSupport.clearHistory();
        // The file provider is reset before sharing so the shared image URI can be produced.
        TestSupport.resetFileProvider();
        insert(row("SMS", "sms:555?body=Hi", Constants.CREATED_TYPE, ""));
        View page = historyPage();
        View sms = rows(page).get(0);

        sms.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = TestSupport.nextStarted();
        assertEquals(ResultActivity.class.getName(), open.getComponent().getClassName());
        // Tapping a row opens ResultActivity with the stored History passed as "objHistory".
        assertEquals("sms:555?body=Hi", ((History) open.getSerializableExtra("objHistory")).content);

        menu(sms, R.id.historyCopy);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("sms:555?body=Hi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu(sms, R.id.historyShare);
        Intent chooser = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share sends the code as a PNG through a chooser, so the inner SEND intent is read from
        // EXTRA_INTENT.
        assertEquals("image/png", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is written to TEMP_FILE_NAME in the cache dir, and that file must not be
        // empty.
        assertTrue(image.toString(), image.toString().endsWith(Constants.TEMP_FILE_NAME));
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), Constants.TEMP_FILE_NAME).length() > 0);

        menu(sms, R.id.historyEdit);
        Intent edit = TestSupport.nextStarted();
        // Edit opens the entry screen for the row's category, here SMS, in edit mode with the row
        // attached.
        assertEquals(EnterSMSDetailsForQRCodeAndBarcodeActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isEdit", false));
        assertEquals("sms:555?body=Hi", ((History) edit.getSerializableExtra("objHistory")).content);
    }

    @Test
    public void deleteRemovesRowAndImageAndDeleteAllEmptiesOnlyThatTab() throws Exception {
        TestSupport.clearHistory();
        // A one-byte image file is linked to the first row so its removal on delete can be
        // checked.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "row.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(1);
        }
        insert(row("Text", "first", Constants.CREATED_TYPE, image.getPath()),
                row("Text", "second", Constants.CREATED_TYPE, ""),
                row("Text", "scanned", Constants.SCANNED_TYPE, ""));
        View page = historyPage();

        // The delete runs behind a held task: once it has run, the list that the screen shows
        // keeps its rows until the main thread hears of it.
        menu(rows(page).get(0), R.id.historyDelete);
        // A blocking task is queued on the serial executor first, so the delete queued by the
        // confirm click waits behind it.
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Releasing the latch lets the delete run.
        hold.countDown();
        // The serial executor runs tasks in order, so once this empty task finishes the delete has
        // finished too.
        FutureTask<Void> deleted = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(deleted);
        deleted.get(10, TimeUnit.SECONDS);
        // The adapter still holds both created rows because the main looper has not yet run the
        // completion.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Settling delivers the result, after which the row is gone and its image file deleted.
        TestSupport.settle();
        assertFalse(image.exists());
        assertEquals(Arrays.asList("Text second"), contents(page));
        // The table keeps the second created row and the scanned row.
        assertEquals(2, (int) TestSupport.db(() -> TestSupport.dao().getAll().size()));

        // Delete-all on the created tab empties that tab and shows the empty view.
        page.findViewById(R.id.ivDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        assertEquals(0, rows(page).size());
        assertEquals(View.VISIBLE, page.findViewById(R.id.noResultView).getVisibility());
        List<History> left = TestSupport.db(() -> TestSupport.dao().getAll());
        // The scanned row remains, so delete-all removed only the created tab's rows.
        assertEquals(1, left.size());
        assertEquals("scanned", left.get(0).content);
    }
}
