package com.obsalia.channel;

import com.obsalia.channel.action.UpdateAction;
import com.spinytech.macore.g;

public class UpdateProcess extends g {

    @Override
    protected void a() {
        a("action_update", new UpdateAction());
    }
}
