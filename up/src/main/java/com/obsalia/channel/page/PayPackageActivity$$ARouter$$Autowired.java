/*
 * Fills the lesson_id field of a PayPackageActivity from its launching intent when ARouter calls
 * inject with that activity as the target.
 */
package com.obsalia.channel.page;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PayPackageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if target is any other type.
    PayPackageActivity substitute = (PayPackageActivity)target;
    substitute.lessonId = substitute.getIntent().getStringExtra("lesson_id");
  }
}
