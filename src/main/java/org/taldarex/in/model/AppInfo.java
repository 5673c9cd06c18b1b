/*
 * Immutable pair of a package name and an activity name, built by EntityUtils from each
 * locked_apps row.
 */
package org.taldarex.in.model;

public class AppInfo {

    private final String packageName;
    private final String activityName;

    public AppInfo(String packageName, String activityName) {
        this.packageName = packageName;
        this.activityName = activityName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }
}
