/*
 * Exposes sysMsgAction to JavaScript through @JavascriptInterface. Its switch has only a default
 * branch, so each call returns without effect.
 */
package com.hr.ufood.manager;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class JavascriptToAndroid
{

    private Activity activity;

    public JavascriptToAndroid(Activity activity)
    {
        this.activity = activity;
    }

    @JavascriptInterface
    public void sysMsgAction(int nType, String tag)
    {
        switch (nType)
        {
            default:
                break;
        }
    }

}
