/*
 * Fills MainActivity's extTab from the launch intent's "ext_target_tab" extra when inject runs,
 * leaving it null if that extra is absent, after fetching ARouter's serialization service.
 */
package com.ai.fly.biz.main

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MainActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java);
        val substitute = target as MainActivity
        substitute.extTab = substitute.intent.getStringExtra("ext_target_tab")
    }
}
