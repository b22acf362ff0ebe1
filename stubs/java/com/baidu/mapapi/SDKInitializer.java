/* Stand-in for the Baidu map SDK initialiser (com.baidu.mapapi): there is no native engine to load. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
