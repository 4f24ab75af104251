/*
 * Decides at construction whether the app is debuggable by testing the FLAG_DEBUGGABLE bit in the
 * installed package's application flags.
 */
package com.elritor;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Config
{
    /**
     * Stays true if the package lookup throws, so a failed lookup counts as debug mode.
     */
    private boolean debugMode = true;

    Config(Application app)
    {
        try
        {
            PackageInfo pinfo = app.getPackageManager().getPackageInfo("com.elritor", 0);
            debugMode = ((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        catch (PackageManager.NameNotFoundException e) {}
    }

    public boolean isDebugMode()
    {
        return debugMode;
    }
}
