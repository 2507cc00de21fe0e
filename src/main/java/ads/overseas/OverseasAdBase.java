/*
 * Subclass of PrefsUtils that adds no members, inheriting all its behavior.
 */
package ads.overseas;

import app.util.PrefsUtils;

public class OverseasAdBase extends PrefsUtils {
}
