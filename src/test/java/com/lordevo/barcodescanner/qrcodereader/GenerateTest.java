package com.lordevo.barcodescanner.qrcodereader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lordevo.barcodescanner.qrcodereader.activity.EnterCalendarDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterSocialMediaDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.EnterWifiDetailsForQRCodeAndBarcodeActivity;
import com.lordevo.barcodescanner.qrcodereader.activity.MainActivity;
import com.lordevo.barcodescanner.qrcodereader.fragment.GenerateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GenerateTest {

    private static View generatePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GenerateFragment) return f.getView();
        }
        throw new AssertionError("no Generate page");
    }

    private static List<View> tiles(View page) {
        RecyclerView rv = page.findViewById(R.id.rvCategories);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) tiles.add(rv.getChildAt(i));
        return tiles;
    }

    private static String name(View tile) {
        return ((TextView) tile.findViewById(R.id.tvVideoSiteName)).getText().toString();
    }

    @Test
    public void gridShowsFourteenCategoriesAndTapOpensTheirEntryScreen() {
        List<View> tiles = tiles(generatePage());
        List<String> names = new ArrayList<>();
        for (View t : tiles) names.add(name(t));
        assertEquals(Arrays.asList("Instagram", "Facebook", "Youtube", "Clipboard", "Text", "Website", "Phone",
                "Email", "Contact", "SMS", "Wifi", "Geo", "Calendar", "My Card"), names);

        Object[][] routes = {
                {"Wifi", EnterWifiDetailsForQRCodeAndBarcodeActivity.class, R.drawable.wifi},
                {"Instagram", EnterSocialMediaDetailsForQRCodeAndBarcodeActivity.class, R.drawable.insta},
                {"Text", EnterDetailsForQRCodeAndBarcodeActivity.class, R.drawable.text},
                {"Calendar", EnterCalendarDetailsForQRCodeAndBarcodeActivity.class, R.drawable.calendar},
        };
        boolean byIcon = false;
        for (Object[] r : routes) {
            View tile = tiles.get(names.indexOf((String) r[0]));
            tile.findViewById(byIcon ? R.id.ivVideoSiteIcon : R.id.tvVideoSiteName).performClick();
            byIcon = !byIcon;
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = TestSupport.nextStarted();
            String name = (String) r[0];
            assertEquals(name, ((Class<?>) r[1]).getName(), started.getComponent().getClassName());
            assertEquals(name, started.getStringExtra("title"));
            assertEquals(name, (int) (Integer) r[2], started.getIntExtra("icon", 0));
        }
    }

    @Test
    public void rateUsOpensTheStorePage() {
        generatePage().findViewById(R.id.tvRateUs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.lordevo.barcodescanner.qrcodereader", started.getDataString());
    }
}
