package account.config;

import java.util.Arrays;
import java.util.List;

/**
 * Passed to FacebookAccountPerformer.create by AccountManager.setConfig. If absent, Facebook login
 * throws in AccountManager.login.
 */
public interface FacebookConfig {

    /**
     * The read permissions the login asks for.
     */
    default List<String> getPermissions() {
        return Arrays.asList("public_profile");
    }

    /**
     * The profile fields the Graph "me" request asks for after the login.
     */
    default String getProfileFields() {
        return "id,name,gender,picture,token_for_business";
    }
}
