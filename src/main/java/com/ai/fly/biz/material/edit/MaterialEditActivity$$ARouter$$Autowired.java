package com.ai.fly.biz.material.edit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

//MaterialEditActivity$$ARouter$$Autowired.java

public class MaterialEditActivity$$ARouter$$Autowired implements ISyringe {

    public SerializationService serializationService;

    /**
     * Copies the route's "bi_id" string extra into the target, which must be a
     * MaterialEditActivity; the field stays null when the extra is absent.
     */
    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);

        MaterialEditActivity substitute = (MaterialEditActivity) target;
        substitute.materialId = substitute.getIntent().getStringExtra("bi_id");
    }
}
