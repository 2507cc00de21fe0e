/*
 * Builds quality reports and sends them through HiidoSDK, with errors under "biugoerror" and
 * events under "biugoevent". Every report starts from newStatisContent, which merges a shared set
 * of app and device fields built once, and then the caller's own fields are added. The
 * material-error path relies on shared state: callers fill the material fields and logs and set
 * both flags, then reportMaterialError sends a report only when both flags are true. After
 * sending, it calls clear, which resets the material fields and removes message code
 * Hiicat_MATERIAL_ERROR_POST from a background handler that is created on first use.
 */
package com.bi.utils

import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import app.common.ReportHandler
import app.config2.AppVersion
import app.config2.RegionHelper
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisContent
import com.yy.mobile.config.BasicConfig
import log.util.KLog
import java.util.LinkedList

/**
* 质量上报
*/
object HiicatReporter {

    /**
     * Collected lines that reportMaterialError sends as error_info, joined with "\r\n".
     */
    var logs: LinkedList<String> = LinkedList()


    /**
     * reportMaterialError sends nothing unless both this flag and materialListening are true.
     */
    var postErrorPending = false
    var materialListening = false

    /**
     * These material fields are copied into the material error report, and clear sets them back to
     * null.
     */
    var materialId: String? = null
    var materialName: String? = null
    var materialUrl: String? = null
    /**
     * Defaults to UNKNOWN, value 99, and clear restores that default.
     */
    var materialType: Hiicat_Material_Type = Hiicat_Material_Type.UNKNOWN
    private var hiicatThread: HandlerThread? = null
    private var mHandler: Handler? = null



    //常用的参数只保留一份
    private var normalParam: StatisContent? = null

    /**
     * Each call returns a new StatisContent, but the common fields are captured only on the first
     * call, so later changes to locale or server country never reach reports.
     */
    private fun newStatisContent(): StatisContent {
        val c = StatisContent()
        if (normalParam == null) {
            normalParam = StatisContent()
            normalParam!!.put("appver", AppVersion.getVersionName())
            // Gives the model and OS release, for example a phone model followed by "(13)".
            normalParam!!.put("mbos", Build.MODEL + "(" + Build.VERSION.RELEASE + ")");
            normalParam!!.put("mbl", BasicConfig.getInstance().appContext.resources.configuration.locale.language)
            normalParam!!.put("mblcountry", RegionHelper.getServerCountry());
            normalParam!!.put("sys", "2")
        }
        // Merges the cached common fields into the new content rather than handing out the shared
        // instance itself.
        c.putContent(normalParam, true)
        return c

    }

    // 消息处理线程在首次使用时创建
    internal fun getHandler(): Handler {
        // The thread is started before its looper is read, because HandlerThread only provides a
        // looper once it is running.
        if (mHandler == null) {
            if (hiicatThread == null) {
                hiicatThread = HandlerThread(TAG)
                hiicatThread!!.start()
            }
            if (hiicatThread != null) {
                mHandler = ReportHandler(this, hiicatThread!!.looper)
            }
        }
        // Calling this creates the handler if it does not exist yet, so later calls reuse the same
        // handler and thread.
        return mHandler as Handler
    }

    fun reportHardTranscodeFail(type: Int, msg: String) {
        // Only type 0 is reported; any other type is dropped, and the report carries empty
        // material fields.
        if (type == 0) {
            reportError(Hiicat_ErrorType.HARD_TRANSCODE_FAIL, msg, "", "", "")
        }
    }


    fun reportError(type: Hiicat_ErrorType, info: String, m_id: String, m_name: String, m_url: String) {
        val c = newStatisContent()
        c.put("error_type", type.value);
        c.put("error_info", info);
        c.put("material_id", m_id);
        c.put("material_name", m_name);
        c.put("material_url", m_url);
        // A non-empty m_id marks the material as TEMPLATE, value 0; an empty m_id leaves
        // material_type as an empty string.
        if (m_id.isNotEmpty()) {
            c.put("material_type", Hiicat_Material_Type.TEMPLATE.value);
        } else {
            c.put("material_type", "")
        }
        HiidoSDK.instance().reportStatisticContent("biugoerror", c)
        KLog.info(TAG, "report error success")

    }

    fun reportEvent(type: Hiicat_EventType, moreParams: Map<String, String>) {
        val c = newStatisContent()
        c.put("eventstr", type.value);
        // Caller keys are added after the common fields and eventstr.
        for ((key, value) in moreParams) {
            c.put(key, value);
        }
        HiidoSDK.instance().reportStatisticContent("biugoevent", c)
        KLog.info(TAG, "report event success")
    }

    internal fun reportMaterialError() {
        // Both flags must be set, and this method does not change postErrorPending.
        if (materialListening && postErrorPending) {
            val c = newStatisContent()
            c.put("error_type", Hiicat_ErrorType.SDK.value);
            c.put("material_id", materialId);
            c.put("material_name", materialName);
            c.put("material_url", materialUrl);
            c.put("material_type", materialType.value);
            // Only the first 50 lines are used: with 60 lines, 50 are joined and Kotlin's default
            // "..." marks the cut.
            c.put("error_info", logs.joinToString(separator = "\r\n", limit = 50));
            HiidoSDK.instance().reportStatisticContent("biugoerror", c)
            KLog.info(TAG, "report material error success")

            // Clearing turns materialListening off, so a repeat call sends nothing until the
            // caller sets the flag again.
            clear()

        }
    }

    fun clear() {

        // Neither logs nor postErrorPending is reset here.
        materialListening = false;
        materialType = Hiicat_Material_Type.UNKNOWN;
        materialId = null;
        materialName = null;
        materialUrl = null;
        // This goes through getHandler(), which creates the handler thread on first use.
        getHandler().removeMessages(Hiicat_MATERIAL_ERROR_POST)
    }


    private const val TAG: String = "HiicatReporter"

    /**
     * The message code that clear removes from the handler queue.
     */
    private const val Hiicat_MATERIAL_ERROR_POST: Int = 99

    /**
     * The integer value is what gets sent as material_type.
     */
    enum class Hiicat_Material_Type(val value: Int) {
        TEMPLATE(0),
        EXPRESSION(1),
        EDIT_EFFECT(2),
        UNKNOWN(99)
    }

    enum class Hiicat_PerformanceType(val value: String) {
        EXPORT_MAIN_TAB_ABTEST("exportMainTabABTest"),
        EXPORT_RECORD_VIDEO("exportRecordVideo"),
        EXPORT_TEMPLATE("exportTemplate"),
        UNKNOWN("unknown")
    }

    enum class Hiicat_EventType(val value: String) {
        EXPORT_RECORD_VIDEO_BEGAN("export record video began"),
        EXPORT_RECORD_VIDEO_SUCCESS("export record video success"),
        EXPORT_RECORD_VIDEO_FAIL("export record video fail"),
        EXPORT_TEMPLATE_BEGAN("export template began"),
        EXPORT_TEMPLATE_SUCCESS("export template success"),
        EXPORT_TEMPLATE_SUCCESS_TO_NEXT_VIEW("export template success to nextView"),
        EXPORT_TEMPLATE_CANCEL("export template cancel"),
        EXPORT_TEMPLATE_FAIL("export template fail"),
        EXPORT_TEMPLATE_OUT_OF_TIME("export template out of time"),
        TEMPLATE_CHANGED_TEXT("template changed text"),
        GLVERSION("glVersion"),
        RECORD_FPS("recordFPS"),
        UNKNOWN("unknown")
    }

    /**
     * The string value is what gets sent as error_type.
     */
    enum class Hiicat_ErrorType(val value: String) {
        EXPORT_RECORD_VIDEO_ERROR("export record video error"),
        EXPORT_TEMPLATE_ERROR("export template error"),
        EXPORT_TEMPLATE_FILE_NOT_FOUND_ERROR("export template file not found error"),
        EXPORT_TEMPLATE_END_ERROR("export template end error"),
        IMAGE_TO_VIDEO_ERROR("image2video error"),
        FOLDER_NOT_EXISTS("check_folder_exists"),
        SDK("sdk error"),
        MPEG4Extractor("MPEG4Extractor_oversize"),
        HARD_TRANSCODE_FAIL("HARD_TRANSCODE_FAIL"),
        TEMPLATE_VIDEO_PLAY_FAIL("template video play fail"),
        LOAD_TEMPLATE_ERROR("load_temple_error"),
        LOAD_TEMPLATE_FAIL("load_temple_fail"),
        LOAD_TEMPLATE_RETRY_WITH_SUBMIT("load_temple_retry_with_submit"),
        EXPORT_TEMPLATE_NO_BGVIDEO_ERROR_INFO("bg_video_no_find_error"),
        TEMPLATE_CHOOSE_IMAGE_FAIL("choose_image_fail"),
        VIDEO_NOT_SUPPORT("video_not_support"),
        UNKNOWN("unknown")
    }
}
