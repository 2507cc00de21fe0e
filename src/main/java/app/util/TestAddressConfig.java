/*
 * Reports a test-address flag, either from an in-memory field or from a stored preference, and
 * toggles the stored preference. toggleTestAddress changes only the preference, not
 * testAddressEnabled; a stored false is written as true and true is returned.
 */
package app.util;

import com.dralavo.commonutil.R;

/** test address config, contains the test address settings */

public class TestAddressConfig {

  public static boolean testAddressEnabled = false;
  // 测试状态变量

  public static boolean isTestAddress() {
    return testAddressEnabled;
  }

  public static boolean isTestAddressPref() {
    return PrefsUtils.getBooleanOrDefault(R.string.pref_key_is_test_address, false);
  }

  /**
   * 切换测试环境开关
   */
  public static boolean toggleTestAddress() {
    boolean isTestAddress =
        PrefsUtils.getBooleanOrDefault(R.string.pref_key_is_test_address, false);
    PrefsUtils.putBoolean2(R.string.pref_key_is_test_address, !isTestAddress);

    return !isTestAddress;
  }
}
