/*
 * Checks the utility rules the screens rely on. Calendar strings convert to milliseconds and back,
 * in local time unless a Z suffix marks UTC. Content strings map to categories and icons; all-day
 * spans run from midnight to midnight; WEP keys have set lengths. Generated QR and bar images
 * decode back to their text, and file deletion tolerates a null or empty path. The generator test
 * settles pending AsyncTasks so delivered bitmaps can be counted.
 */
package com.lordevo.barcodescanner.qrcodereader;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lordevo.barcodescanner.qrcodereader.utility.AppUtils;
import com.lordevo.barcodescanner.qrcodereader.utility.CodeGenerator;
import com.lordevo.barcodescanner.qrcodereader.utility.Constants;
import com.lordevo.barcodescanner.qrcodereader.utility.DateTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/** The utility rules the screens rest on: dates, categories, all-day events, WEP keys, code images, file deletion. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void calendarDatesGoThereAndBack() {
        // The instant is built in the default zone; formatting and parsing it must give back the
        // same string and the same milliseconds.
        long local = new GregorianCalendar(2026, Calendar.DECEMBER, 17, 9, 30, 0).getTimeInMillis();
        String value = DateTimeUtils.getCalendarDate(new java.util.Date(local));
        assertEquals("20261217T093000", value);
        assertEquals(local, DateTimeUtils.getCalendarDateInMillis(value));
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(2026, Calendar.DECEMBER, 17, 9, 30, 0);
        // A trailing Z makes the same digits read as UTC, so they are compared against a calendar
        // set in that zone.
        assertEquals(utc.getTimeInMillis(), DateTimeUtils.getCalendarDateInMillis("20261217T093000Z"));
        // A date without a time parses to local midnight of that day.
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 17).getTimeInMillis(), DateTimeUtils.getCalendarDateInMillis("20261217"));
    }

    @Test
    public void contentKindsMapToCategoriesAndIcons() {
        // Each row pairs content with its expected category. There is one case per kind: phone,
        // mail, SMS, contact, geo, Wi-Fi and calendar codes, three site-specific links, a plain
        // web link, and plain text as the fallback.
        String[][] cases = {
                {"tel:555123", Constants.CATEGORY_PHONE}, {"mailto:a@b.org?subject=s&body=b", Constants.CATEGORY_EMAIL},
                {"sms:555123?body=hi", Constants.CATEGORY_SMS}, {"MECARD:N:Doe,John;TEL:555;;", Constants.CATEGORY_CONTACT},
                {"geo:45.1,9.2?q=Cafe", Constants.CATEGORY_GEO}, {"WIFI:T:WPA;S:Home;P:secret;;", Constants.CATEGORY_WIFI},
                {"BEGIN:VCALENDAR\nBEGIN:VEVENT\nSUMMARY:Meet\nEND:VEVENT\nEND:VCALENDAR", Constants.CATEGORY_CALENDAR},
                {"https://www.youtube.com/watch?v=abc123", Constants.CATEGORY_YOUTUBE},
                {"https://www.facebook.com/someone", Constants.CATEGORY_FACEBOOK},
                {"https://www.instagram.com/someone", Constants.CATEGORY_INSTAGRAM},
                {"https://example.org/page", Constants.CATEGORY_WEBSITE}, {"just some text", Constants.CATEGORY_TEXT}};
        for (String[] c : cases) {
            // The content is used as the message, so a failing row names itself.
            assertEquals(c[0], c[1], AppUtils.getCategoryFromContent(c[0]));
        }
        assertEquals(R.drawable.wifi, AppUtils.getCategoryIconFromContent("WIFI:T:WPA;S:Home;P:secret;;"));
        assertEquals(R.drawable.yt, AppUtils.getCategoryIconFromContent("https://www.youtube.com/watch?v=abc123"));
        // A contact code gets the phone icon.
        assertEquals(R.drawable.phone, AppUtils.getCategoryIconFromContent("MECARD:N:Doe,John;TEL:555;;"));
    }

    @Test
    public void allDayEventsRunFromMidnightToMidnight() {
        // Exactly one local day from midnight counts as all-day. A start nine hours later fails,
        // and so does a reversed span.
        long midnight = new GregorianCalendar(2026, Calendar.DECEMBER, 17).getTimeInMillis();
        long nextMidnight = new GregorianCalendar(2026, Calendar.DECEMBER, 18).getTimeInMillis();
        assertTrue(AppUtils.isAllDayEvent(midnight, nextMidnight));
        assertFalse(AppUtils.isAllDayEvent(midnight + 9 * 3600_000L, nextMidnight));
        assertFalse(AppUtils.isAllDayEvent(nextMidnight, midnight));
    }

    @Test
    public void wepKeysAreHexOfTenTwentySixOrFiftyEightDigits() {
        // Hex keys of 10, 26 or 58 digits pass, in either letter case. A length of 9 or 11 fails,
        // as does a 'g'.
        assertTrue(AppUtils.checkHex("0123456789"));
        assertTrue(AppUtils.checkHex("0123456789abcdefABCDEF0123"));
        assertTrue(AppUtils.checkHex("0123456789abcdef0123456789abcdef0123456789abcdef0123456789"));
        assertFalse(AppUtils.checkHex("012345678"));
        assertFalse(AppUtils.checkHex("0123456789a"));
        assertFalse(AppUtils.checkHex("012345678g"));
    }

    private static List<Bitmap> generate(String text, boolean qr, boolean bar) throws Exception {
        List<Bitmap> delivered = new ArrayList<>();
        CodeGenerator generator = new CodeGenerator();
        if (qr) generator.generateQRFor(text);
        if (bar) generator.generateBarFor(text);
        // The listener is set after the generate calls but before execute, and collects every
        // bitmap that is delivered.
        generator.setResultListener(delivered::add);
        generator.execute();
        // settle waits for the task and the main looper, so the delivery has happened by the time
        // the list is returned.
        TestSupport.settle();
        return delivered;
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // MultiFormatReader tries several formats, so one helper decodes both the QR image and the
        // barcode.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void generatedCodesDecodeBackAndNothingComesWithoutAGenerateCall() throws Exception {
        List<Bitmap> qr = generate("WIFI:T:WPA;S:Home;P:secret;;", true, false);
        assertEquals(1, qr.size());
        assertEquals("WIFI:T:WPA;S:Home;P:secret;;", decode(qr.get(0)));
        List<Bitmap> bar = generate("Hello 128", false, true);
        assertEquals(1, bar.size());
        assertEquals("Hello 128", decode(bar.get(0)));
        // Without a generate call, executing delivers no bitmap at all.
        assertTrue(generate("unused", false, false).isEmpty());
    }

    @Test
    public void deleteFileSkipsEmptyPathsAndDeletesRealFiles() throws Exception {
        // A null or empty path must return without throwing.
        AppUtils.deleteFile(null);
        AppUtils.deleteFile("");
        File file = File.createTempFile("code", ".png");
        AppUtils.deleteFile(file.getAbsolutePath());
        // A real file is removed from disk.
        assertFalse(file.exists());
    }
}
