package app.common.api.event;

/**
 * Posted through MessageDispatcher when a login attempt failed, with the server's code and message.
 */
public class LoginFailEvent {
    public final int errorCode;
    public final String errorMessage;

    public LoginFailEvent(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
