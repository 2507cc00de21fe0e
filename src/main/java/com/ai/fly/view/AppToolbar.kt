/*
 * Replaces the Toolbar's built-in title and subtitle with TextViews inflated from
 * app_toolbar_title, and routes the title and subtitle getters, setters, colors and text
 * appearances to those views. Views are looked up by id through findCachedView, which fills a map
 * on first use. The init block blanks the built-in title before pushing the stored text into the
 * inflated views, so only the custom views show text.
 */
package com.ai.fly.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.ai.fly.R
import java.util.HashMap

class AppToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? =null,
    defStyleAttr: Int =0
) :Toolbar( context,attrs,defStyleAttr){
    var titleText :CharSequence?=null
    var subTitleText :CharSequence?=null
    init {
        inflate(context, R.layout.app_toolbar_title, this)
        setOverflowIcon(resources.getDrawable(R.drawable.ic_app_menu))
        super.setTitle("")//keep the built-in title empty; the inflated views show it
        // titleText is still null at this point, so this clears the title view; the
        // setSubtitle(null) below also hides the subtitle view.
        title = titleText
        setSubtitle(subTitleText)
    }

    override fun getSubtitle(): CharSequence {
        // Falls back to an empty string when the view is missing or has no text, while getTitle
        // returns null in those cases.
        return findCachedView<TextView?>(R.id.toolbarSubTitleTv)?.text?:""
    }

    override fun getTitle(): CharSequence? {
        return findCachedView<TextView?>(R.id.toolbarTitleTv)?.text
    }

    override fun setSubtitle(resId: Int) {
        setSubtitle(resources.getText(resId))
    }

    override fun setSubtitleTextAppearance(context: Context?, resId: Int) {
        findCachedView<TextView?>(R.id.toolbarSubTitleTv)?.setTextAppearance(context,resId)
    }

    override fun setTitleTextAppearance(context: Context?, resId: Int) {
        findCachedView<TextView?>(R.id.toolbarTitleTv)?.setTextAppearance(context,resId)
    }
    override fun setSubtitleTextColor(color: Int) {
        findCachedView<TextView?>(R.id.toolbarSubTitleTv)?.setTextColor(color)
    }
    override fun setTitle(resId: Int) {
        setTitle(resources.getText(resId))
    }
    override fun setTitleTextColor(color: Int) {
        findCachedView<TextView?>(R.id.toolbarTitleTv)?.setTextColor(color)
    }
    override fun setSubtitle(subtitle: CharSequence?) {
        this.subTitleText = subtitle
        // Only null hides the subtitle; an empty string keeps the view visible with no text.
        findCachedView<TextView?>(R.id.toolbarSubTitleTv)?.visibility =
            if(subtitle == null){
                View.GONE
            } else {
                View.VISIBLE
            }
        findCachedView<TextView?>(R.id.toolbarSubTitleTv)?.text = subtitle
    }
    override fun setSubtitleTextColor(color: ColorStateList) {
        findCachedView<TextView?>(R.id.toolbarSubTitleTv)?.setTextColor(color)
    }
    override fun setTitle(title: CharSequence?) {
        this.titleText = title
        findCachedView<TextView?>(R.id.toolbarTitleTv)?.text = title
    }
    override fun setTitleTextColor(color: ColorStateList) {
        findCachedView<TextView?>(R.id.toolbarTitleTv)?.setTextColor(color)
    }
    // created lazily: the super constructor may call the overrides above before fields are set up
    private var viewCache: HashMap<Int, View?>? = null
    fun <T : View?> findCachedView(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A miss, including a cached null, triggers a fresh findViewById, so an id absent from the
        // layout is searched again on every call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        // The cast is unchecked: the caller's type argument must match the real view class, or a
        // ClassCastException surfaces where the caller uses the result.
        @Suppress("UNCHECKED_CAST")
        return view as T
    }
}
