/*
 * Defines the single moment kind, a micro video with code 0, registered at values[0] of a one-slot
 * array; another constant would need a larger array.
 */
package app.enums.profile;

/**
 * 动态瞬间 类型
 */
public final class MomentType {
    public static MomentType[] values = new MomentType[1];

    public static final MomentType MIC_VIDEO  = new MomentType(0, 0, "E_MOMENT_MICVIDEO");

    public String label = new String();
    public int code;
    public MomentType(int id, int code, String lable) {
        this.label = lable;
        this.code = code;
        this.values[id] = this;
    }

    @Override
    public String toString() {
        return label;
    }
}
