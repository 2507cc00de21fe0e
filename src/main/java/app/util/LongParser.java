package app.util;

/**
 * 解析long值字符串
 */
public class LongParser {
    /**
     * 解析失败返回默认值
     * @param longStr long值字符串
     * @param defValue 解析失败的默认值
     * @return 解析得到的值，失败或为 null 时返回默认值
     */
    public static long parseLongOrDefault(String longStr, long defValue) {
        try {
            if (null != longStr) {
                return Long.parseLong(longStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }
}
