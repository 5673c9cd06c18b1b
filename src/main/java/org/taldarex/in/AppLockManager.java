/*
 * Implements the unlock callback by launching the system's confirm-device-credential screen,
 * recording each requested package in AppPreferences so that back-to-back requests for one package
 * prompt only once.
 */
package org.taldarex.in;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import org.taldarex.in.core.AppPreferences;
import org.taldarex.in.core.UnlockListener;

public class AppLockManager implements UnlockListener {

    private final Context context;

    public AppLockManager(Context context) {
        this.context = context;
    }

    // Asks for the device credential once each time a locked app comes to the front.
    @Override
    public void requestUnlock(String packageName, String activityName) {
        AppPreferences appTracker = AppPreferences.getInstance(context);
        // A repeat of the stored package returns here; for example, mail, mail starts one prompt,
        // while mail, chat, mail starts three.
        if (packageName.equals(appTracker.getLastPackage())) {
            return;
        }
        // The package is stored before the intent check, so it is marked even when no prompt
        // starts.
        appTracker.setLastPackage(packageName);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // The intent is null when the device has no secure lock, and then nothing is launched.
        Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(null, null);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
