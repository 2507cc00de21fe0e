/*
 * Abstract base holding only a private, empty PermissionListener implementation class.
 */
package app.permission2;

public abstract class PermissionBase {

  private static final class DefaultPermissionListener implements PermissionListener {
  }
}
