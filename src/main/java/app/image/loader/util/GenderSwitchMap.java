/*
 * Builds a table from each GenderBridge constant's ordinal to a fixed case number, Male to 1 and
 * Female to 2; every other slot stays 0.
 */
package app.image.loader.util;

import com.bi.baseapi.user.GenderBridge;

/**
 * Maps Gender ordinals to switch case indices.
 */

public class GenderSwitchMap {
    public static final int[] $SwitchMap$com$bi$baseapi$service$user$Gender = new int[GenderBridge.values().length];

    static {
        // Each entry has its own try, so a missing constant skips only its slot and the other is
        // still filled.
        try {
            $SwitchMap$com$bi$baseapi$service$user$Gender[GenderBridge.Male.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$bi$baseapi$service$user$Gender[GenderBridge.Female.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
