/*
 * Wraps a UserProfile in a public, reassignable field.
 */
package app.model2;

import com.ai.fly.base.wup.VF.UserProfile;

public class ProfileHolder {
    public UserProfile profile;

    public ProfileHolder(UserProfile profile) {
        this.profile = profile;
    }
}
