/* Stand-in for the WeChat Open SDK (com.tencent.mm.sdk): an app payment request. body and totalFee stand for the merchant's unified order, which has no service here. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
    public String body;
    /** 金额（分） */
    public int totalFee;
}
