/*
 * Channel identifiers as constants: two numeric strings and one named official.
 */
package app.config2

/**
 * 区分渠道包
 */
object ChannelConstants {

    const val FIRST_CHANNEL: String = "11111"

    const val SECOND_CHANNEL: String = "22222"

    const val OFFICIAL_CHANNEL: String = "official"

}
