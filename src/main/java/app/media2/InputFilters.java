/*
 * Picks a PatternInputFilter from the item's stringType and appends it to the EditText's existing
 * filters. When no type matches, the EditText's filters are left unchanged.
 */
package app.media2;

import android.text.InputFilter;
import android.widget.EditText;

import app.popup.PatternInputFilter;

import com.bi.basesdk.pojo.InputBean;

import java.util.regex.Pattern;

public class InputFilters {

    public static void applyInputFilter(EditText et, InputBean item) {
        PatternInputFilter inputFilter = null;
        // The fixed type names are compared ignoring case. The chinese pattern covers the CJK
        // ideograph range U+4E00 to U+9FA5.
        if ("number".equalsIgnoreCase(item.stringType)) {
            inputFilter = new PatternInputFilter(Pattern.compile("[0-9]*"));
        } else if ("english".equalsIgnoreCase(item.stringType)) {
            inputFilter = new PatternInputFilter(Pattern.compile("[a-zA-Z]*"));
        } else if ("chinese".equalsIgnoreCase(item.stringType)) {
            inputFilter = new PatternInputFilter(Pattern.compile("[\\u4E00-\\u9FA5]*"));
        } else if (item.stringType != null && item.stringType.toLowerCase().startsWith("regular")) {
            try {
                // the pattern follows the "regular" prefix and one separator character
                String pattern = item.stringType.substring(8);
                inputFilter = new PatternInputFilter(Pattern.compile(pattern));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (inputFilter != null) {
            // Copies the current filters into an array one slot longer, so the new filter is
            // placed after them.
            InputFilter[] filters = new InputFilter[et.getFilters().length + 1];
            for (int i = 0; i < filters.length - 1; i++) {
                filters[i] = et.getFilters()[i];
            }
            filters[filters.length - 1] = inputFilter;
            et.setFilters(filters);
        }
    }


}
