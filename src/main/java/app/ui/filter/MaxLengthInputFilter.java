/*
 * Input filter that caps the text at maxLength characters. When the limit is already reached it
 * shows a toast, if a context is set, and rejects the input. Otherwise it trims the inserted text
 * to fit.
 */
package app.ui.filter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.bi.baseui.R;

import app.ui.util.ToastUtil;

public class MaxLengthInputFilter implements InputFilter {
    public int maxLength;
    public Context context;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int destLength = dest.length();
        int changeLength = dend - dstart;//被替换掉的字符长度
        // Example: with maxLength 10 and 8 existing characters, of which 2 are replaced, keep = 10
        // - 6 = 4.
        int keep = maxLength - (destLength - changeLength);//计算可以输入的字符的长度

        //超过字数，toast，返回空
        if (keep <= 0) {
            if (context != null) {
                ToastUtil.showToast(context.getString(R.string.exceed_word_limit), Toast.LENGTH_SHORT);
            }
            return "";
        } else if (keep >= end - start) {
            // Returning null tells the framework to accept the source unchanged.
            return null; // keep original
        } else {
            keep += start;
            // If the cut would fall just after a high surrogate, the cut moves back one character
            // so a surrogate pair is never split. If that leaves nothing, the input is rejected.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }
}
