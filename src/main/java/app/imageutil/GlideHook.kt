/*
 * Replaces Glide's static pool of SingleRequest objects with a wrapper by reflection, so that each
 * request taken from the pool gets a debug-type state verifier. A change to the config key reaches
 * updateSwitch through GlideLogSwitchListener, and the injection runs whenever the flag reads
 * true. The wrapper calls replaceStateVerifier on each acquire. That method only skips requests
 * already holding the debug verifier after createStateVerifier has loaded and recorded that class.
 * If the class cannot be loaded, a plain StateVerifier is used instead.
 */
package app.imageutil

import androidx.core.util.Pools
import com.bumptech.glide.request.SingleRequest
import com.bumptech.glide.util.pool.StateVerifier
import log.util.KLog
import tv.athena.config.manager.AppConfig
import java.lang.reflect.Field
import java.lang.reflect.Modifier

object GlideHook {
    /**
     * Last value read from config, also passed as the default when the key is read again.
     */
    private var enabled: Boolean = false
    /**
     * Stays null until createStateVerifier has loaded the debug class, so the first
     * replaceStateVerifier call always replaces.
     */
    private var debugVerifierClass: Class<StateVerifier>? = null

    init {
        // The listener is registered only when this object is first accessed.
        AppConfig.registerKeyChanged("enable_fuck_glide_log", GlideLogSwitchListener())
    }

    /**
     * 更新开关
     */
    fun updateSwitch() {
        val updateEnable = AppConfig.getBoolean("enable_fuck_glide_log", enabled)
        if(updateEnable) {
            injectRequestPool()
        }
        // A false value is only recorded here; an already injected pool stays in place.
        enabled = updateEnable
    }

    /**
     * 这里是直接修改了Glide的内部对象
     */
    fun injectRequestPool() {
        try {
            val classPool = SingleRequest::class.java.getDeclaredField("POOL")
            classPool.isAccessible = true
            val oldPool = classPool.get(null) as Pools.Pool<SingleRequest<*>>
            val proxyPool = SingleRequestPoolWrapper(oldPool)
            val fieldAccessFlag = Field::class.java.getDeclaredField("accessFlags")
            fieldAccessFlag.isAccessible = true
            fieldAccessFlag.setInt(classPool, classPool.modifiers and Modifier.FINAL.inv())
            classPool.set(null, proxyPool)
            fieldAccessFlag.setInt(classPool, classPool.modifiers or Modifier.FINAL)
            KLog.info("Glide", "inject Fuck Glide RequestPool Success !")
        } catch (t: Throwable) {
            KLog.warn("Glide", "Inject Glide RequestPool Failed")
        }
    }

    fun replaceStateVerifier(request: SingleRequest<*>?): SingleRequest<*>? {
        try {
            if(debugVerifierClass != null) {
                // A null request throws here and is caught below, so null is returned unchanged.
                val nonNull = request ?: throw NullPointerException()
                // 如果是Debug类型，就直接返回
                if(SingleRequest::class.java.getDeclaredField("stateVerifier").apply { isAccessible = true }.get(nonNull).javaClass == debugVerifierClass) {
                    return request
                }
            }
            val classState = SingleRequest::class.java.getDeclaredField("stateVerifier")
            classState.isAccessible = true
            classState.set(request, createStateVerifier())
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return request
    }

    /**
     * 创建一个DebugStateVerifier
     */
    fun createStateVerifier(): StateVerifier {
        try {
            val loader = StateVerifier::class.java.classLoader ?: throw NullPointerException()
            // Loads the nested debug verifier by name through the same class loader as
            // StateVerifier.
            val verifierClass = loader.loadClass("com.bumptech.glide.util.pool.StateVerifier\$DebugStateVerifier") as Class<StateVerifier>
            debugVerifierClass = verifierClass
            val constructor = verifierClass.getDeclaredConstructor()
            constructor.isAccessible = true
            return constructor.newInstance()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // Fallback when the debug class or its constructor cannot be reached.
        return StateVerifier.newInstance()
    }
}
