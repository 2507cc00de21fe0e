/*
 * Holds the optional Facebook, Instagram and Google settings that AccountManager.setConfig reads,
 * where a null slot means that platform gets no performer. The nested builder collects settings in
 * its own fields, and build copies them into a fresh AccountConfig through the static apply
 * helpers, which call the setters.
 */
package account.config;

public class AccountConfig {

  public FacebookConfig facebookConfig;

  public InstagramConfig instagramConfig;
  
  public GoogleConfig googleConfig;

  /**
   * Fluent builder where each with-method stores its argument and returns the same builder so
   * calls can be chained, and create returns a new empty one.
   */
  public static final class AccountConfigBuilder {

    public FacebookConfig facebookConfig;
    public InstagramConfig instagramConfig;
    public GoogleConfig googleConfig;

    public static AccountConfigBuilder create() {
      return new AccountConfigBuilder();
    }

    public AccountConfigBuilder withFacebookConfig(FacebookConfig facebookConfig) {
      this.facebookConfig = facebookConfig;
      return this;
    }

    public AccountConfigBuilder withGoogleConfig(GoogleConfig googleConfig) {
      this.googleConfig = googleConfig;
      return this;
    }

    /**
     * Makes a new instance on each call, so one builder can produce several configs, and any slot
     * never set stays null.
     */
    public AccountConfig build() {
      AccountConfig accountConfig = new AccountConfig();
      AccountConfig.applyFacebookConfig(accountConfig, this.facebookConfig);
      AccountConfig.applyInstagramConfig(accountConfig, this.instagramConfig);
      AccountConfig.applyGoogleConfig(accountConfig, this.googleConfig);
      return accountConfig;
    }
  }

  /**
   * Static helpers that build uses to fill each slot through the matching setter.
   */
  public static void applyFacebookConfig(AccountConfig accountConfig, FacebookConfig facebookConfig) {
    accountConfig.setFacebookConfig(facebookConfig);
  }

  public static void applyInstagramConfig(AccountConfig accountConfig, InstagramConfig instagramConfig) {
    accountConfig.setInstagramConfig(instagramConfig);
  }

  public static void applyGoogleConfig(AccountConfig accountConfig, GoogleConfig googleConfig) {
    accountConfig.setGoogleConfig(googleConfig);
  }

  public FacebookConfig getFacebookConfig() {
    return facebookConfig;
  }

  public final void setFacebookConfig(FacebookConfig facebookConfig) {
    this.facebookConfig = facebookConfig;
  }

  public InstagramConfig getInstagramConfig() {
    return instagramConfig;
  }

  public final void setInstagramConfig(InstagramConfig instagramConfig) {
    this.instagramConfig = instagramConfig;
  }

  public GoogleConfig getGoogleConfig() {
    return googleConfig;
  }

  public final void setGoogleConfig(GoogleConfig googleConfig) {
    this.googleConfig = googleConfig;
  }
}
