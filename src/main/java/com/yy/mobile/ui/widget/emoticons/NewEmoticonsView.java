/*
 * Builds an emoticon picker, a paged grid of smileys with a row of dot indicators below it, and
 * writes the chosen smiley into an EditText. Each constructor sets rootView first, and init then
 * looks up its children and wraps one grid page adapter for the smiley list in a flattening pager
 * adapter. Building that pager adapter fills two parallel index lists that map each flat pager
 * position to an inner adapter and a page within it. The pager and the dot row both read these
 * lists. Selecting a page stores the position and redraws the dots, and inserting a smiley
 * replaces the EditText selection unless a limit listener rejects the result.
 */
package com.yy.mobile.ui.widget.emoticons;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import androidx.viewpager.widget.PagerAdapter;

import com.yy.mobile.framework.R;
import com.yy.mobile.richtext.EmoticonFilter;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.ui.widget.emoticons.adapter.EmoticonsGridAdapter;
import com.yy.mobile.ui.widget.emoticons.adapter.EmoticonsPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewEmoticonsView {
    public Context mContext;

    public LinearLayout cursorLayout;
    public List<ImageView> cursorImageView = new ArrayList<ImageView>();
    public ScrollEmoticonsPageAdapter mScrollEmoticonsPageAdapter;
    /**
     * Flat pager position, used to look up both index lists.
     */
    public int mCurrentPage = 0;
    public FixedTouchViewPager yyEmoticonsPager;

    public NewEmoticonsInsertListener mInsertListener = null;

    /**
     * Parallel lists that always grow together: entry k holds the inner adapter index and that
     * adapter's page index for flat position k. Inner adapters with 3 and 2 pages give [0,0,0,1,1]
     * and [0,1,2,0,1].
     */
    public List<Integer> mAdapterIndex = new ArrayList<Integer>();
    public List<Integer> mAdapterItemIndex = new ArrayList<Integer>();

    /**
     * The layout is inflated with no parent, so the caller must attach getRootView() to a window
     * itself.
     */
    public NewEmoticonsView(Activity context, EditText editText) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.emoticons_layout, null);
        mContext = context;
        init(editText);
    }

    /**
     * rootView must be assigned before init, because init finds the pager and the dot row inside
     * it.
     */
    public NewEmoticonsView(Context context, View root, EditText editText) {
        rootView = root;
        mContext = context;
        init(editText);
    }

    private void init(EditText edit) {
        // 点列表
        cursorLayout = (LinearLayout) rootView.findViewById(R.id.cursor_layout);

        // Emoticons表情大图标
        yyEmoticonsPager = (FixedTouchViewPager) rootView.findViewById(R.id.emoticons_pager);
        List<EmoticonsPageAdapter> mAdapterList = new ArrayList<EmoticonsPageAdapter>();
        // The listener comes from getEmoticonsInsertListener, which keeps it in mInsertListener so
        // changeEditText can point it at another field later.
        EmoticonsPageAdapter adapter = new EmoticonsPageAdapter<EmoticonFilter.SmileItem>(mContext, EmoticonFilter.getNSmileList(mContext),
                getEmoticonsInsertListener(edit), 21, 7);
        mAdapterList.add(adapter);
        // Constructing this adapter fills the index lists through initIndex, and
        // updateCursorLayout below reads them.
        mScrollEmoticonsPageAdapter = new ScrollEmoticonsPageAdapter(mContext, mAdapterList);

        yyEmoticonsPager.setAdapter(mScrollEmoticonsPageAdapter);
        yyEmoticonsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                updateCursorLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            yyEmoticonsPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Draws the dots for page 0 before any page change is reported.
        updateCursorLayout();
    }

    /**
     * Appends without clearing, so every call makes the lists longer; it runs once for each
     * ScrollEmoticonsPageAdapter that is constructed.
     */
    private void initIndex(List<EmoticonsPageAdapter> adapterList) {
        for (int i = 0; i < adapterList.size(); ++i) {
            for (int j = 0; j < adapterList.get(i).getCount(); j++) {
                mAdapterIndex.add(i);
                mAdapterItemIndex.add(j);
            }
        }
    }

    /**
     * Shows one dot per page of the inner adapter that owns the current flat page, not one per
     * flat page. With the example lists, position 3 maps to adapter 1, so two dots are drawn and
     * dot 0 is highlighted.
     */
    private void updateCursorLayout() {
        EmoticonsPageAdapter adapter = mScrollEmoticonsPageAdapter.mAdapterList.get(mScrollEmoticonsPageAdapter.getAdapterIndex(mCurrentPage));
        int len = adapter.getCount();
        int index = mScrollEmoticonsPageAdapter.getAdapterItemIndex(mCurrentPage);
        // The dots are rebuilt from scratch each time, and cursorImageView is kept in step with
        // the layout's children.
        cursorLayout.removeAllViews();
        cursorImageView.clear();
        for (int i = 0; i < len; i++) {
            ImageView imageView = new ImageView(mContext);
            if (i == index) {
                imageView.setImageResource(R.drawable.dot_xuanzhong);
            } else {
                imageView.setImageResource(R.drawable.dot_weixuanzhong);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(params);
            // Layout margins are given in pixels, so this spacing does not scale with screen
            // density.
            linearParams.leftMargin = 10;
            linearParams.rightMargin = 10;
            linearParams.gravity = Gravity.TOP;
            cursorLayout.addView(imageView, linearParams);
            cursorImageView.add(imageView);
        }
        cursorLayout.setBackgroundColor(Color.WHITE);
    }

    /**
     * Returns true only when a listener already exists to take the new field.
     */
    public boolean changeEditText(final EditText edit) {
        if (mInsertListener!=null) {
            mInsertListener.changeEditText(edit);
            return true;
        }
        return false;
    }

    public EmoticonsGridAdapter.IEmoticonsInsertListener<EmoticonFilter.SmileItem> getEmoticonsInsertListener(EditText edit) {
        // Created once. Later calls return the cached listener and ignore their edit argument.
        if (mInsertListener == null) {
            mInsertListener = new NewEmoticonsInsertListener(edit);
        }
        return mInsertListener;
    }

    public IEmoticonLimitedListener mLimitedListener;

    private class NewEmoticonsInsertListener implements EmoticonsGridAdapter.IEmoticonsInsertListener<EmoticonFilter.SmileItem> {
        public EditText edit;

        public NewEmoticonsInsertListener(EditText editText) {
            edit = editText;
        }

        public void changeEditText(EditText editText) {
            edit = editText;
        }

        @Override
        public void onInsertSmiley(EmoticonFilter.SmileItem item) {
            if (edit == null)
                return;
            // An item carrying the delete marker text sends a DEL key press, so the EditText
            // performs its own backspace.
            if (item.getText().equals("/{del")) {
                KeyEvent e = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                edit.onKeyDown(KeyEvent.KEYCODE_DEL, e);
            } else {
                StringBuffer b = new StringBuffer(edit.getText());
                // The selection ends may be reversed, so they are ordered first. With a selection
                // of 5..2, the range 2..5 is replaced, and an empty selection inserts the text at
                // the cursor.
                int start = Math.min(edit.getSelectionStart(), edit.getSelectionEnd());
                b.replace(start, Math.max(edit.getSelectionStart(), edit.getSelectionEnd()), item.getText());

                // The limit listener sees the full candidate text; if it returns true, the method
                // exits and the field is left unchanged.
                if (mLimitedListener !=null){
                    if (mLimitedListener.onEmoticonLimited(b.toString())){
                        return ;
                    }
                }

                edit.setText(b);
                // Puts the cursor right after the inserted text: a start of 2 and a 4-character
                // smiley give 6.
                int location = start + (item.getText().length());
                edit.setSelection(location);
            }
        }
    }

    public View getRootView() {
        return rootView;
    }

    public View rootView;

    public int getVisibility() {
        return rootView.getVisibility();
    }

    public void setCursorVisibility(int visibility) {
        cursorLayout.setVisibility(visibility);
    }

    public void setLimitedListener(IEmoticonLimitedListener mLimitedListener) {
        this.mLimitedListener = mLimitedListener;
    }

    public void setVisibility(int visible) {
        rootView.setVisibility(visible);
    }

    /**
     * Implementations return true to reject an insertion that would produce the given text.
     */
    public interface IEmoticonLimitedListener {
        public boolean onEmoticonLimited(String edit);
    }

    /**
     * Shows the pages of every inner adapter as one continuous sequence. Its page count comes from
     * the shared index lists of the outer view.
     */
    public class ScrollEmoticonsPageAdapter extends PagerAdapter {

        public Context mContext;
        public List<EmoticonsPageAdapter> mAdapterList;

        public ScrollEmoticonsPageAdapter(Context mContext, List<EmoticonsPageAdapter> mAdapterList) {
            this.mContext = mContext;
            this.mAdapterList = mAdapterList;
            initIndex(this.mAdapterList);
        }

        @Override
        public int getCount() {
            return mAdapterIndex.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Works only if the inner adapters return the page view itself, which destroyItem also
            // relies on when it casts to View.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With the example lists, flat position 4 asks adapter 1 for its page 1.
            return mAdapterList.get(getAdapterIndex(position)).instantiateItem(container, getAdapterItemIndex(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public int getAdapterIndex(int pos) {
            return mAdapterIndex.get(pos);
        }

        public int getAdapterItemIndex(int pos) {
            return mAdapterItemIndex.get(pos);
        }
    }

}
