/*
 * Runnable that runs a search from the current input text, and only while the fragment is
 * attached. It stores the key, shows the clear button for a non-empty key, runs the search and
 * hides the keyboard.
 */
package app.music.holder;

import com.bi.musicstore.music.ui.MusicStoreSearchFragment;
import com.yy.mobile.util.FP;

public class SearchRefreshTask implements Runnable{
    public final MusicStoreSearchFragment fragment;

    public SearchRefreshTask(MusicStoreSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(!fragment.isAdded()){
            return;
        }
        fragment.mSearchKey = fragment.searchInput.getText().toString();
        if (!FP.empty(fragment.mSearchKey)) {
            fragment.searchInput.setClearVisible(true);
        }
        fragment.search(true, true);
        fragment.hideKeyboard();
    }
}
