/*
 * Launches MainActivity from the package's launcher intent and checks three things: the three
 * pager pages and their tab titles, that the menu icon on a page opens the navigation drawer, and
 * the drawer entries. Those entries are the help dialog with its pager, plus the feedback,
 * privacy-policy and more-apps intents. The helpers share one rhythm: act, then advance the main
 * looper's clock so posted and delayed work runs before anything is asserted. The last test sets
 * up the process lifecycle provider itself and watches a static counter of app-open ad requests.
 */
package com.lordevo.barcodescanner.qrcodereader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.internal.NavigationMenuItemView;
import com.google.android.material.tabs.TabLayout;
import com.lordevo.barcodescanner.qrcodereader.SplashExit.A_PreferenceManager;
import com.lordevo.barcodescanner.qrcodereader.activity.MainActivity;
import com.lordevo.barcodescanner.qrcodereader.adapter.HelpAdapter;
import com.lordevo.barcodescanner.qrcodereader.adapter.MainPagerAdapter;
import com.lordevo.barcodescanner.qrcodereader.fragment.GenerateFragment;
import com.lordevo.barcodescanner.qrcodereader.fragment.HistoryFragment;
import com.lordevo.barcodescanner.qrcodereader.fragment.ScanFragment;
import com.lordevo.barcodescanner.qrcodereader.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The launcher start, the drawer and the app-open ad. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Uses the launcher intent the package manager resolves for the app, so a manifest that routes
     * the launcher elsewhere fails the cast-free build here.
     */
    private static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // idleFor moves the clock forward two seconds, so runnables posted with delays up to that
        // also run; plain idle() would run only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The drawer slides in computeScroll, which runs only when the window is drawn. */
    private static void drawFrames(MainActivity activity) {
        View decor = activity.getWindow().getDecorView();
        // Twenty rounds of 50 ms cover one simulated second of the slide, with a full draw after
        // each step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private static Fragment page(MainActivity activity, int i) {
        // The page is fetched through the pager's adapter at index i.
        return ((MainPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter()).getItem(i);
    }

    private static void clickDrawerItem(MainActivity activity, int id) {
        // The navigation view's first child holds the menu item views. The loop clicks the one
        // whose menu item id matches and fails the test when none does.
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.navigationView)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof NavigationMenuItemView && ((NavigationMenuItemView) child).getItemData().getItemId() == id) {
                child.performClick();
                idle();
                return;
            }
        }
        fail("no drawer item " + id);
    }

    @Test
    public void launcherOpensThreePagesAndMenuIconOpensDrawer() {
        MainActivity activity = launch();
        // The launch must leave the activity fully resumed, not just created.
        assertTrue(activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
        ViewPager pager = activity.findViewById(R.id.viewPager);
        TabLayout tabs = activity.findViewById(R.id.mainTabs);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, tabs.getTabCount());
        Class<?>[] types = {ScanFragment.class, GenerateFragment.class, HistoryFragment.class};
        String[] titles = {"Scan", "Generate", "History"};
        for (int i = 0; i < 3; i++) {
            assertTrue(types[i].isInstance(page(activity, i)));
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        // Clicking the tab's own view must move the pager, which shows the tabs are linked to it.
        tabs.getTabAt(1).view.performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The menu icon lives in the page's view, so the drawer has to be opened from inside a
        // fragment.
        page(activity, 1).getView().findViewById(R.id.ivMenu).performClick();
        drawFrames(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void howToUseShowsTheThreeHelpPages() {
        MainActivity activity = launch();
        clickDrawerItem(activity, R.id.navHowToUse);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The help pager is found by type anywhere in the dialog's view tree, since it has no id
        // to look it up by.
        ViewPager help = TestSupport.find(dialog.getWindow().getDecorView(), ViewPager.class);
        assertTrue(help.getAdapter() instanceof HelpAdapter);
        assertEquals(3, help.getAdapter().getCount());
    }

    @Test
    public void feedbackPrivacyAndMoreAppsStartTheirIntents() {
        MainActivity activity = launch();
        int[] items = {R.id.navFeedback, R.id.navPrivacyPolicy, R.id.navMoreApps};
        String[] actions = {Intent.ACTION_SENDTO, Intent.ACTION_VIEW, Intent.ACTION_VIEW};
        // Feedback is sent as a mailto link to the configured address; the other two entries open
        // their configured links.
        String[] uris = {"mailto:" + Constants.feedbackUrl, Constants.PrivacyPolicyUrl, Constants.MoreAppUrl};
        for (int i = 0; i < 3; i++) {
            clickDrawerItem(activity, items[i]);
            Intent started = TestSupport.nextStarted();
            assertEquals(actions[i], started.getAction());
            // Comparing parsed Uris rather than strings checks the data the intent really carries.
            assertEquals(Uri.parse(uris[i]), started.getData());
        }
    }

    @Test
    public void appOpenAdIsAskedWhenTheAppComesToTheForeground() {
        // The lifecycle provider must be in place before launch so the move to the foreground is
        // seen. The counter is compared with its value before launch, not with zero, so counts
        // from earlier tests don't matter.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        int before = A_PreferenceManager.appOpenAdRequests;
        launch();
        assertTrue(A_PreferenceManager.appOpenAdRequests > before);
    }
}
