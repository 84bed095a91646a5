package com.lordevo.barcodescanner.qrcodereader.SplashExit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.lordevo.barcodescanner.qrcodereader.utility.ActivityManager;

/**
 * Stand-in for the ad service, which is not rebuilt here: every ad call runs and shows no ad,
 * leaving the ad frames empty. It is also the Application that the manifest names: it keeps the
 * application context for getContext() and registers the app-open ad's ActivityManager.
 */
public class A_PreferenceManager extends Application {

    private static Context context;
    /**
     * How many times the app-open ad was asked for; none is ever shown.
     */
    public static int appOpenAdRequests = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ActivityManager());
    }

    public static Context getContext() {
        return context;
    }

    public static void CustomrNativeAd(Activity activity, FrameLayout frameLayout) {
    }

    public static void CustomrBannerAd(Activity activity, FrameLayout frameLayout) {
    }

    public static void admobBannerCall(Activity activity, LinearLayout linearLayout) {
    }

    public static void googleadsinit(Activity activity) {
    }

    public static void showIntestitialAds(Activity activity) {
    }

    public static void showAppOpenAd() {
        appOpenAdRequests++;
    }
}
