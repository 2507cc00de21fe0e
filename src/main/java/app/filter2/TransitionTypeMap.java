/*
 * Holds a static table that turns a TransitionType into a fixed case number from 1 to 6. The table
 * is indexed by the constant's ordinal, and unlisted ordinals keep the default 0. The static block
 * fills it once, when the class loads. Each assignment has its own try, so a missing constant
 * leaves only its slot at 0 and the other entries are still set.
 */
package app.filter2;

import com.zalsaza.api.common.TransitionType;

public class TransitionTypeMap {
  // Maps each TransitionType to its switch case index; constants missing at runtime are skipped.
  public static final int[] $SwitchMap$com$zalsaza$api$common$TransitionType = new int[TransitionType.values().length];

  static {
    try {
      $SwitchMap$com$zalsaza$api$common$TransitionType[TransitionType.Fade.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {}
    try {
      $SwitchMap$com$zalsaza$api$common$TransitionType[TransitionType.Fold.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {}
    try {
      $SwitchMap$com$zalsaza$api$common$TransitionType[TransitionType.WaveGraffiti.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {}
    try {
      $SwitchMap$com$zalsaza$api$common$TransitionType[TransitionType.Crosswarp.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {}
    try {
      $SwitchMap$com$zalsaza$api$common$TransitionType[TransitionType.Radial.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {}
    try {
      $SwitchMap$com$zalsaza$api$common$TransitionType[TransitionType.PinWheel.ordinal()] = 6;
    } catch (NoSuchFieldError ignored) {}
  }
}
