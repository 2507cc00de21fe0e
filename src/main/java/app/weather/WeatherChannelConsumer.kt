package app.weather

import com.yy.bi.videoeditor.weather.Channel
import com.yy.mobile.util.log.MLog
import g.b.f.g_2

object WeatherChannelConsumer : g_2<Channel> {
    private const val TAG = "WeatherModel"

    override fun accept(channel: Channel?) {
        // Overwrites the previous channel on every call, even with null.
        WeatherState.channel = channel
        MLog.info(TAG, "get weatherChannel：${WeatherState.channel}")
    }
}
