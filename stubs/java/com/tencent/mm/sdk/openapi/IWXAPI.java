/* Stand-in for the WeChat Open SDK (com.tencent.mm.sdk): the app's link to the WeChat client. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Sends the request; the answer comes back as an Intent (see WXAPIFactory) for handleIntent. */
    boolean sendReq(BaseReq req);

    /** Reads the client's answer from intent and passes it to handler; false when intent holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
