package app.account.login.entity;

/**
 * The Facebook token_for_business of the logged-in user.
 */
public class FacebookBusinessLoginEntity {

    public final String token;

    public FacebookBusinessLoginEntity(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
