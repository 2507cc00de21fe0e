/*
 * RxJava error consumer that ignores the throwable and shows the crop-failure toast string.
 */
package app.music.holder

import com.bi.musicstore.R
import app.ui.util.ToastUtil
import io.reactivex.functions.Consumer

object CropFailToastConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ToastUtil.show(R.string.crop_music_fail)
    }
}
