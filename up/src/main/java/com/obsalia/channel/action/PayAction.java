package com.obsalia.channel.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obsalia.channel.page.PayPackageActivity;
import com.spinytech.macore.d;
import com.spinytech.macore.e;

import java.util.HashMap;

public class PayAction extends d {

    @Override
    public boolean a(Context context, HashMap<String, String> hashMap) {
        return false;
    }

    @Override
    public e b(Context context, HashMap<String, String> hashMap) {
        Intent intent = new Intent(context, PayPackageActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("FROM_PAGE", hashMap.get("FROM_PAGE"));
        context.startActivity(intent);
        return com.spinytech.macore.b.a_2.a();
    }
}
