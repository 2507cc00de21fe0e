/*
 * Interface with no methods; SocialShareBase implements it.
 */
package app.material.callback;

public interface EditCallback {
}
