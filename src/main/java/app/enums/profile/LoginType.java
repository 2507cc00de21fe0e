/*
 * Defines two sign-in provider constants whose codes start at 1 rather than at their array index,
 * and whose toString yields the label.
 */
package app.enums.profile;

public final class LoginType {
    public static LoginType[] values = new LoginType[2];

    public static final LoginType FACEBOOK = new LoginType(0, 1, "ELOGIN_FACEBOOK");
    public static final LoginType GOOGLE   = new LoginType(1, 2, "ELOGIN_GOOGLE");

    public String label = new String();
    public int code;
    public LoginType(int id, int code, String lable) {
        this.label = lable;
        this.code = code;
        // Registers by id, so values[0] holds the code-1 constant and values[code - 1] finds
        // either constant by its code.
        this.values[id] = this;
    }

    @Override
    public String toString() {
        return label;
    }
}
