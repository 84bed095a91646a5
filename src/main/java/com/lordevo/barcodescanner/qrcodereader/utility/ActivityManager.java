package com.lordevo.barcodescanner.qrcodereader.utility;

import androidx.lifecycle.LifecycleObserver;

import com.lordevo.barcodescanner.qrcodereader.SplashExit.A_PreferenceManager;

/**
 * Observes ProcessLifecycleOwner through ActivityManager_LifecycleAdapter, which forwards ON_START:
 * the app coming to the foreground asks for the app-open ad.
 */
public class ActivityManager implements LifecycleObserver {

    public void onMoveToForeground() {
        A_PreferenceManager.showAppOpenAd();
    }
}
