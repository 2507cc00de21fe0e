/*
 * An FP.UnaryFunc that formats an Android Pair as "first:second" through
 * StringUtils2.pairToString.
 */
package app.config2;

import android.util.Pair;

import com.yy.mobile.util.FP;

public final class PairFormatter implements FP.UnaryFunc {

    public String apply(Pair pair) {
        return StringUtils2.pairToString(pair);
    }

    @Override
    public Object apply(Object o) {
        // Any argument that is not a Pair fails the cast with ClassCastException.
        return apply((Pair) o);
    }
}
