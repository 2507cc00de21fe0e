/*
 * Defines four kinds of user profile edit (register, nickname, gender, icon), each with a numeric
 * code and a label returned by toString.
 */
package app.enums.profile;

public final class UserEditType {
    public static UserEditType[] values = new UserEditType[4];

    public static final UserEditType REGISTER = new UserEditType(0, 1, "E_USER_REGISTER");
    public static final UserEditType NICKNAME = new UserEditType(1, 2, "E_USER_NICKNAME");
    public static final UserEditType GENDER   = new UserEditType(2, 3, "E_USER_GENDER");
    public static final UserEditType ICON     = new UserEditType(3, 4, "E_USER_ICON");

    public String label = new String();
    public int code;
    public UserEditType(int id, int code, String lable) {
        this.label = lable;
        this.code = code;
        // Ids 0 to 3 fill the four-slot array in declaration order; codes run 1 to 4, so
        // values[code - 1] finds a constant by its code.
        this.values[id] = this;
    }

    @Override
    public String toString() {
        return label;
    }
}
