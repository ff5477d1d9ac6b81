package com.obsalia.channel;

import com.obsalia.channel.action.PayAction;
import com.obsalia.channel.action.PersonalCenterAction;
import com.obsalia.channel.action.SplashAction;
import com.obsalia.channel.action.StatAction;
import com.obsalia.channel.action.UpgradePayAction;
import com.obsalia.channel.action.VipMealAction;
import com.obsalia.channel.action.WxLoginAction;
import com.spinytech.macore.g;

public class ActionProcess extends g {

    @Override
    protected void a() {
        a("action_splash", new SplashAction());
        a("action_login", new WxLoginAction());
        a("action_personal_center", new PersonalCenterAction());
        a("action_sign_up", new WxLoginAction());
        a("action_stat", new StatAction());

        a("action_pay", new PayAction());
        a("action_upgrade_pay", new UpgradePayAction());

        a("action_vip_meal", new VipMealAction());
    }
}
