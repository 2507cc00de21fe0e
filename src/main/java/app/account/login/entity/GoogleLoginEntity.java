package app.account.login.entity;

/**
 * The Google server auth code of the signed-in account.
 */
public class GoogleLoginEntity {

    public final String serverAuthCode;

    public GoogleLoginEntity(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }
}
