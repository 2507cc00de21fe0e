package app.ui.dialog.timeout;

import com.bi.baseui.dfragment.TimeOutProgressDialogFragment;
import com.bi.baseui.dfragment.TimeOutProgressDialogFragment.DismissReason;

import io.reactivex.functions.Consumer;

/**
 * Fires when the progress dialog's delay has run out: closes the dialog with reason TIMEOUT and
 * tells its listener (taken first, since a dismiss clears it).
 */
public class TimeOutConsumer implements Consumer<Long> {

    private final TimeOutProgressDialogFragment fragment;

    public TimeOutConsumer(TimeOutProgressDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Long tick) {
        TimeOutProgressDialogFragment.TimeOutListener listener = TimeOutProgressDialogFragment.getListener(fragment);
        DismissReason reason = TimeOutProgressDialogFragment.setDismissReason(fragment, DismissReason.TIMEOUT);
        fragment.dismissAllowingStateLoss();
        if (listener != null) {
            listener.onTimeOut(reason);
        }
    }
}
