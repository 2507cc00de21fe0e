/*
 * Maps one flag value to an int code by exact comparison. A value with several bits set, or any
 * unlisted flag, falls through to 36.
 */
package app.camera.vision;

/**
 * 功能：将单个标志位映射为对应的代码，未知标志返回 36
 */
public class FlagCodeMapper {

    /**
     * Each listed flag is a single power of two. For example, 1024 (2^10) gives 37, and
     * 1099511627776 (2^40) gives 40, which needs the long parameter.
     */
    public static int toCode(long flag) {
        if (flag == 512L) {
            return 47;
        } else if (flag == 1024L) {
            return 37;
        } else if (flag == 262144L) {
            return 39;
        } else if (flag == 4194304L) {
            return 42;
        } else if (flag == 131072L) {
            return 44;
        } else if (flag == 4096L) {
            return 45;
        } else if (flag == 2048L) {
            return 38;
        } else if (flag == 32768L) {
            return 41;
        } else if (flag == 1099511627776L) {
            return 40;
        } else if (flag == 8388608L) {
            return 46;
        } else if (flag == 16384L) {
            return 43;
        } else if (flag == 2097152L) {
            return 50;
        } else if (flag == 8192L) {
            return 48;
        } else if (flag == 1048576L) {
            return 49;
        }
        return 36;
    }
}
