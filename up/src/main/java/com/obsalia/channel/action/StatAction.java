package com.obsalia.channel.action;

import android.content.Context;

import com.spinytech.macore.d;
import com.spinytech.macore.e;

import java.util.HashMap;

public class StatAction extends d {

    @Override
    public boolean a(Context context, HashMap<String, String> hashMap) {
        return false;
    }

    @Override
    public e b(Context context, HashMap<String, String> hashMap) {
        return a(context, hashMap, null);
    }

    @Override
    public e a(Context context, HashMap<String, String> hashMap, Object o) {
        return super.a(context, hashMap, o);
    }
}
