package com.quavanor.passwordkeeper;

import android.content.pm.ApplicationInfo;

/** AddApp over every launchable installed app, not only those on AddApp's list. */
public class AddAllApp extends AddApp {

    @Override
    public void addLoginValidNames() {
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            Loginvaidname.add(info.packageName);
        }
    }
}
