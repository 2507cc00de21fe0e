/*
 * Defines eight push-delivery platform constants, each with a numeric code and a label returned by
 * toString; the constructor files each one into the shared values array by id.
 */
package app.enums.push;

public final class PushPlatform {
    /**
     * Sized to exactly eight, so a constant with id 8 would make class initialization fail with an
     * array index error.
     */
    public static PushPlatform[] values = new PushPlatform[8];

    public static final PushPlatform IOS    = new PushPlatform(0, 1, "E_PUSH_PLAT_IOS");
    public static final PushPlatform BAIDU  = new PushPlatform(1, 2, "E_PUSH_PLAT_BAIDU");
    public static final PushPlatform MI     = new PushPlatform(2, 3, "E_PUSH_PLAT_MI");
    public static final PushPlatform UMENG  = new PushPlatform(3, 4, "E_PUSH_PLAT_UMENG");
    public static final PushPlatform HUAWEI = new PushPlatform(4, 5, "E_PUSH_PLAT_HW");
    public static final PushPlatform GOOGLE = new PushPlatform(5, 6, "E_PUSH_PLAT_GOOGLE");
    public static final PushPlatform OPPO   = new PushPlatform(6, 7, "E_PUSH_PLAT_OPPO");
    public static final PushPlatform VIVO   = new PushPlatform(7, 8, "E_PUSH_PLAT_VIVO");

    public String label = new String();
    public int code;
    public PushPlatform(int id, int code, String lable) {
        this.label = lable;
        this.code = code;
        // Codes run one above ids; for example, the constant with id 4 has code 5.
        this.values[id] = this;
    }

    @Override
    public String toString() {
        return label;
    }
}
