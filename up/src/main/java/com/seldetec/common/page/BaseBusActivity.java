package com.seldetec.common.page;

import com.seldetec.common.widget.Bus;

/**
 * A BaseActivity that receives the bus events (@Subscribe methods) once initActivity has run.
 */
public class BaseBusActivity extends BaseActivity {
    private boolean registered;

    protected void initActivity() {
        if (!registered) {
            Bus.getOttoBus().register(this);
            registered = true;
        }
    }

    @Override
    protected void onDestroy() {
        if (registered) {
            Bus.getOttoBus().unregister(this);
            registered = false;
        }
        super.onDestroy();
    }
}
