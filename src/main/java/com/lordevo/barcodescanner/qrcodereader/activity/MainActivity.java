/*
 * Sets up the launcher screen: a ViewPager of MainPagerAdapter's three pages joined to a
 * TabLayout, and a navigation drawer. Drawer items open a dialog of help pages, an email to the
 * feedback address, or links to the privacy policy and more apps. openDrawer is public so that a
 * page can open the drawer, as ScanFragment does from its menu icon.
 */
package com.lordevo.barcodescanner.qrcodereader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lordevo.barcodescanner.qrcodereader.R;
import com.lordevo.barcodescanner.qrcodereader.adapter.HelpAdapter;
import com.lordevo.barcodescanner.qrcodereader.adapter.MainPagerAdapter;
import com.lordevo.barcodescanner.qrcodereader.utility.Constants;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The launcher screen: the Scan, Generate and History pages under their tabs, and the drawer.
 */
public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawerLayout);

        // MainPagerAdapter's page order is fixed, and it has no page titles: the tabs take these.
        ArrayList<String> titles = new ArrayList<>(Arrays.asList("Scan", "Generate", "History"));
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), titles));
        TabLayout tabLayout = findViewById(R.id.mainTabs);
        // setupWithViewPager rebuilds the tabs from the adapter, so the tab text must be set after
        // this call.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < titles.size(); i++) {
            // Tabs are labelled by index, so the order of titles must match the page order.
            tabLayout.getTabAt(i).setText(titles.get(i));
        }

        NavigationView navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer closes for every item, including one that matches no branch below.
                drawerLayout.closeDrawer(GravityCompat.START);
                try {
                    if (item.getItemId() == R.id.navHowToUse) {
                        // A new ViewPager is built on each tap, so the help always opens at its
                        // first page.
                        ViewPager helpPager = new ViewPager(MainActivity.this);
                        helpPager.setAdapter(new HelpAdapter(MainActivity.this));
                        new AlertDialog.Builder(MainActivity.this).setView(helpPager).setPositiveButton("OK", null).show();
                    } else if (item.getItemId() == R.id.navFeedback) {
                        // ACTION_SENDTO with a mailto: URI offers only apps that handle email.
                        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Constants.feedbackUrl)));
                    } else if (item.getItemId() == R.id.navPrivacyPolicy) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.PrivacyPolicyUrl)));
                    } else if (item.getItemId() == R.id.navMoreApps) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.MoreAppUrl)));
                    }
                } catch (Exception e) {
                    // When no app can handle an intent, startActivity throws
                    // ActivityNotFoundException; it is printed here and the drawer keeps working.
                    e.printStackTrace();
                }
                // Returning true, even for unmatched items, tells NavigationView to show the item
                // as selected.
                return true;
            }
        });
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }
}
