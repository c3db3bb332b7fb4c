/*
 * Reports whether the app's main process is currently in the foreground, by scanning the running
 * processes that ActivityManager returns.
 */
package com.cynetia.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class ForegroundChecker
{

    /**
     * APP在前台
     */
    public static boolean isAppInForeground(Context context)
    {
        ActivityManager localActivityManager = (ActivityManager) context.getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);

        String packageName = context.getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = localActivityManager.getRunningAppProcesses();

        // A null process list is treated as not in the foreground.
        if ( appProcesses == null )
        {
            return false;
        }

        Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
        while ( iterator.hasNext() )
        {
            ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
            // Only a process named exactly like the package counts, so separate ":suffix"
            // processes are ignored; its importance must be IMPORTANCE_FOREGROUND, and background
            // or visible-only states return false.
            if ( appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND )
            {
                return true;
            }
        }

        return false;
    }

}
