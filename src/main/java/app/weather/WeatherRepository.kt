/*
 * Fetches weather for a latitude and longitude by sending an OAuth 1.0 request signed with
 * HMAC-SHA1 and parsing the JSON reply into a Channel. fetchWeather sorts the request parameters,
 * signs the resulting string with the consumer secret and sends the signature in the Authorization
 * header. It then reads the whole body over HttpURLConnection and blocks the calling thread. It
 * returns null below API 26 or when the body is empty, and connection and read errors reach the
 * caller.
 */
package app.weather

import android.os.Build
import app.common.GsonUtils
import com.yy.bi.videoeditor.weather.Channel
import com.yy.mobile.util.log.MLog
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Base64
import java.util.Collections
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.OkHttpClient
import okhttp3.internal.Util
import okhttp3.Protocol

const val TAG = "WeatherRepository"

/**
 * Creates signed requests to the Yahoo Weather API
 */
object WeatherRepository {
    // Replace VALUES with your application details
    // The App ID amd keys are used for OAuth authentication
    private lateinit var appId: String
    private lateinit var consumerKey: String
    private lateinit var consumerSecret: String
    private lateinit var endpoint: String
    private var client: OkHttpClient? = null

    /**
     * Runs once, the first time the object is used.
     */
    init {
        appId = "YOUR_APP_ID"
        consumerKey = "YOUR_CONSUMER_KEY"
        consumerSecret = "YOUR_CONSUMER_SECRET"
        endpoint = "https://weather-ydn-yql.media.yahoo.com/forecastrss"
        client = OkHttpClient.Builder()
            .connectTimeout(100, TimeUnit.SECONDS)
            .readTimeout(100, TimeUnit.SECONDS)
            .writeTimeout(100, TimeUnit.SECONDS)
            .protocols(Util.immutableList(Protocol.HTTP_1_1))
            .build()
        client!!.dispatcher().setMaxRequestsPerHost(5)
    }

    fun fetchWeather(lat: String?,lon: String?
                 ): Channel? {
        // java.util.Base64 is only available from API 26
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null
        }
        MLog.info(TAG, "get weather [lat:$lat][lon:$lon]")
        // When the vfly.backend system property is set, it replaces the endpoint for this call and
        // every later one, because the result is stored back into the object.
        System.getProperty("vfly.backend")?.let { endpoint = "$it/forecastrss" }
        // Seconds since the epoch; the same value also serves as the nonce.
        val timestamp = (Date().getTime() / 1000)
        val nonce = timestamp
        val parameters = ArrayList<String>()
        parameters.add("oauth_consumer_key=" + consumerKey)
        parameters.add("oauth_nonce=" + nonce)
        parameters.add("oauth_signature_method=HMAC-SHA1")
        parameters.add("oauth_timestamp=" + timestamp)
        parameters.add("oauth_version=1.0")
        parameters.add("lat=" + lat)
        parameters.add("lon=" + lon)
        parameters.add("format=json")

        // Sort parameter alphabetically
        Collections.sort(parameters)

        // Joins the sorted entries with '&', so [a=1, b=2] gives "a=1&b=2". Sorting compares whole
        // "key=value" strings, so format=json comes before lat=.
        val parametersList = StringBuffer()
        for (i in parameters.indices) {
            parametersList.append((if (i > 0) "&" else "") + parameters[i])
        }

        // The OAuth base string is the method, the encoded endpoint and the encoded parameter
        // string, joined by '&'. Encoding turns the inner '&' and '=' into %26 and %3D.
        val signatureString = "GET&" +
                URLEncoder.encode(endpoint, "UTF-8") + "&" +
                URLEncoder.encode(parametersList.toString(), "UTF-8")


        var signature: String? = null
        try {
            // The key is the consumer secret followed by '&', with no token secret after it.
            val signingKey = SecretKeySpec("$consumerSecret&".toByteArray(), "HmacSHA1")
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(signingKey)

            val rawHMAC = mac.doFinal(signatureString.toByteArray())

            val encoder = Base64.getEncoder()
            signature = encoder.encodeToString(rawHMAC)
        } catch (e: Exception) {
            // If signing fails, signature stays null and the header then carries the text null.
            System.err.println("Unable to append signature")
        }

        val authorizationLine = "OAuth " + "oauth_consumer_key=\"" + consumerKey + "\", " +
                "oauth_nonce=\"" + nonce + "\", " +
                "oauth_timestamp=\"" + timestamp + "\", " +
                "oauth_signature_method=\"HMAC-SHA1\", " +
                "oauth_signature=\"" + signature + "\", " +
                "oauth_version=\"1.0\""

        MLog.info(TAG, "request")
        // Connect to url
        var url =  URL("$endpoint?lat=$lat&lon=$lon&format=json")
        // Only lat, lon and format go in the query; the oauth_ values travel in the Authorization
        // header, and all of them were part of the signed string.
        val conn = url.openConnection() as HttpURLConnection

        // Both timeouts are in milliseconds, which is 100 seconds each.
        conn.connectTimeout = 100000
        conn.readTimeout = 100000
        conn.useCaches = false
        conn.requestMethod = "GET"
        conn.setRequestProperty("Authorization", authorizationLine)
        conn.setRequestProperty("X-Yahoo-App-Id", appId)
        conn.setRequestProperty("Content-Type", "application/json")

        conn.connect()

        // Read the output from the server
        val receivedEntity: InputStream = conn.inputStream
        val rd = BufferedReader(InputStreamReader(receivedEntity))
        val strBuilder = StringBuilder()

        // forEachLine drops line breaks and closes the reader when it finishes; JSON parsing does
        // not need the breaks.
        rd.forEachLine {
            strBuilder.append(it)
        }
        val content = strBuilder.toString()

        receivedEntity.close()
        rd.close()

        // An empty body gives null rather than being passed to the JSON parser.
        return if (content.isNotEmpty()) {
            GsonUtils.fromJson(content,Channel::class.java)
        } else {
            null
        }
    }
}
