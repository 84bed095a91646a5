/*
 * Opens the Generate fragment as pager page 1 and reads its category tiles from rvCategories. One
 * test checks the fourteen tile labels and their order, then taps four tiles and checks the
 * started activity and its "title" and "icon" extras. Taps alternate between a tile's label and
 * its icon, so both views are covered. The other test checks that Rate Us opens the app's store
 * page.
 */
package com.lordevo.barcodescanner.qrcodereader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.lordevo.barcodescanner.qrcodereader.activity.EnterCalendarDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterSocialMediaDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterWifiDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.fragment.GenerateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GenerateTest {

    private static View generatePage() throws Exception {
        return TestSupport.page(GenerateFragment.class, 1).getView();
    }

    private static List<View> tiles(View page) {
        return TestSupport.items(page.findViewById(R.id.rvCategories));
    }

    /**
     * The visible tile label is read from the tvVideoSiteName view.
     */
    private static String name(View tile) {
        return ((TextView) tile.findViewById(R.id.tvVideoSiteName)).getText().toString();
    }

    @Test
    public void gridShowsFourteenCategoriesAndTapOpensTheirEntryScreen() throws Exception {
        List<View> tiles = tiles(generatePage());
        List<String> names = new ArrayList<>();
        for (View t : tiles) names.add(name(t));
        assertEquals(Arrays.asList("Instagram", "Facebook", "Youtube", "Clipboard", "Text", "Website", "Phone",
                "Email", "Contact", "SMS", "Wifi", "Geo", "Calendar", "My Card"), names);

        // Each route is a tile label, the entry screen it must start and the drawable it must pass
        // as "icon".
        Object[][] routes = {
                {"Wifi", EnterWifiDetailsForQRCodeAndBarcodeActivity.class, R.drawable.wifi},
                {"Instagram", EnterSocialMediaDetailsForQRCodeAndBarcodeActivity.class, R.drawable.insta},
                {"Text", EnterDetailsForQRCodeAndBarcodeActivity.class, R.drawable.text},
                {"Calendar", EnterCalendarDetailsForQRCodeAndBarcodeActivity.class, R.drawable.calendar},
        };
        // Flipped after every tap, so the 1st and 3rd routes are tapped on the label and the 2nd
        // and 4th on the icon.
        boolean byIcon = false;
        for (Object[] r : routes) {
            // The tile is located by its label's position in the listed names, not by a fixed
            // index.
            View tile = tiles.get(names.indexOf((String) r[0]));
            tile.findViewById(byIcon ? R.id.ivVideoSiteIcon : R.id.tvVideoSiteName).performClick();
            byIcon = !byIcon;
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = TestSupport.nextStarted();
            String name = (String) r[0];
            // The tile name is the assertion message, so a failure names the route that broke.
            assertEquals(name, ((Class<?>) r[1]).getName(), started.getComponent().getClassName());
            assertEquals(name, started.getStringExtra("title"));
            assertEquals(name, (int) (Integer) r[2], started.getIntExtra("icon", 0));
        }
    }

    @Test
    public void rateUsOpensTheStorePage() throws Exception {
        generatePage().findViewById(R.id.tvRateUs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.lordevo.barcodescanner.qrcodereader", started.getDataString());
    }
}
