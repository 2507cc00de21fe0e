package com.ai.fly.base.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A spinner over a dimmed full-screen layer. attach puts it over the activity's content, hidden;
 * while shown it takes the touches meant for the screen below.
 */
class CommonLoadingView(context: Context) : FrameLayout(context) {

    init {
        setBackgroundColor(Color.parseColor("#66000000"))
        isClickable = true
        visibility = View.GONE
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /** Attaching again moves the view on top of the content of the given activity. */
    fun attach(activity: Activity) {
        (parent as? ViewGroup)?.removeView(this)
        val content = activity.findViewById<View>(android.R.id.content) as ViewGroup
        content.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun show() {
        visibility = View.VISIBLE
        bringToFront()
    }

    fun hide() {
        visibility = View.GONE
    }
}
