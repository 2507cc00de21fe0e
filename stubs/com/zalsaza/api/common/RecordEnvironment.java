/* Stand-in for the record SDK's com.zalsaza.api.common.RecordEnvironment (not served): the SDK's global switch, kept as state. */
package com.zalsaza.api.common;

public class RecordEnvironment {
    private static boolean initialized;
    private static boolean enabled;

    public static void init() {
        initialized = true;
    }

    public static void setEnabled(boolean enable) {
        enabled = initialized && enable;
    }
}
