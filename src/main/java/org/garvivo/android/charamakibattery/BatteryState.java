/*
 * Holds the latest battery level and status as shared static values.
 */
package org.garvivo.android.charamakibattery;

public class BatteryState {
    public static int level;
    public static int status;
}
