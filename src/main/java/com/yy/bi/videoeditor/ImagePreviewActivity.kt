/*
 * Shows one image full screen, taken from the "image_url" intent extra and loaded into the
 * preview_image view through the registered IImageService. onCreate runs initView, initData and
 * setListener in that order, and the back view gets an ImagePreviewFinisher click handler.
 */
package com.yy.bi.videoeditor

import android.os.Bundle
import android.widget.ImageView
import app.service.ServiceLocator
import com.bi.baseapi.service.image.IImageService
import com.bi.baseui.basecomponent.BaseActivity
import com.bi.baseui.imageview.xuanimageview.XuanImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.image.loader.config.ImageLoadOptions

class ImagePreviewActivity : BaseActivity() {
    private lateinit var imageUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)
        initView(savedInstanceState)
        initData()
        setListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        setFullScreen()
    }

    private fun initData() {
        // The extra must be present, because the !! assertion throws NullPointerException when it
        // is missing.
        imageUrl = intent.getStringExtra("image_url")!!

        // If no IImageService is registered, the let block is skipped and no image is loaded.
        ServiceLocator.ServiceRegistry.getService(IImageService::class.java)?.let {
            it.universalLoadUrl(
                imageUrl,
                findViewById<XuanImageView>(R.id.preview_image),
                R.color.white,
                PreviewImageLoadListener(),
                false,
                false,
                ImageLoadOptions(false, DiskCacheStrategy.RESOURCE),
                false,
                -1
            )
        }
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.video_preview_back)?.setOnClickListener(ImagePreviewFinisher(this))
    }

    companion object
}
