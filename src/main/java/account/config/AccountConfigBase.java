/*
 * Integer identifiers for the supported login platforms, used as login types.
 */
package account.config;

public class AccountConfigBase {

  public static final int FACEBOOK = 5;

  public static final int GOOGLE = 6;

  public static final int INSTAGRAM = 7;
}
