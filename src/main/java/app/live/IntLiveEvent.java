/*
 * A single-delivery event for integers, plus a callback taking a string resource id.
 */
package app.live;

import androidx.annotation.StringRes;

public class IntLiveEvent extends SingleLiveEvent<Integer> {

    public interface IntCallback {
        void accept(@StringRes int t);
    }
}
