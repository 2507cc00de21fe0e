/*
 * Stores one serialized ConfigResponse per bssCode in a file under the app cache directory and
 * reads it back. Reads and writes both run on CoroutinesTask. So getConfigs answers through its
 * callbacks later, and updateConfigs returns before the file is written. A missing or unreadable
 * file ends in onError rather than an exception to the caller.
 */
package config.source

import app.taskexecutor.CoroutinesTask
import app.util3.AppContext
import app.util3.CacheDirProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import log.util.KLog
import tv.athena.config.manager.data.ConfigResponse

class ConfigCacheSource : IDataSource {

    /**
     * Creates the config subdirectory on demand; bssCode "abc" maps to config/config_abc.dat
     * inside the cache directory.
     */
    private fun getCacheFile(bssCode: String): File {
        val cacheDir = File(CacheDirProvider.getCacheDir(AppContext.getContext()!!), "config")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return File(cacheDir, String.format(cacheFileNameFormat, bssCode))
    }

    /**
     * Returns null when opening or reading fails with an IOException, which includes a missing
     * file.
     */
    private fun readCache(bssCode: String): ConfigResponse? {
        var fis: FileInputStream? = null
        try {
            val cacheFile = getCacheFile(bssCode)
            fis = FileInputStream(cacheFile)
            val ins = ObjectInputStream(fis)
            return ins.readObject() as ConfigResponse
        } catch (e: IOException) {
            KLog.debug("config", "readCache error $e")
        } finally {
            fis?.close()
        }
        return null
    }

    /**
     * Overwrites any earlier cache for the same bssCode; only FileNotFoundException is caught, so
     * other IO errors propagate out of this method.
     */
    private fun saveCache(response: ConfigResponse) {
        val cacheFile = getCacheFile(response.bssCode)
        var fos: FileOutputStream? = null
        var os: ObjectOutputStream? = null
        try {
            fos = FileOutputStream(cacheFile)
            os = ObjectOutputStream(fos)
            os.writeObject(response)
        } catch (e: FileNotFoundException) {
            KLog.debug("config", "saveCache error $e")
        } finally {
            fos?.close()
            os?.close()
        }
    }

    override fun getConfigs(
        request: RequestParams,
        onResponse: (ConfigResponse) -> Unit,
        onError: ((Throwable?) -> Unit)?
    ) {
        try {
            CoroutinesTask { readCache(request.bssCode) }
                .onResponse {
                    // A null read means no usable cache and is reported through onError, never
                    // onResponse.
                    if (it == null) {
                        onError?.invoke(Exception("cache is null"))
                    } else {
                        onResponse(it)
                    }
                }
                .onError {
                    onError?.invoke(it)
                }.run()
        } catch (exception: Exception) {
            onError?.invoke(exception)
        }
    }

    override fun updateConfigs(response: ConfigResponse) {
        CoroutinesTask { saveCache(response) }
                .onError {
                    KLog.errorWithCause(tag, "", it)
                }
                .run()
    }

    companion object {
        private val cacheFileNameFormat = "config_%s.dat"
        val tag: String = "ConfigCacheSource"
    }
}
