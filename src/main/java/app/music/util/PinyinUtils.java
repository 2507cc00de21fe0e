/*
 * Converts a string one char at a time with pinyin4j, joining the readings with no separator;
 * hanziStr must not be null.
 */
package app.music.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Hanzi to lowercase toneless pinyin; other characters are kept as they are.
 */
public class PinyinUtils {

    public static String toPinyin(String hanziStr) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : hanziStr.toCharArray()) {
            String[] pinyins = null;
            try {
                // pinyin4j gives null for chars that are not Hanzi, and several readings for a
                // character that has more than one.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            if (pinyins != null && pinyins.length > 0) {
                // Only the first reading is kept, so a character with several readings always
                // yields the same one; "a中1" becomes "azhong1".
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
