/*
 * Binds each action key this provider answers to one action instance. Two pay keys lead to
 * different flows: one opens a package list, the other fetches a product first.
 */
package com.obsalia.channel;

import com.obsalia.channel.action.PayAction;
import com.obsalia.channel.action.PersonalCenterAction;
import com.obsalia.channel.action.SplashAction;
import com.obsalia.channel.action.StatAction;
import com.obsalia.channel.action.UpgradePayAction;
import com.obsalia.channel.action.VipMealAction;
import com.obsalia.channel.action.WxLoginAction;
import com.spinytech.macore.MaProvider;

public class ActionProcess extends MaProvider {

    @Override
    protected void registerActions() {
        registerAction("action_splash", new SplashAction());
        registerAction("action_login", new WxLoginAction());
        registerAction("action_personal_center", new PersonalCenterAction());
        // Sign-up reuses the login action class under its own instance, so both keys open the same
        // login screen.
        registerAction("action_sign_up", new WxLoginAction());
        registerAction("action_stat", new StatAction());

        registerAction("action_pay", new PayAction());
        registerAction("action_upgrade_pay", new UpgradePayAction());

        registerAction("action_vip_meal", new VipMealAction());
    }
}
