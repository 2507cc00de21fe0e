/*
 * Accepts an edit only when the text it would produce matches the pattern or could still grow into
 * a match; otherwise the edit is dropped.
 */
package app.popup;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternInputFilter implements InputFilter {

    public Pattern pattern;

    public PatternInputFilter(Pattern pattern) {
        if (pattern != null)
            this.pattern = pattern;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //将输入历史与现在的输入拼接起来
        String text = dest.subSequence(0, dstart).toString() +
                source.subSequence(start, end) +
                dest.subSequence(dend, dest.length()).toString();

        Matcher m = pattern.matcher(text);
        //如果匹配到或者匹配的text没到达末尾，说明是需要的字符
        if (m.matches() || m.hitEnd())
            return null;         //注意java String CharSequence空字符的用法

        return "";
    }

}
