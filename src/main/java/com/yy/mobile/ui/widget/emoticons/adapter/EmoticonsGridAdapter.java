/*
 * Binds one page of emoticons to a grid. getView shows each item's picture in an ImageView,
 * reusing the recycled view when it is one. A click passes that item to the insert listener given
 * to the constructor.
 */
package com.yy.mobile.ui.widget.emoticons.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yy.mobile.richtext.EmoticonFilter;

import java.util.List;

/**
 * One page of emoticons: a picture each; a tap hands the emoticon to the insert listener.
 */
public class EmoticonsGridAdapter<T extends EmoticonFilter.SmileItem> extends BaseAdapter {

    /** Told the emoticon tapped. */
    public interface IEmoticonsInsertListener<T> {
        void onInsertSmiley(T item);
    }

    private final Context context;
    private final List<T> items;
    private final IEmoticonsInsertListener<T> listener;

    public EmoticonsGridAdapter(Context context, List<T> items, IEmoticonsInsertListener<T> listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view still carries the previous item's click listener; it is replaced below,
        // so a tap always reports the item now shown.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        final T item = getItem(position);
        view.setImageResource(item.getResId());
        // The code text, e.g. "/{wx", serves as the accessibility description.
        view.setContentDescription(item.getText());
        view.setOnClickListener(v -> {
            // A null listener makes taps do nothing.
            if (listener != null) {
                listener.onInsertSmiley(item);
            }
        });
        return view;
    }
}
