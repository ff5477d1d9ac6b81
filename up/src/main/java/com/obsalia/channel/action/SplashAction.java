package com.obsalia.channel.action;

import android.content.Context;

import com.seldetec.common.splash.SplashLauncher;
import com.spinytech.macore.d;
import com.spinytech.macore.e;

import java.util.HashMap;

public class SplashAction extends d {

    @Override
    public boolean a(Context context, HashMap<String, String> hashMap) {
        return false;
    }

    @Override
    public e b(Context context, HashMap<String, String> hashMap) {
        SplashLauncher.start(context);
        return com.spinytech.macore.b.a_2.a();
    }
}
