/*
 * Copies the "lesson_id" and "from_page" extras of the launching intent into
 * PayFromSplashActivity's public fields when ARouter injects the target.
 */
package com.obsalia.channel.page;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PayFromSplashActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast requires the target to be a PayFromSplashActivity.
    PayFromSplashActivity substitute = (PayFromSplashActivity)target;
    substitute.lessonId = substitute.getIntent().getStringExtra("lesson_id");
    substitute.fromPage = substitute.getIntent().getStringExtra("from_page");
  }
}
