/* Stand-in for the WeChat Open SDK (com.tencent.mm.sdk): no WeChat client here, so a payment request is answered "cancelled by the user" (errCode -2) unless a test sets another result; the answer is broadcast to the app (action ACTION_RESP, app package) on the main thread, where the real client would open the app's pay entry activity. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    public static final String ACTION_RESP = "com.tencent.mm.sdk.ACTION_RESP";

    private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERRSTR = "_wxapi_baseresp_errstr";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String EXTRA_PREPAYID = "_wxapi_payresp_prepayid";
    private static final String EXTRA_EXTDATA = "_wxapi_payresp_extdata";

    private static volatile int testPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;

    /** For tests only: the errCode every later payment answers (0 paid, -1 error, -2 cancelled). */
    public static void setTestPayResult(int errCode) {
        testPayResult = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context.getApplicationContext());
    }

    private static class Api implements IWXAPI {

        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq))
                return false;
            PayReq pay = (PayReq) req;
            int errCode = testPayResult;
            final Intent answer = new Intent(ACTION_RESP).setPackage(context.getPackageName());
            answer.putExtra(EXTRA_ERRCODE, errCode);
            answer.putExtra(EXTRA_ERRSTR, errCode == BaseResp.ErrCode.ERR_OK ? "" : errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "用户取消" : "支付失败");
            answer.putExtra(EXTRA_TRANSACTION, pay.transaction);
            answer.putExtra(EXTRA_PREPAYID, pay.prepayId);
            answer.putExtra(EXTRA_EXTDATA, pay.extData);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.sendBroadcast(answer);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERRCODE))
                return false;
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERRSTR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAYID);
            resp.extData = intent.getStringExtra(EXTRA_EXTDATA);
            handler.onResp(resp);
            return true;
        }
    }
}
