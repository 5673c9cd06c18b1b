/*
 * Robolectric tests covering the launcher starting the service, the service's start, bind and
 * destroy behaviour, AppLockManager prompting once per package and only with a secure lock, and
 * EntityUtils reading locked_apps rows. Started intents are read from the application shadow's
 * queue, and each read consumes one entry.
 */
package org.taldarex.in;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;

import com.startup.AppInitializer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.taldarex.in.core.AppPreferences;
import org.taldarex.in.core.EntityUtils;
import org.taldarex.in.model.AppInfo;
import org.taldarex.in.service.LockServiceBinder;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the next queued service intent and fails with an exception if no service was started.
     */
    private String nextStartedService() {
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void launcherStartsTheService() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(LockServiceBinder.class.getName(), nextStartedService());
    }

    @Test
    public void serviceStartsBindsAndRestartsWhenDestroyed() {
        ServiceController<LockServiceBinder> controller = Robolectric.buildService(LockServiceBinder.class).create();
        // START_STICKY asks the system to recreate the service after it is killed.
        assertEquals(Service.START_STICKY, controller.get().onStartCommand(null, 0, 1));
        assertNull(controller.get().onBind(null));
        assertFalse(controller.get().onUnbind(null));
        controller.destroy();
        // Destroying the service must queue a fresh start of the same service.
        assertEquals(LockServiceBinder.class.getName(), nextStartedService());
    }

    @Test
    public void requestUnlockAsksForTheCredentialOncePerPackage() {
        // Without a secure device the credential intent would be null and no activity would start.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        AppLockManager lockManager = new AppLockManager(app);
        lockManager.requestUnlock("com.example.mail", "Main");
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("com.example.mail", AppPreferences.getInstance(app).getLastPackage());
        // The second call for the same package is skipped because of the stored last package, so
        // the queue stays empty.
        lockManager.requestUnlock("com.example.mail", "Main");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void requestUnlockStartsNothingWithoutASecureLock() {
        // The keyguard is left unsecured here, so no credential intent is created.
        new AppLockManager(app).requestUnlock("com.example.maps", "Main");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loadAllItemsReturnsEveryLockedApp() {
        // Creates the database and schema that loadAllItems reads.
        AppInitializer.initialize(app);
        AppInitializer.getDatabase().execSQL("INSERT INTO locked_apps VALUES (?, ?), (?, ?)",
                new Object[] {"com.example.mail", "Inbox", "com.example.chat", "Chats"});
        List<AppInfo> items = EntityUtils.loadAllItems();
        assertEquals(2, items.size());
        // Index 1 expects the second inserted row, which relies on the query returning rows in
        // insertion order.
        assertEquals("com.example.chat", items.get(1).getPackageName());
        assertEquals("Chats", items.get(1).getActivityName());
    }
}
