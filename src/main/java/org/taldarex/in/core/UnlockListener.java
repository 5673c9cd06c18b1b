/*
 * Callback taking a package and activity name, implemented by AppLockManager to prompt for
 * unlocking.
 */
package org.taldarex.in.core;

public interface UnlockListener {
    void requestUnlock(String packageName, String activityName);
}
