/*
 * Resolves app links delivered through the Facebook SDK to a target URI string. A URI counts only
 * when its scheme is "vfly" and its host is "link.example". Direct links from an intent are parsed
 * immediately. Deferred links are fetched asynchronously and posted into one shared LiveData,
 * which every call returns.
 */
package app.main.deeplink

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.ai.fly.biz.main.repository.MainRepository
import com.facebook.applinks.AppLinkData
import e.o.a.repository.Repository
import e.o.a.repository.RepositoryFetcher

@Repository
class MainRepositoryImpl : RepositoryFetcher(), MainRepository {

    /**
     * This single instance is handed to every caller, so all of them see the same deferred-link
     * updates.
     */
    private val appLinkLiveData = MutableLiveData<String>()

    override fun createFromAlAppLinkData(intent: Intent): String? {
        val appLinkData = AppLinkData.createFromAlApplinkData(intent)
        return parseTargetUri(appLinkData)
    }

    /**
     * Each call starts a new fetch but returns the same LiveData. Only a non-empty matching URI is
     * posted, so observers never receive null or "".
     */
    override fun fetchDeferredAppLink(): MutableLiveData<String> {
        AppLinkData.fetchDeferredAppLinkData(
            getApplication(),
            object : AppLinkData.CompletionHandler {
                override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
                    val resolveDeferredLink = parseTargetUri(appLinkData)
                    if (!resolveDeferredLink.isNullOrEmpty()) {
                        appLinkLiveData.postValue(resolveDeferredLink)
                    }
                }
            })

        return appLinkLiveData
    }

    /**
     * Returns null when there is no link data, "" when the target is missing or does not match,
     * and the full URI string on a match.
     */
    private fun parseTargetUri(appLinkData: AppLinkData?): String? {
        if (appLinkData == null) {
            return null
        }
        val targetUri = appLinkData.getTargetUri()
        if (targetUri != null){
            if("vfly" == targetUri.scheme && "link.example" == targetUri.host){
                return targetUri.toString()
            }
        }
        return ""
    }
}
