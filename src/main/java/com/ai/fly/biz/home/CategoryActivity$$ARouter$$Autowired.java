/*
 * Fills a CategoryActivity's fields from its launch Intent. inject looks up the
 * SerializationService through ARouter and casts the target to CategoryActivity. It then copies
 * the "name" and "type" string extras into categoryName and categoryType, which stay null where an
 * extra is absent.
 */
package com.ai.fly.biz.home;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

//CategoryActivity$$ARouter$$Autowired.java

public class CategoryActivity$$ARouter$$Autowired implements ISyringe {

    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);

        CategoryActivity substitute = (CategoryActivity) target;
        substitute.categoryName = substitute.getIntent().getStringExtra("name");

        substitute.categoryType = substitute.getIntent().getStringExtra("type");
    }
}
