/*
 * A final class that declares no members.
 */
package app.login;

public final class LoginResultSwitchMap {
}
