package app.widget.core.base.fragment;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Root of the project's fragments (com.bi.baseui's BaseFragment extends it): an RxFragment, so its
 * subclasses can bind streams until a lifecycle event.
 */
public class BitmapBlender extends RxFragment {
}
