package app.oss

import com.bi.basesdk.oss.OssTokenBean
import io.reactivex.functions.Consumer
import log.util.KLog

class TokenSuccessConsumer(private val uploader: OssFileUploader): Consumer<OssTokenBean>{
    override fun accept(bean: OssTokenBean) {
        // Must be set before uploading, because UploadOnSubscribe reads the bucket from
        // mTokenBean.
        uploader.mTokenBean = bean
        // the token bean carries credentials, so it is not written to the log
        KLog.info("OssFileUploader", "fetchOssToken Success!")
        val packageUploadData = uploader.packageUploadData(bean)
        uploader.uploadFile(bean, packageUploadData.infos)
    }
}
