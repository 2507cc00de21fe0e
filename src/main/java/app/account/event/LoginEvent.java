package app.account.event;

/**
 * Posted through MessageDispatcher when a user has logged in; the screens that show per-user data
 * reload on it.
 */
public class LoginEvent {
}
