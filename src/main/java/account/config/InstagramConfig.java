/*
 * Instagram OAuth client id, secret and redirect URL for InstagramAccountPerformer.
 */
package account.config;

public interface InstagramConfig {

  String getClientId();

  String getClientSecret();

  String getRedirectUrl();
}
