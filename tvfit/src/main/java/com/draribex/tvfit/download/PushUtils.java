package com.draribex.tvfit.download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.draribex.tvfit.R;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

/**
 * Every method does nothing unless isMainProcess returns true.
 */
public class PushUtils {
    public static void setAlias(Activity activity, String alias){
    	if (isMainProcess(activity)){
    		MiStatInterface.recordPageStart(activity, alias);
    	}
    }
    
    public static void unregisterPush(Context ctx){
    	if (isMainProcess(ctx)){
	        MiStatInterface.recordPageEnd();
    	}
    }
    
    public static void startPush(Context ctx){
    	if (isMainProcess(ctx)){
    		MiStatInterface.initialize(ctx, "YOUR_APP_ID", "YOUR_APP_KEY", AppUtils.getChannel(ctx));
    	}
    }
    
    public static void setPushLogs(Context ctx){
    	if (isMainProcess(ctx)){
    		MiStatInterface.setUploadPolicy(3, 0L);
    	}
    }
    
    /**
     * An empty or null channel gives false. The resource string is compared as stored, so it must
     * be lower-case to ever match the lower-cased channel.
     */
    public static boolean isMainProcess(Context ctx) {
    	String channel = AppUtils.getChannel(ctx);
    	return !TextUtils.isEmpty(channel) && channel.trim().toLowerCase().equals(ctx.getString(R.string.main_process));
    }
}
