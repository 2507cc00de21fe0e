/*
 * Builds a static table from each PlatformDef constant's ordinal to a fixed case number, Instagram
 * 1, Twitter 2, Facebook 3, WhatsApp 4, Youtube 5, COPY_URL 6, SystemShare 7, Snapchat 8 and
 * Download 9. The table is filled once, when the class is first initialised, and any constant not
 * listed keeps 0. Indexing by ordinal keeps each case number the same whatever order the enum
 * declares its constants in.
 */
package app.share.platform;

import com.bi.baseapi.service.share.wrapper.PlatformDef;

/**
 * Maps PlatformDef ordinals to switch case indices.
 */

public class PlatformDefSwitchMap {
    /**
     * Sized from PlatformDef.values() at class load, so every ordinal of the enum is a valid
     * index.
     */
    public static final int[] $SwitchMap$com$bi$baseapi$service$share$wrapper$PlatformDef = new int[PlatformDef.values().length];

    static {
        // Each assignment has its own try, so if a named constant does not exist at run time the
        // NoSuchFieldError skips only that entry and the later ones are still filled.
        try {
            $SwitchMap$com$bi$baseapi$service$share$wrapper$PlatformDef[PlatformDef.Instagram.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$bi$baseapi$service$share$wrapper$PlatformDef[PlatformDef.Twitter.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$bi$baseapi$service$share$wrapper$PlatformDef[PlatformDef.Facebook.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$bi$baseapi$service$share$wrapper$PlatformDef[PlatformDef.WhatsApp.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$bi$baseapi$service$share$wrapper$PlatformDef[PlatformDef.Youtube.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Example: if COPY_URL had ordinal 5, slot 5 would hold 6, so a lookup with that
            // constant's ordinal yields 6 whatever its position.
            $SwitchMap$com$bi$baseapi$service$share$wrapper$PlatformDef[PlatformDef.COPY_URL.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$bi$baseapi$service$share$wrapper$PlatformDef[PlatformDef.SystemShare.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$bi$baseapi$service$share$wrapper$PlatformDef[PlatformDef.Snapchat.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$bi$baseapi$service$share$wrapper$PlatformDef[PlatformDef.Download.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
