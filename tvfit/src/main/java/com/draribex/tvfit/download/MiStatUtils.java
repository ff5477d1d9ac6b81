/*
 * Forwards page-tracking, initialization and upload-policy calls to the MiStat SDK, but only on
 * builds whose channel, read through AppUtils, matches the main_process string resource.
 */
package com.draribex.tvfit.download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.draribex.tvfit.R;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

/**
 * Every method does nothing unless isMainChannel returns true.
 */
public class MiStatUtils {
    public static void recordPageStart(Activity activity, String pageName){
    	if (isMainChannel(activity)){
    		MiStatInterface.recordPageStart(activity, pageName);
    	}
    }
    
    public static void recordPageEnd(Context ctx){
    	if (isMainChannel(ctx)){
	        MiStatInterface.recordPageEnd();
    	}
    }
    
    public static void initialize(Context ctx){
    	if (isMainChannel(ctx)){
    		MiStatInterface.initialize(ctx, "YOUR_APP_ID", "YOUR_APP_KEY", AppUtils.getChannel(ctx));
    	}
    }
    
    public static void setUploadPolicy(Context ctx){
    	if (isMainChannel(ctx)){
    		MiStatInterface.setUploadPolicy(3, 0L);
    	}
    }
    
    public static boolean isMainChannel(Context ctx) {
    	String channel = AppUtils.getChannel(ctx);
    	// Only the channel is trimmed and lowercased, so the resource value must already be
    	// lowercase with no spaces; a channel of " Main " matches a resource of "main". A null or
    	// empty channel returns false.
    	return !TextUtils.isEmpty(channel) && channel.trim().toLowerCase().equals(ctx.getString(R.string.main_process));
    }
}
