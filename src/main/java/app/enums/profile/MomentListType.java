/*
 * Defines two moment-list kinds, a user list and a hot list, each with a numeric code and a label
 * returned by toString.
 */
package app.enums.profile;

/**
 * 动态瞬间列表 类型
 */
public final class MomentListType {
    public static MomentListType[] values = new MomentListType[2];

    public static final MomentListType USER  = new MomentListType(0, 1, "E_MOMLIST_USER");
    public static final MomentListType HOT   = new MomentListType(1, 2, "E_MOMLIST_HOT");

    public String label = new String();
    public int code;
    public MomentListType(int id, int code, String lable) {
        this.label = lable;
        this.code = code;
        // Index id is one less than code here, so USER with code 1 sits at values[0].
        this.values[id] = this;
    }

    @Override
    public String toString() {
        return label;
    }
}
