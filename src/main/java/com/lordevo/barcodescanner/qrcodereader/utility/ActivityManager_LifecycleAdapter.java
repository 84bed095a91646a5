/*
 * Routes lifecycle events from an observed owner to the ActivityManager given at construction.
 * Only an ON_START dispatch that is not flagged onAny reaches the receiver, as a call to
 * onMoveToForeground, and only if the optional logger allows it.
 */
package com.lordevo.barcodescanner.qrcodereader.utility;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Lifecycle adapter that forwards ON_START events to
 * {@link ActivityManager#onMoveToForeground()}.
 */
public class ActivityManager_LifecycleAdapter implements GeneratedAdapter {
    final ActivityManager mReceiver;

    ActivityManager_LifecycleAdapter(final ActivityManager receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(final LifecycleOwner owner, final Lifecycle.Event event,
            final boolean onAny, final MethodCallsLogger logger) {
        final boolean hasLogger = logger != null;
        // A call flagged onAny does nothing, so only the plain ON_START dispatch can reach the
        // receiver.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With no logger the call always runs; with one, it runs only when approveCall for
            // this method name with argument 1 returns true.
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                this.mReceiver.onMoveToForeground();
            }
            return;
        }
    }
}
