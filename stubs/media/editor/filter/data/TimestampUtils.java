// Stand-in for media.editor.filter.data.TimestampUtils (not served): splits a 64-bit timestamp into
// the two ints a Message carries, and joins them back.
package media.editor.filter.data;

public class TimestampUtils {
    public static int getHighInt(long timestamp) {
        return (int) (timestamp >>> 32);
    }

    public static int getLowInt(long timestamp) {
        return (int) timestamp;
    }

    public static long toLong(int high, int low) {
        return ((long) high << 32) | (low & 0xFFFFFFFFL);
    }
}
