/*
 * Turns emoticon codes in a text into pictures and lists the emoticons for the picker pager. CODES
 * and ICONS are parallel arrays: the code at index i shows the picture at index i. CODE_PATTERN is
 * built once from CODES. parseSpannable puts an ImageSpan of the matching picture on each match,
 * and getNSmileList pairs the same arrays into SmileItems with delete keys between pages.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.yy.mobile.framework.R;
import com.yy.mobile.util.DimenConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoticons: each code ("/{wx", ...) in a text is shown as its picture.
 */
public class EmoticonFilter extends BaseRichTextFilter {

    /** The code of the pager's delete key. */
    public static final String DELETE_CODE = "/{del";

    /** Emoticons on one pager page besides its delete key. */
    static final int SMILES_PER_PAGE = 20;

    /**
     * Must keep the same length and order as ICONS, since the position indexOf finds in CODES is
     * used directly as an index into ICONS.
     */
    static final String[] CODES = {"/{wx", "/{dx", "/{ku", "/{hx", "/{jy", "/{tx", "/{se", "/{zk"};
    static final int[] ICONS = {R.drawable.emoticon_wx, R.drawable.emoticon_dx, R.drawable.emoticon_ku,
            R.drawable.emoticon_hx, R.drawable.emoticon_jy, R.drawable.emoticon_tx, R.drawable.emoticon_se,
            R.drawable.emoticon_zk};

    static final Pattern CODE_PATTERN = codePattern();

    /**
     * Joins every code into one alternation, each quoted so that characters such as '{' and '/'
     * are taken literally.
     */
    private static Pattern codePattern() {
        StringBuilder reg = new StringBuilder();
        for (String code : CODES) {
            if (reg.length() > 0) {
                reg.append('|');
            }
            reg.append(Pattern.quote(code));
        }
        return Pattern.compile(reg.toString());
    }

    /** One emoticon: its code and picture. */
    public static class SmileItem {
        private final String text;
        private final int resId;

        public SmileItem(String text, int resId) {
            this.text = text;
            this.resId = resId;
        }

        public String getText() {
            return text;
        }

        public int getResId() {
            return resId;
        }
    }

    /** The emoticons in pager order: a delete key after every 20 and at the end. */
    public static List<SmileItem> getNSmileList(Context context) {
        List<SmileItem> list = new ArrayList<>();
        // With the eight codes no index reaches a multiple of 20, so the list is the eight
        // emoticons plus one trailing delete key, nine items. With 40 codes the keys would follow
        // items 20 and 40, and the check after the loop would add none.
        for (int i = 0; i < CODES.length; i++) {
            list.add(new SmileItem(CODES[i], ICONS[i]));
            if ((i + 1) % SMILES_PER_PAGE == 0) {
                list.add(new SmileItem(DELETE_CODE, R.drawable.emoticon_del));
            }
        }
        if (CODES.length % SMILES_PER_PAGE != 0) {
            list.add(new SmileItem(DELETE_CODE, R.drawable.emoticon_del));
        }
        return list;
    }

    @Override
    public void parseSpannable(Context context, Spannable text, int maxLength) {
        parseSpannable(context, text, maxLength, null);
    }

    /**
     * Shows at most maxLength codes as pictures, param (an Integer) pixels square, else 18dp.
     */
    @Override
    public void parseSpannable(Context context, Spannable text, int maxLength, Object param) {
        // A missing, non-Integer or non-positive param falls back to 18dp converted to pixels.
        // maxLength counts codes turned, not characters, and the codes after it stay as text.
        int size = param instanceof Integer && (Integer) param > 0 ? (Integer) param : DimenConverter.dip2px(context, 18);
        Matcher m = CODE_PATTERN.matcher(text);
        int count = 0;
        while (m.find() && count < maxLength) {
            // Never -1 here, because the pattern only matches strings taken from CODES.
            int index = indexOf(m.group());
            Drawable d = context.getResources().getDrawable(ICONS[index], null);
            d.setBounds(0, 0, size, size);
            // Exclusive on both ends, so text typed right next to the code does not join the
            // picture span.
            text.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            count++;
        }
    }

    private static int indexOf(String code) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equals(code)) {
                return i;
            }
        }
        return -1;
    }
}
