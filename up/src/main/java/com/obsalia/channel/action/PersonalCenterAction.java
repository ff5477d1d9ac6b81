package com.obsalia.channel.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obsalia.channel.page.MyActivity;
import com.spinytech.macore.d;
import com.spinytech.macore.e;

import java.util.HashMap;

/** Opens the personal centre. */
public class PersonalCenterAction extends d {

    @Override
    public boolean a(Context context, HashMap<String, String> hashMap) {
        return false;
    }

    @Override
    public e b(Context context, HashMap<String, String> hashMap) {
        Intent intent = new Intent(context, MyActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return com.spinytech.macore.b.a_2.a();
    }
}
