/*
 * Drives each entry screen under Robolectric and checks the intent its Done button sends to the
 * Create screen. start builds the screen from an intent carrying a title, an icon and, for edit
 * mode, a stored History row. click presses a view, drains the main looper and returns whatever
 * activity was started. assertSent compares the encoded payload in "final_content" with the
 * readable "content" text. The calendar picker test swaps the default time zone and puts it back
 * in a finally block so later tests see the real zone.
 */
package com.lordevo.barcodescanner.qrcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.lordevo.barcodescanner.qrcodereader.activity.CreateQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterCalendarDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterContactDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterEmailDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterGeoDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterSMSDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterSocialMediaDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.database.History;
import com.lordevo.barcodescanner.qrcodereader.utility.Constants;
import com.lordevo.barcodescanner.qrcodereader.utility.DateTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import it.auron.library.vevent.VEvent;
import it.auron.library.vevent.VEventParser;

/** The entry screens of the Generate grid other than Wifi and My Card: what Done hands to the Create screen. */
@RunWith(RobolectricTestRunner.class)
public class CreateTest {

    /**
     * A non-null edit row is attached as "objHistory" with "isEdit" set, which puts the screen in
     * edit mode. setup() runs create, start and resume, so the views are bound before the activity
     * is returned.
     */
    static <T extends Activity> T start(Class<T> c, String title, int icon, History edit) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("title", title).putExtra("icon", icon);
        if (edit != null) {
            i.putExtra("objHistory", edit).putExtra("isEdit", true);
        }
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * The looper is idled so that work posted by the click runs before the started intent is read.
     * getNextStartedActivity consumes the intent, so successive clicks each see only their own. It
     * returns null when nothing was started, which the invalid-email check relies on.
     */
    static Intent click(Activity a, View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Builds a created QR-code row with an empty image path, passing content both as the stored
     * content and as the last constructor argument.
     */
    static History row(String category, String content) {
        return new History(category, "2030-01-05 08:00:00", Constants.QR_CODE, content, Constants.CREATED_TYPE, "", content);
    }

    /**
     * The target must be the Create screen, "final_content" the encoded form and "content" the
     * display form.
     */
    private static void assertSent(Intent i, String finalContent, String content) {
        assertEquals(CreateQRCodeAndBarcodeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(finalContent, i.getStringExtra("final_content"));
        assertEquals(content, i.getStringExtra("content"));
    }

    @Test
    public void textWebsitePhone() {
        EnterDetailsForQRCodeAndBarcodeActivity a = start(EnterDetailsForQRCodeAndBarcodeActivity.class, "Text", R.drawable.text, null);
        // Surrounding spaces are trimmed, so "  hello " is sent as "hello" in both extras.
        a.etInputText.setText("  hello ");
        Intent i = click(a, a.ivDone);
        assertSent(i, "hello", "hello");
        // Text is sent as type 0 and Website below as type 1.
        assertEquals(0, i.getIntExtra("type", -1));
        assertEquals("Text", i.getStringExtra("title"));

        a = start(EnterDetailsForQRCodeAndBarcodeActivity.class, "Website", R.drawable.website, null);
        assertEquals("http://", a.etInputText.getText().toString());
        assertTrue(a.ivDone.isEnabled());
        a.etInputText.append("example.com");
        a.findViewById(R.id.switcher).performClick();
        i = click(a, a.ivDone);
        assertSent(i, "http://example.com", "http://example.com");
        assertEquals(1, i.getIntExtra("type", -1));

        a = start(EnterDetailsForQRCodeAndBarcodeActivity.class, "Phone", R.drawable.phone, null);
        a.etInputText.setText("555");
        // Only the encoded form gains the "tel:" prefix; the display text keeps the bare number.
        assertSent(click(a, a.ivDone), "tel:555", "555");
    }

    @Test
    public void clipboardTextOnFocus() {
        // The clip is set before the screen starts; it is pasted only when the window gains focus.
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class)
                .setPrimaryClip(ClipData.newPlainText("text", "copied words"));
        EnterDetailsForQRCodeAndBarcodeActivity a = start(EnterDetailsForQRCodeAndBarcodeActivity.class, "Clipboard", R.drawable.clipboard, null);
        a.onWindowFocusChanged(true);
        assertEquals("copied words", a.etInputText.getText().toString());
        assertSent(click(a, a.ivDone), "copied words", "copied words");
        a.etInputText.append(" and more");
        // Losing and regaining focus keeps the edited text rather than pasting the clip over it
        // again.
        a.onWindowFocusChanged(false);
        a.onWindowFocusChanged(true);
        assertEquals("copied words and more", a.etInputText.getText().toString());
    }

    @Test
    public void phoneEditShowsBareNumber() {
        // A stored "tel:555" row is shown without its prefix, the prefix is added back on Done,
        // and the edit flag is passed on.
        EnterDetailsForQRCodeAndBarcodeActivity a = start(EnterDetailsForQRCodeAndBarcodeActivity.class, "Phone", R.drawable.phone, row("Phone", "tel:555"));
        assertEquals("555", a.etInputText.getText().toString());
        Intent i = click(a, a.ivDone);
        assertSent(i, "tel:555", "555");
        assertTrue(i.getBooleanExtra("isEdit", false));
    }

    @Test
    public void socialMediaPrefixes() {
        // Each platform's URL prefix is put in front of the typed handle in both extras.
        String[][] cases = {{"Instagram", "https://www.instagram.com/"}, {"Facebook", "https://www.facebook.com/"}, {"Youtube", "https://www.youtube.com/c/"}};
        for (String[] c : cases) {
            EnterSocialMediaDetailsForQRCodeAndBarcodeActivity a = start(EnterSocialMediaDetailsForQRCodeAndBarcodeActivity.class, c[0], R.drawable.insta, null);
            // Tapping tvId selects the ID mode, so only the handle is typed after the prefix.
            a.tvId.performClick();
            assertTrue(a.tvId.isSelected());
            a.etInputText.append("ann");
            assertSent(click(a, a.ivDone), c[1] + "ann", c[1] + "ann");
            if (c[0].equals("Youtube")) {
                // On Youtube, switching to tvUrl replaces the field with the watch-URL prefix.
                a.tvUrl.performClick();
                assertEquals("https://www.youtube.com/watch?v=", a.etInputText.getText().toString());
            }
        }
    }

    @Test
    public void emailValidAndInvalid() {
        EnterEmailDetailsForQRCodeAndBarcodeActivity a = start(EnterEmailDetailsForQRCodeAndBarcodeActivity.class, "Email", R.drawable.email, null);
        // The address, subject and body become a mailto URI with query parameters, while the
        // display text joins labelled lines with <br/>.
        a.etEmail.setText("a@b.co");
        a.etSubject.setText("S");
        a.etBody.setText("B");
        assertSent(click(a, a.ivDone), "mailto:a@b.co?subject=S&body=B", "Email: a@b.co<br/>Subject: S<br/>Body: B");

        a.etEmail.setText("not-an-address");
        // For a malformed address no activity is started and a toast is shown instead.
        assertNull(click(a, a.ivDone));
        assertEquals("Enter valid email address", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactMecardEscaped() {
        EnterContactDetailsForQRCodeAndBarcodeActivity a = start(EnterContactDetailsForQRCodeAndBarcodeActivity.class, "Contact", R.drawable.phone, null);
        // In the MECARD form, ';' and ':' inside values are escaped with a backslash, so "a;b"
        // becomes "a\;b" and "x:y" becomes "x\:y". The display text keeps them raw, and empty
        // fields such as email are left out.
        a.etFullName.setText("a;b");
        a.etOrganization.setText("Org");
        a.etPhone.setText("555");
        a.etNotes.setText("x:y");
        assertSent(click(a, a.ivDone), "MECARD:N:a\\;b;ORG:Org;TEL:555;NOTE:x\\:y;",
                "Name: a;b<br/>Organization: Org<br/>Phone: 555<br/>Notes: x:y");
    }

    @Test
    public void contactEditWithoutPhoneKeepsEmailAndAddress() {
        // The stored card has no TEL field, yet its email and address still load. Done writes ADR
        // before EMAIL and drops the stored extra ';'.
        EnterContactDetailsForQRCodeAndBarcodeActivity a = start(EnterContactDetailsForQRCodeAndBarcodeActivity.class, "Contact", R.drawable.phone,
                row("Contact", "MECARD:N:Ann;EMAIL:ann@example.com;ADR:Main St 1;;"));
        assertEquals("ann@example.com", a.etEmail.getText().toString());
        assertEquals("Main St 1", a.etAddress.getText().toString());
        assertEquals("MECARD:N:Ann;ADR:Main St 1;EMAIL:ann@example.com;", click(a, a.ivDone).getStringExtra("final_content"));
    }

    @Test
    public void smsAndGeo() {
        // The message goes into the sms URI's body parameter with its space unencoded.
        EnterSMSDetailsForQRCodeAndBarcodeActivity s = start(EnterSMSDetailsForQRCodeAndBarcodeActivity.class, "SMS", R.drawable.sms, null);
        s.etPhone.setText("555");
        s.etMessage.setText("hi there");
        assertSent(click(s, s.ivDone), "sms:555?body=hi there", "Phone: 555<br/>Body: hi there");

        EnterGeoDetailsForQRCodeAndBarcodeActivity g = start(EnterGeoDetailsForQRCodeAndBarcodeActivity.class, "Geo", R.drawable.geo, null);
        g.etLatitude.setText("45.1");
        // Done stays disabled until both latitude and longitude are filled.
        assertFalse(g.ivDone.isEnabled());
        g.etLongitude.setText("9.2");
        g.etQuery.setText("Cafe");
        assertSent(click(g, g.ivDone), "geo:45.1,9.2?q=Cafe", "Latitude: 45.1<br/>Longitude: 9.2<br/>Query: Cafe");
    }

    /**
     * The payload must begin with "BEGIN:VCALENDAR " and end with " END:VCALENDAR", separated by
     * spaces. The +10 is the length of "END:VEVENT", so the substring runs through the end marker
     * and only the event block goes to the parser.
     */
    private static VEvent event(Intent i) {
        String c = i.getStringExtra("final_content");
        assertTrue(c, c.startsWith("BEGIN:VCALENDAR ") && c.endsWith(" END:VCALENDAR"));
        return VEventParser.parse(c.substring(c.indexOf("BEGIN:VEVENT"), c.indexOf("END:VEVENT") + 10));
    }

    @Test
    public void calendarEventAndAllDay() {
        EnterCalendarDetailsForQRCodeAndBarcodeActivity a = start(EnterCalendarDetailsForQRCodeAndBarcodeActivity.class, "Calendar", R.drawable.calendar, null);
        a.etEventName.setText("Party");
        a.etDescription.setText("Cake");
        a.etLocation.setText("Home");
        Intent i = click(a, a.findViewById(R.id.ivDone));
        // The event name is also written into PRODID, followed by a space.
        assertTrue(i.getStringExtra("final_content").contains("PRODID:Party "));
        VEvent e = event(i);
        assertEquals("Party", e.getSummary());
        assertEquals("Cake", e.getDescription());
        assertEquals("Home", e.getLocation());
        // The start is truncated to whole seconds because the encoded time keeps no milliseconds,
        // so 08:00:00.789 compares as 08:00:00.000.
        long start = a.calStart.getTimeInMillis() / 1000 * 1000;
        assertEquals(start, DateTimeUtils.getCalendarDateInMillis(e.getDtStart()));
        // With no end chosen, the end defaults to one hour after the start.
        assertEquals(start + 3600_000L, DateTimeUtils.getCalendarDateInMillis(e.getDtEnd()));

        ((CheckBox) a.findViewById(R.id.cbAllDayEvent)).setChecked(true);
        // Checking all-day disables the end time, shows 00:00 and makes the encoded end midnight
        // at the start of the next day.
        assertFalse(a.tvEndTime.isEnabled());
        assertEquals("00:00", a.tvEndTime.getText().toString());
        Calendar midnight = (Calendar) a.calStart.clone();
        // The lenient Calendar rolls day+1 over month and year ends, so 31 Jan becomes 1 Feb
        // 00:00:00.
        midnight.set(midnight.get(Calendar.YEAR), midnight.get(Calendar.MONTH), midnight.get(Calendar.DAY_OF_MONTH) + 1, 0, 0, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        assertEquals(midnight.getTimeInMillis(), DateTimeUtils.getCalendarDateInMillis(event(click(a, a.findViewById(R.id.ivDone))).getDtEnd()));
    }

    /**
     * Clicks a label, lets the posted dialog show and returns the newest dialog.
     */
    private static Dialog open(View label) {
        label.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Formats as day/month/year without zero padding, adding 1 because DatePicker months count
     * from 0; 5 Jan 2030 gives "5/1/2030".
     */
    private static String ymd(View label) {
        DatePicker d = ((DatePickerDialog) open(label)).getDatePicker();
        return d.getDayOfMonth() + "/" + (d.getMonth() + 1) + "/" + d.getYear();
    }

    /**
     * Finds the TimePicker inside the dialog's view tree and formats it as hour:minute without
     * padding, so 08:30 gives "8:30".
     */
    private static String hm(View label) {
        TimePicker t = TestSupport.find(open(label).getWindow().getDecorView(), TimePicker.class);
        return t.getHour() + ":" + t.getMinute();
    }

    @Test
    public void calendarPickersOpenOnTheirLabels() {
        // The real default zone is kept so the finally block can restore it.
        TimeZone zone = TimeZone.getDefault();
        // Picks a zone offset that makes the local time now 23:40: offset = (23:40 in ms − UTC ms
        // of today) mod one day. At 10:00 UTC that is 85,200,000 − 36,000,000 = 49,200,000 ms
        // (13h40).
        long day = 86_400_000L, offset = Math.floorMod((23 * 60 + 40) * 60_000L - Calendar.getInstance().getTimeInMillis() % day, day);
        // Offsets of half a day or more are shifted down by a day to stay within ±12h, so 13h40
        // becomes −10h20. 10:00 − 10:20 still lands on 23:40, of the previous day.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset >= day / 2 ? offset - day : offset), "at 23:40"));
        try {
            EnterCalendarDetailsForQRCodeAndBarcodeActivity a = start(EnterCalendarDetailsForQRCodeAndBarcodeActivity.class, "Calendar", R.drawable.calendar, null);
            // A 23:xx start plus the one-hour default crosses midnight, so the end time reads
            // "0:…" and the end date differs from the start date.
            assertEquals(23, a.calStart.get(Calendar.HOUR_OF_DAY));
            assertTrue(a.tvEndTime.getText().toString().startsWith("0:"));
            // The pickers opened from the end labels must show the same values as the labels.
            assertEquals(a.tvEndTime.getText().toString(), hm(a.tvEndTime));
            assertFalse(a.tvEndDate.getText().toString().equals(a.tvStartDate.getText().toString()));
            assertEquals(a.tvEndDate.getText().toString(), ymd(a.tvEndDate));
        } finally {
            TimeZone.setDefault(zone);
        }

        // The stored event separates the outer lines with spaces and the event lines with
        // newlines, matching the form the event helper parses.
        String stored = "BEGIN:VCALENDAR VERSION:2.0 PRODID:-//Maker//EN BEGIN:VEVENT\nSUMMARY:Trip\nDESCRIPTION:Go\nDTSTART:20300105T083000\nDTEND:20300106T101500\nEND:VEVENT END:VCALENDAR";
        EnterCalendarDetailsForQRCodeAndBarcodeActivity a = start(EnterCalendarDetailsForQRCodeAndBarcodeActivity.class, "Calendar", R.drawable.calendar, row("Calendar", stored));
        assertEquals(Arrays.asList("Trip", "Go"), Arrays.asList(a.etEventName.getText().toString(), a.etDescription.getText().toString()));
        // DTSTART 20300105T083000 loads as "5/1/2030" and 8:30, and DTEND 20300106T101500 as
        // "6/1/2030" and 10:15.
        assertEquals("5/1/2030", a.tvStartDate.getText().toString());
        assertEquals(Arrays.asList("5/1/2030", "8:30", "6/1/2030", "10:15"), Arrays.asList(ymd(a.tvStartDate), hm(a.tvStartTime), ymd(a.tvEndDate), hm(a.tvEndTime)));
    }
}
