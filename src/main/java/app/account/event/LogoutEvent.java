package app.account.event;

/**
 * Posted through MessageDispatcher when the user has logged out; the screens that show per-user
 * data (the music store's favourites) reset on it.
 */
public class LogoutEvent {
}
