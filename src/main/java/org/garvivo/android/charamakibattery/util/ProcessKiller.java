/*
 * Asks the system to kill the background processes of running packages not in the whitelist.
 */
package org.garvivo.android.charamakibattery.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessKiller {
    /**
     * Kills the background processes of every running app package not in whiteList and returns
     * how many packages were killed.
     */
    public static int killProcesses(Context context, List<String> whiteList) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        int count = 0;
        // The running-process list can be null, which gives 0.
        if (processes == null) {
            return count;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            for (String packageName : process.pkgList) {
                if (!whiteList.contains(packageName)) {
                    am.killBackgroundProcesses(packageName);
                    // The count grows once per process and package pair, so a package listed by
                    // two processes is killed and counted twice.
                    count++;
                }
            }
        }
        return count;
    }
}
