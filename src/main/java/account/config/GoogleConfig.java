/*
 * Holds the Google client id passed to GoogleAccountPerformer.create.
 */
package account.config;

public interface GoogleConfig {

  String getClientId();
}
