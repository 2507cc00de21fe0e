/*
 * Declares an empty marker interface that PermissionBase's private listener implements.
 */
package app.permission2;

public interface PermissionListener {
}
