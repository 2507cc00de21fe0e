/*
 * Resolves host names through the assigned IDns first and falls back to the system resolver when
 * it returns null.
 */
package tv.athena.http.interceptor

import okhttp3.Dns
import tv.athena.http.api.IDns
import java.net.InetAddress

/**
 * 自定义Dns解析
 */
class CustomDns: Dns {

    /**
     * Must be set before the first lookup, or the lateinit access throws.
     */
    lateinit var customDns: IDns

    override fun lookup(hostname: String?): List<InetAddress> {
       var result: List<InetAddress>? = customDns.lookup(hostname)

        if (result == null){
            result = Dns.SYSTEM.lookup(hostname)
        }
        return result!!
    }

}
