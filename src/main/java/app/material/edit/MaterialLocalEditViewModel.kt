/*
 * Reports events from local video editing and export. Make-start, make-result and make-detail logs
 * go to MaterialRepository as enqueued calls whose callbacks mainly print errors, and analytics
 * events go through AnalyticsReporter. reportExportSuccess is the main path: it turns a start
 * timestamp into elapsed seconds, sends a timed analytics event, and then sends the success log
 * and the detail log. The class also sums a hash over the local video edit cache directory and
 * logs the outcome of resource loads under a fixed tag.
 */
package app.material.edit

import android.app.Application
import android.os.SystemClock
import app.preview.VELog
import com.ai.fly.base.repository.MaterialRepository
import com.dralavo.commonutil.util.AppCacheFileUtil
import android.os.Build
import app.util.analytics.AnalyticsReporter
import com.dralavo.arch.viewmodel.BaseAndroidViewModel

class MaterialLocalEditViewModel(application: Application) :
    BaseAndroidViewModel(application) {

    fun onEditStarted() {

    }

    fun onEditFinished() {

    }

    fun onExportStarted() {

    }

    fun onExportCancelled() {

    }

    fun onExportPaused() {

    }

    fun onExportResumed() {

    }

    fun onExportRetry() {

    }

    fun onCacheCleared() {

    }


    /**
     * The repository is fetched on first use, so it is obtained only once a report method runs.
     */
    val repository: MaterialRepository by lazy {
        getRepository(MaterialRepository::class.java)
    }

    fun onProgress(progress: Int) {

    }

    fun onSaveFinished() {

    }

    fun onSaveStarted() {

    }

    /**
     * Sends make-log status 0, while reportMakeResult sends 1 or 2.
     */
    fun reportMakeStart(materialId: String) {
        enqueue(
            repository.reportMakeMaterialLog(materialId, 0),
            ExportLogCallback
        )
    }

    /***
     * Sums (name hash & length) over the files in the local video edit cache directory
     */
    fun computeCacheHash(): Long {
        val localVideoEdit = AppCacheFileUtil.getCacheDir("localVideoEdit")
        var hashCode = 0L
        // A missing directory, a plain file at that path, or an empty or null listing all give 0.
        if (localVideoEdit != null && localVideoEdit.exists()) {
            if (localVideoEdit.isFile) {
                return hashCode
            }
            val listFiles = localVideoEdit.listFiles()
            if (listFiles != null && listFiles.isNotEmpty()) {
                for (cacheFile in listFiles) {
                    // Each term is the Int bitwise AND of the name hash and the length truncated
                    // to Int. For example, a hash of 12 and a length of 10 add 8, and a
                    // zero-length file adds 0.
                    hashCode = hashCode + (cacheFile.name.hashCode() and cacheFile.length().toInt())
                }
                VELog.logInfo(tag, "Resource %s HashCode: %d", localVideoEdit.name, hashCode)
            }
        }
        return hashCode
    }

    fun reportMakeResult(materialId: String, success: Boolean) {
        // Success maps to status 1 and failure to status 2 in reportMakeMaterialLog.
        val i = if (success) 1 else 2
        enqueue(
            repository.reportMakeMaterialLog(materialId, i),
            MakeLogCallback
        )
    }

    fun reportMakeDetail(materialId: String, spendTime: Int) {
        enqueue(
            repository.reportMaterialMakeDetail(materialId, spendTime),
            MakeDetailLogCallback(this)
        )
    }

    fun reportExportSuccess(startTime: Long, materialId: String?) {
        materialId?.let {
            // Whole seconds since startTime, which must come from SystemClock.elapsedRealtime for
            // the difference to hold. For example, 125400 ms elapsed gives 125.
            val elapsedRealtime = (SystemClock.elapsedRealtime() - startTime) / 1000
            val arrayMap = HashMap<String, String>()
            arrayMap.put("material_id", it)
            arrayMap.put("device_model", Build.MODEL)
            arrayMap.put("spend_time", elapsedRealtime.toString())
            AnalyticsReporter.getInstance().onEventWithParams("MaterialLocalVideoExportSpendTime", "content", arrayMap)
            reportMakeResult(it, true)
            reportMakeDetail(it, elapsedRealtime.toInt())
            AnalyticsReporter.getInstance().onEvent("MaterialLocalVideoSaveSuccess", it)
            onSaveFinished()
            onSaveStarted()
        }
    }

    fun reportExportFailure(materialId: String?) {
        // A null id skips both the failure log and the analytics event.
        materialId?.let {
            reportMakeResult(materialId, false)
            AnalyticsReporter.getInstance().onEvent("MaterialLocalVideoSaveFailed", materialId)
        }
    }

    fun trackDownloadClick() {
        AnalyticsReporter.getInstance().onEvent("MaterialLocalVideoDownloadClick", "")
    }

    fun trackSubmit() {
        AnalyticsReporter.getInstance().onEvent("MaterialLocalVideoSubmitClick", "")
    }

    fun trackCameraSubmit() {
        AnalyticsReporter.getInstance().onEvent("MaterialLocalVideoCameraSubmitClick", "")
    }

    /** The package load (download and unzip) succeeded. */
    fun reportSuccess() {
        VELog.logInfo(tag, "Resource load success")
    }

    /** The package load failed: 1 unzip, 2 download. */
    fun reportError(code: Int) {
        VELog.logWarning(tag, "Resource load failed: $code")
    }

    companion object {

        /**
         * Lets MakeDetailLogCallback read the private tag that VELog calls here also use.
         */
        fun getTag(viewModel: MaterialLocalEditViewModel): String = viewModel.tag
    }

    private val tag = "MaterialLocalVideoEdit"

}
