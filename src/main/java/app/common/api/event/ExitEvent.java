package app.common.api.event;

/**
 * Posted through MessageDispatcher to close every screen when the app exits.
 */
public class ExitEvent {
}
