package com.seldetec.up.provider;

import com.obsalia.channel.ActionProcess;

/**
 * The app's provider "provider_main" of the local router: the actions of the channel module
 * (login, pay, upgrade pay, personal centre, splash, stat, VIP meal).
 */
public class MainProvider extends ActionProcess {
}
