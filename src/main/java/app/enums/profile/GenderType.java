/*
 * Defines two gender constants, each carrying a numeric code and a label that toString returns.
 */
package app.enums.profile;

public final class GenderType {
    public static GenderType[] values = new GenderType[2];

    public static final GenderType MALE   = new GenderType(0, 0, "EG_MALE");
    public static final GenderType FEMALE = new GenderType(1, 1, "EG_FEMALE");

    public String label = new String();
    public int code;
    public GenderType(int id, int code, String lable) {
        this.label = lable;
        this.code = code;
        // Each constant stores itself at index id, so ids must stay below the array length of two;
        // here id and code are equal.
        this.values[id] = this;
    }

    public int getCode(){
        return code;
    }

    @Override
    public String toString() {
        return label;
    }
}
