/* Stand-in for the Alipay mobile payment SDK (com.alipay.sdk.app.PayTask): no Alipay service here, so every payment ends as cancelled by the user (resultStatus 6001) unless a test sets another result. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile String testResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the resultStatus every later pay() answers ("9000" paid, "8000" processing,
     * "4000" failed, "6001" cancelled).
     */
    public static void setTestResult(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /**
     * Blocking like the real SDK (call it off the main thread). Returns
     * resultStatus={..};memo={..};result={..}, result echoing the order info when paid.
     */
    public String pay(String orderInfo) {
        String status = testResultStatus;
        String memo;
        if ("9000".equals(status))
            memo = "支付成功";
        else if ("8000".equals(status))
            memo = "正在处理中";
        else if ("6001".equals(status))
            memo = "用户取消";
        else
            memo = "支付失败";
        return "resultStatus={" + status + "};memo={" + memo + "};result={"
                + ("9000".equals(status) ? orderInfo + "&success=\"true\"" : "") + "}";
    }
}
