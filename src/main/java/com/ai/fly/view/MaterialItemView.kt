/*
 * Shows one MaterialItem as a rounded card holding a cover image, a description line, a corner
 * badge and a gif marker. Whenever the width is measured exactly, the height follows a
 * width-to-height ratio, which initView can read from the MaterialItemView styleable. bindData
 * fills the views from the item, and the text setters adjust the description view. All of them
 * reach child views through findCachedView, which caches lookups by id.
 */
package com.ai.fly.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.files.ImageLoaderFactory
import com.ai.fly.R
import com.bi.basesdk.pojo.MaterialItem
import java.util.HashMap
import java.util.Locale

class MaterialItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? =null,
    defStyleAttr: Int =0
) :CardView( context,attrs,defStyleAttr) {
    /**
     * Width divided by height; 0 turns off the fixed aspect and measures normally.
     */
    private var ratio:Float = 0.8913044f
    var materialItem:MaterialItem? = null
    private val styleAttrs: AttributeSet? = attrs
    init {
        initView(context)
    }

    private fun initView(context: Context) {
        inflate(context, R.layout.material_item_view, this)
        // Corner radius of 8dp, converted to pixels with the screen density.
        radius = context.resources.displayMetrics.density * 8
        cardElevation = 0f
        val array = context.obtainStyledAttributes(styleAttrs, R.styleable.MaterialItemView)
        // Index 0 is the first attribute of the MaterialItemView styleable; when it is absent the
        // default ratio stays.
        if (array.hasValue(0)){
            ratio = array.getFloat(0,0F)
        }
        array.recycle()
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ratio!= 0F) {
            val modeW = MeasureSpec.getMode(widthMeasureSpec)
            // Example: an exact width of 410px gives a height of 410 / 0.8913044 ≈ 460px. Any
            // other width mode leaves the height spec untouched.
            if (modeW == MeasureSpec.EXACTLY) {
                //width is exact: derive the height from the ratio
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    (MeasureSpec.getSize(widthMeasureSpec) / ratio).toInt(),MeasureSpec.EXACTLY))
            } else {
                super.onMeasure(widthMeasureSpec,heightMeasureSpec)
            }
        }else{
            super.onMeasure(widthMeasureSpec,heightMeasureSpec)
        }
    }

    fun setTextColor( color : Int){
        findCachedView<TextView>(R.id.descTv).setTextColor(color)
    }

    fun setTextHeightDp(heightDp : Int){
        if (findCachedView<TextView>(R.id.descTv).layoutParams != null) {
            // Converts dp to px with round-half-up, e.g. 15dp at density 1.5 gives 22.5 + 0.5 =
            // 23px.
            findCachedView<TextView>(R.id.descTv).layoutParams.height = (heightDp * context.resources.displayMetrics.density + 0.5).toInt()
        }
    }

    fun setTextPaddingBottomDp(bottomDp : Int){
        val descTv = findCachedView<TextView>(R.id.descTv)
        descTv.setPadding(descTv.paddingLeft, descTv.paddingTop, descTv.paddingRight, (bottomDp * context.resources.displayMetrics.density + 0.5).toInt())
    }

    fun setTextSize(sizeDp: Int) {
        findCachedView<TextView>(R.id.descTv).textSize = sizeDp.toFloat()
    }



    fun bindData(materialItem:MaterialItem?){
        this.materialItem = materialItem
        // A null item hides the card but keeps its space, and the child views keep whatever a
        // previous bind put in them.
        if(materialItem == null){
            visibility = View.INVISIBLE
            return
        }
        materialItem.imgDesc().let {
            if (TextUtils.isEmpty(it)) {
                findCachedView<TextView>(R.id.descTv).visibility = View.GONE
            } else {
                findCachedView<TextView>(R.id.descTv).text = it
                findCachedView<TextView>(R.id.descTv).visibility = View.VISIBLE
            }
        }
        materialItem.imgUrl().let {
            if (TextUtils.isEmpty(it)) {
                // Without an image URL the whole card is hidden, even though the description was
                // already set above.
                visibility = View.INVISIBLE
            } else {
                visibility = View.VISIBLE
                ImageLoaderFactory.createForContext(context).load(findCachedView(R.id.coverIv), it)
            }
        }
        // Subscript 1 shows the new badge, 2 shows the hot badge, and any other value hides the
        // badge view.
        when( materialItem.subscript()){
            1->{
                findCachedView<ImageView>(R.id.hotIv).apply {
                    this.visibility = View.VISIBLE
                    this.setImageResource( R.drawable.subscript_new_icon)
                }
            }
            2->{
                findCachedView<ImageView>(R.id.hotIv).apply {
                    this.visibility = View.VISIBLE
                    this.setImageResource( R.drawable.subscript_hot_icon)
                }
            }
            else->{
                findCachedView<ImageView>(R.id.hotIv).apply {
                    this.visibility = View.GONE
                    this.setImageResource(R.drawable.subscript_hot_icon)
                }
            }
        }
        // The server name is matched without regard to case; a null server counts as no match and
        // hides the gif marker.
        if (materialItem.server?.lowercase(Locale.US)?.contains("slow") == true) {
            findCachedView<ImageView>(R.id.gifIv).visibility = View.VISIBLE
        } else {
            findCachedView<ImageView>(R.id.gifIv).visibility = View.GONE
        }
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * This is the same lazy id-to-view cache as in AppToolbar; misses, including cached nulls,
     * fall through to findViewById.
     */
    fun <T : View?> findCachedView(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }
}
