package app.model2;

/**
 * EventBus event posted once the user is logged out (uid 0, no token, no profile).
 */
public class EBLogout {
}
