/* Stand-in for the WeChat Open SDK (com.tencent.mm.sdk): the answer to a PayReq. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String prepayId;
    public String extData;
}
