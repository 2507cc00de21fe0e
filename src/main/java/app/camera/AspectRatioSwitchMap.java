/*
 * Maps AspectRatioType ordinals to case numbers: 4:3 gives 1, 16:9 gives 2, 1:1 gives 3, and any
 * other ordinal stays 0.
 */
package app.camera;

import com.zalsaza.api.config.AspectRatioType;

public class AspectRatioSwitchMap {
    public static final int[] $SwitchMap$com$zalsaza$api$config$AspectRatioType = new int[AspectRatioType.values().length];

    static {
        // A constant missing from the enum at run time throws NoSuchFieldError, which is caught so
        // the remaining entries still get filled.
        try {
            $SwitchMap$com$zalsaza$api$config$AspectRatioType[AspectRatioType.ASPECT_RATIO_4_3.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$zalsaza$api$config$AspectRatioType[AspectRatioType.ASPECT_RATIO_16_9.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$zalsaza$api$config$AspectRatioType[AspectRatioType.ASPECT_RATIO_1_1.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
