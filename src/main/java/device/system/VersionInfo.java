/*
 * Returns the version name as a fixed string literal.
 */
package device.system;

public class VersionInfo {
    public static String getVersionName() {
        return "1.13.0" ;
    }
}
