package app.common.api.event;

/**
 * Posted through MessageDispatcher when the server has logged this user out (signed in elsewhere).
 */
public class KickOffEvent {
}
