/*
 * Shows one text block on the info layout, filled by formatting the info_text string resource with
 * six values: version name, version code, channel, device id, user id and the server address built
 * from scheme, "://" and host. The values are read once, in onCreate, and the text is not
 * refreshed while the page stays open.
 */
package com.seldetec.up.page;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.async.ChannelUtils;
import com.seldetec.common.async.DeviceUtils;
import com.seldetec.common.async.FileUtil;
import com.seldetec.common.user.UserInfo;
import com.seldetec.up.R;

/**
 * The hidden information page (MENU six times on the details): version, channel, device, user and
 * server, for support.
 */
public class InfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        ((TextView) findViewById(R.id.info_text)).setText(getString(R.string.info_text,
                FileUtil.getVersionName(this), FileUtil.getVersionCode(this), ChannelUtils.getChannel(this),
                DeviceUtils.getDeviceId(this), UserInfo.getUid(this), ApiClient.getScheme() + "://" + ApiClient.getHost()));
    }
}
