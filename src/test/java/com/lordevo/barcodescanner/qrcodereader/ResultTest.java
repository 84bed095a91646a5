/*
 * Runs ResultActivity under Robolectric with History rows built from literal scan contents, and
 * checks which action buttons become visible for each kind of content. It also checks what each
 * button produces: an intent, a clipboard entry or a Wi-Fi suggestion. Rows reach the screen in
 * two ways: as the "objHistory" extra through show, or, when the activity starts without an extra,
 * from the newest database row. Every path waits in TestSupport.settle so background work has
 * ended before views are read. click drains the main looper and then pops the next started intent
 * from the application shadow, so each click consumes one recorded intent.
 */
package com.lordevo.barcodescanner.qrcodereader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordevo.barcodescanner.qrcodereader.activity.ResultActivity;
import com.lordevo.barcodescanner.qrcodereader.database.History;
import com.lordevo.barcodescanner.qrcodereader.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    /**
     * BUTTONS and NAMES are parallel arrays: NAMES[i] labels BUTTONS[i]. Both must keep the same
     * length and order. visibleButtons reports names in this order, which is why every expected
     * string below lists them that way.
     */
    private static final int[] BUTTONS = {R.id.floatBtnCall, R.id.floatBtnAddContact, R.id.floatBtnEmail,
            R.id.floatBtnSMS, R.id.floatBtnMap, R.id.floatBtnDirection, R.id.floatBtnConnect, R.id.floatBtnCalendar};
    private static final String[] NAMES = {"Call", "Contact", "Email", "SMS", "Map", "Direction", "Connect", "Calendar"};
    /**
     * The wrapper lines are separated by spaces and the event fields by newlines. The start and
     * end times carry no zone suffix and lie one hour apart, which is what the calendar check in
     * buttonsStartTheirActions relies on.
     */
    private static final String EVENT = "BEGIN:VCALENDAR VERSION:2.0 PRODID:-//Maker//EN BEGIN:VEVENT\nSUMMARY:Review\n"
            + "DESCRIPTION:Notes\nLOCATION:Room 4\nDTSTART:20261217T093000\nDTEND:20261217T103000\nEND:VEVENT END:VCALENDAR";

    /**
     * Every case gets the text category and the QR code type, with the same string as both content
     * fields. The different button sets the tests expect therefore come from the content string
     * alone.
     */
    private static History row(String content) {
        return new History(Constants.CATEGORY_TEXT, "2026-12-17 09:30:00", Constants.QR_CODE, content,
                Constants.SCANNED_TYPE, "", content);
    }

    /**
     * setup() takes the activity through create, start and resume with the row passed as an extra.
     * settle then lets any queued AsyncTask results reach the views before they are read.
     */
    private static ResultActivity show(String content) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("objHistory", row(content));
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        TestSupport.settle();
        return activity;
    }

    /**
     * Only VISIBLE counts, so a button that is GONE or INVISIBLE is left out alike. For a phone
     * row the result is the list "Call", "Contact".
     */
    private static List<String> visibleButtons(ResultActivity activity) {
        List<String> visible = new ArrayList<>();
        for (int i = 0; i < BUTTONS.length; i++) {
            if (activity.findViewById(BUTTONS[i]).getVisibility() == View.VISIBLE) visible.add(NAMES[i]);
        }
        return visible;
    }

    /**
     * idle runs whatever the click posted. If nothing was started, nextStarted returns null and
     * the caller's first read of the intent fails.
     */
    private static Intent click(ResultActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.nextStarted();
    }

    @Test
    public void lastScannedRowIsShownWithItsImageTypeDateAndButtons() throws Exception {
        // With the table emptied first, the inserted row is the only one, so it is also the
        // newest.
        TestSupport.clearHistory();
        TestSupport.db(() -> {
            TestSupport.dao().insert(row("tel:555"));
            return null;
        });
        // No intent extra is given here, so the screen has to show the row that was just stored.
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
        TestSupport.settle();
        assertEquals("tel:555", ((TextView) activity.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("QR Code", ((TextView) activity.findViewById(R.id.tvType)).getText().toString());
        // The stored "yyyy-MM-dd HH:mm:ss" timestamp appears as day, short month, year, then hours
        // and minutes.
        assertEquals("17 Dec 2026, 09:30", ((TextView) activity.findViewById(R.id.tvDateTime)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.ivImage)).getDrawable());
        assertEquals(Arrays.asList("Call", "Contact"), visibleButtons(activity));
    }

    @Test
    public void eachContentKindShowsItsButtons() throws Exception {
        // Each case pairs a content string with the names expected, separated by spaces, in NAMES
        // order; an empty string means no button. The paired cases isolate single fields. A geo
        // code without a q label loses Map, and a MECARD without TEL loses Call.
        Object[][] cases = {
                {"tel:555", "Call Contact"},
                {"mailto:ann@example.com?subject=Hi&body=Yo", "Contact Email"},
                {"mailto:ann@example.com", "Contact Email"},
                {"sms:555?body=Hi", "Call Contact SMS"},
                {"sms:555", "Call Contact SMS"},
                {"MECARD:N:Bob;TEL:555;EMAIL:bob@example.com;ADR:Road 2;;", "Call Contact Email Map"},
                {"MECARD:N:Ann;EMAIL:ann@example.com;ADR:Main St 1;;", "Contact Email Map"},
                {"geo:12.5,77.6?q=Home", "Map Direction"},
                {"geo:12.5,77.6", "Direction"},
                {"WIFI:S:Home;T:WPA;P:secret;;", "Connect"},
                {EVENT, "Calendar"},
                {"just text", ""},
        };
        for (Object[] c : cases) {
            String expected = (String) c[1];
            // Splitting "" would give a one-element list holding "", so an empty expectation
            // becomes an empty list instead.
            List<String> want = expected.isEmpty() ? new ArrayList<>() : Arrays.asList(expected.split(" "));
            ResultActivity activity = show((String) c[0]);
            // Passing the content as the assertion message names the failing case inside the loop.
            assertEquals((String) c[0], want, visibleButtons(activity));
            assertNotNull((String) c[0], ((ImageView) activity.findViewById(R.id.ivImage)).getDrawable());
        }
    }

    @Test
    public void buttonsStartTheirActions() throws Exception {
        Intent call = click(show("tel:555"), R.id.floatBtnCall);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:555", call.getDataString());

        Intent mail = click(show("mailto:ann@example.com?subject=Hi&body=Yo"), R.id.floatBtnEmail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail intent carries only the bare scheme as data. The address goes in the
        // EXTRA_EMAIL array, and the query's subject and body become the subject and text extras.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"ann@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Yo", mail.getStringExtra(Intent.EXTRA_TEXT));
        mail = click(show("mailto:ann@example.com"), R.id.floatBtnEmail);
        assertArrayEquals(new String[]{"ann@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        Intent direction = click(show("geo:12.5,77.6?q=Home"), R.id.floatBtnDirection);
        assertEquals(Intent.ACTION_VIEW, direction.getAction());
        // Only the coordinates reach the directions link, as the destination; the q label is not
        // passed on.
        assertEquals("http://maps.google.com/maps?daddr=12.5,77.6", direction.getDataString());

        Intent event = click(show(EVENT), R.id.floatBtnCalendar);
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
        Calendar start = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so the set time matches a parse to the exact
        // millisecond. Because this uses the default zone, the test expects the zone-less event
        // time to be read as local time.
        start.clear();
        start.set(2026, Calendar.DECEMBER, 17, 9, 30);
        assertEquals(start.getTimeInMillis(), event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // The end is 3 600 000 ms (one hour) after the start, matching the event's 09:30 to 10:30
        // span.
        assertEquals(start.getTimeInMillis() + 3600_000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Review", event.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Notes", event.getStringExtra(CalendarContract.Events.DESCRIPTION));
        assertEquals("Room 4", event.getStringExtra(CalendarContract.Events.EVENT_LOCATION));

        ResultActivity text = show("just text");
        // The clipboard is read without idling the looper, so the copy must happen inside the
        // click itself.
        text.findViewById(R.id.floatBtnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("just text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void openWifiIsSuggestedWithoutPassphrase() throws Exception {
        // Location permission is granted first; the connect check below then expects the request
        // toast and a stored suggestion.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(show("WIFI:S:Cafe;T:nopass;;"), R.id.floatBtnConnect);
        assertEquals("Requesting connection to network...", ShadowToast.getTextOfLatestToast());
        List<WifiNetworkSuggestion> suggested = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).getNetworkSuggestions();
        assertEquals(1, suggested.size());
        assertEquals("Cafe", suggested.get(0).getSsid());
        // For an open network (T:nopass) the suggestion is stored with the SSID only and a null
        // passphrase.
        assertNull(suggested.get(0).getPassphrase());
    }
}
