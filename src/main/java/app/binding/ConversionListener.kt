/*
 * AppsFlyer conversion listener whose callbacks all do nothing, so attribution data and failure
 * messages are received and discarded.
 */
package app.binding

import com.appsflyer.AppsFlyerConversionListener

class ConversionListener : AppsFlyerConversionListener {

    override fun onAppOpenAttribution(attributionData: Map<String, String>) {
    }

    override fun onAttributionFailure(errorMessage: String) {
    }

    override fun onInstallConversionFailure(errorMessage: String) {
    }


    override fun onInstallConversionDataLoaded(conversionData: Map<String, String>) {
    }
}
