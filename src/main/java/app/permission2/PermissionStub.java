package app.permission2;

/**
 * Does nothing
 */
public class PermissionStub {
}
