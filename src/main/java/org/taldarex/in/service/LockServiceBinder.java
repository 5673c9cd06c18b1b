/*
 * Runs as a started Android service that watches which app is in the foreground and asks an unlock
 * handler to lock apps that are in the stored locked list. onStartCommand launches one background
 * thread running monitorTask. About every 600 ms that task finds the most recent package, looks it
 * up with findLockedApp and passes any match to applyLock, which acts only when a stored setting
 * flag is on. onCreate must run first because the loop uses appTracker and lockHandler. onDestroy
 * interrupts the thread to end the loop and then starts the service again.
 */
package org.taldarex.in.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.startup.AppInitializer;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.taldarex.in.AppLockManager;
import org.taldarex.in.core.EntityUtils;
import org.taldarex.in.core.UnlockListener;
import org.taldarex.in.core.AppPreferences;
import org.taldarex.in.core.ServiceUtils;
import org.taldarex.in.generator.PluginLoader;
import org.taldarex.in.generator.SettingsStore;
import org.taldarex.in.haibison.android.lockpattern.b.StringDecoder;
import org.taldarex.in.haibison.android.lockpattern.b.TextDecoder;
import org.taldarex.in.model.AppInfo;

public class LockServiceBinder extends Service {

    private static final String logTag = "";
    /**
     * At most one live monitoring thread is kept, because onStartCommand replaces it only when it
     * is null or no longer alive.
     */
    private Thread monitorThread;
    private UnlockListener lockHandler;
    /**
     * Holds the last handled package; the loop clears it once a different app that is not locked
     * comes to the front.
     */
    private AppPreferences appTracker;

    // Polls the foreground app and requests an unlock when it is a locked one.
    private Runnable monitorTask = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(ServiceUtils.decodeText(""));
                    PackageManager packageManager = getBaseContext().getPackageManager();
                    PackageInfo packageInfo;
                    String packageName = null;
                    // From Lollipop on, the foreground app comes from usage statistics; older
                    // releases read the top activity of the first running task.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        UsageStatsManager usm = (UsageStatsManager) getSystemService(TextDecoder.decode(""));
                        long time = System.currentTimeMillis();
                        // Asks for stats from the last 10 seconds (time - 10000 ms); if no app was
                        // used in that window there are no entries, so packageName stays null for
                        // this poll.
                        List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 10, time);
                        if (appList != null) {
                            // Keyed by lastTimeUsed so that lastKey gives the most recent app:
                            // with entries at 1000 and 5000, the package used at 5000 wins. Equal
                            // timestamps overwrite each other, so the later list entry is kept.
                            SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
                            for (UsageStats usageStats : appList) {
                                mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                            }
                            if (!mySortedMap.isEmpty()) {
                                packageName = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                            }
                        }
                    } else {
                        activityManager = (ActivityManager) getSystemService(ServiceUtils.decodeText(""));
                        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
                        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfoList.get(0);
                        packageName = runningTaskInfo.topActivity.getPackageName();
                    }
                    if (packageName != null) {
                        try {
                            // A package that cannot be resolved is treated as absent, and the poll
                            // goes straight to the sleep.
                            packageInfo = packageManager.getPackageInfo(packageName, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            System.out.println(TextDecoder.decode("") + e);
                            e.printStackTrace();
                            packageInfo = null;
                        }
                    } else {
                        packageInfo = null;
                    }
                    if (packageInfo != null) {
                        if (packageInfo.packageName != null) {
                            AppInfo applicationInfo = findLockedApp(packageName);
                            if (applicationInfo != null && !packageName.contains("")) {
                                applyLock(applicationInfo.getPackageName(), applicationInfo.getActivityName());
                                // continue skips the 600 ms sleep, so the next poll starts at
                                // once.
                                continue;
                            } else {
                                if (appTracker.getLastPackage() != null && !appTracker.getLastPackage().equals(packageName) && !packageName.contains("")) {
                                    appTracker.setLastPackage(null);
                                }
                            }
                        }
                    }
                    // This sleep is where an interrupt from onDestroy lands: it throws
                    // InterruptedException, and the break below ends the loop.
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    monitorThread.interrupt();
                    e.printStackTrace();
                    break;
                }
            }
        }
    };

    private AppInfo findLockedApp(String packageName) {
        // Reloads the whole locked list on each call, so changes to the list take effect on the
        // next poll. Returns the first entry whose package name is exactly equal, or null if none
        // matches.
        List<AppInfo> lockedApps = EntityUtils.loadAllItems();
        for (int i = 0; i < lockedApps.size(); i++) {
            if (lockedApps.get(i).getPackageName().equals(packageName)) {
                return lockedApps.get(i);
            }
        }
        return null;
    }

    private void applyLock(String packageName, String activityName) {
        Context context = getApplicationContext();
        // The stored value names the flag to read. An empty result keeps isLocked false, so no
        // unlock request is made.
        String lockOption = SettingsStore.readAltString(context, StringDecoder.decode(""), "");
        boolean isLocked = false;
        if (!lockOption.isEmpty()) {
            isLocked = SettingsStore.readFlag(context, lockOption);
        }
        if (isLocked) {
            lockHandler.requestUnlock(packageName, activityName);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(logTag, StringDecoder.decode(""));
        // Returning null means clients cannot bind, so the service is used only through
        // startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // AppInitializer runs before the preferences and the lock manager are built. Both fields
        // are set here before onStartCommand can start the monitor thread.
        AppInitializer.initialize(getApplicationContext());
        appTracker = AppPreferences.getInstance(getApplicationContext());
        lockHandler = new AppLockManager(getApplicationContext());
        Log.e(logTag, PluginLoader.xorDecode(""));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(logTag, PluginLoader.xorDecode(""));
        if (monitorThread != null) {
            monitorThread.interrupt();
        }
        // Restart the service so monitoring keeps running.
        startService(new Intent(this, LockServiceBinder.class));
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        Log.e(logTag, StringDecoder.decode(""));
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(logTag, StringDecoder.decode(""));
        if (monitorThread == null || !monitorThread.isAlive()) {
            this.monitorThread = new Thread(monitorTask);
            this.monitorThread.start();
        }
        // Service's default onStartCommand calls onStart, so the overridden onStart above also
        // logs on each start. The incoming flags are replaced by START_STICKY before the call.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(logTag, PluginLoader.xorDecode(""));
        // Returning false means onRebind is not called for later binds.
        return false;
    }
}
