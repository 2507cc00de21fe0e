/*
 * Builds a table indexed by EImgUrlSize ordinal that holds 1, 2 and 3 for three sizes and 0 for
 * every other constant.
 */
package app.util;

import com.dralavo.commonutil.util.UrlStringUtils;

/** Maps {@link UrlStringUtils.EImgUrlSize} ordinals to switch case indices. */
public class ImgSizeSwitchMap {

  public static final int[] IMG_URL_SIZE_SWITCH_MAP =
      new int[UrlStringUtils.EImgUrlSize.values().length];

  static {
    // Each assignment is guarded on its own, so a NoSuchFieldError for a missing constant leaves
    // that slot at 0 without skipping the others.
    try {
      IMG_URL_SIZE_SWITCH_MAP[UrlStringUtils.EImgUrlSize.SIZE_64_64.ordinal()] = 1;
    } catch (NoSuchFieldError ignore) {
    }
    try {
      IMG_URL_SIZE_SWITCH_MAP[UrlStringUtils.EImgUrlSize.SIZE_120_120.ordinal()] = 2;
    } catch (NoSuchFieldError ignore) {
    }
    try {
      IMG_URL_SIZE_SWITCH_MAP[UrlStringUtils.EImgUrlSize.SIZE_300_300.ordinal()] = 3;
    } catch (NoSuchFieldError ignore) {
    }
  }
}
