/*
 * Saves each received weather Channel in WeatherState.channel, replacing the previous one, and
 * logs it; a null clears the stored value.
 */
package app.weather

import com.yy.bi.videoeditor.weather.Channel
import com.yy.mobile.util.log.MLog
import io.reactivex.functions.Consumer

object WeatherChannelConsumer : Consumer<Channel> {
    private const val TAG = "WeatherModel"

    override fun accept(channel: Channel?) {
        WeatherState.channel = channel
        MLog.info(TAG, "get weatherChannel：${WeatherState.channel}")
    }
}
