/*
 * Shows the about-us screen. requestData shows the loading state and asks AboutUs for entry "1",
 * with this activity receiving the reply. onComplete then fills the content view from the reply's
 * "content" HTML and the version view from the installed package's versionName. Both views are
 * filled only when the parsed reply map is non-empty, and the base onComplete runs afterwards
 * either way.
 */
package com.zero.hcd.ui.aboutus;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.MapUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.http.AboutUs;
import com.zero.hcd.ui.BaseAty;
import com.zero.hcd.ui.R;

import java.util.Map;

/**
 * 关于我们
 */
public class AboutsUsAty extends BaseAty {
    @ViewInject(R.id.aty_aboutus_tvVersionName)
    private TextView tvVersionName;
	@ViewInject(R.id.aty_aboutus_tvContext)
	private TextView tvContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("关于我们");

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_aboutsus;
	}

	@Override
	protected void initialized() {

	}

	@Override
	protected void requestData() {
        showProgressContent();
		AboutUs aboutUs = new AboutUs();
		aboutUs.findAboutUs("1", this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {

		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);

		if (!MapUtils.isEmpty(map)) {
			tvContext.setText(Html.fromHtml(map.get("content")));
            // Prefixes "v", so a versionName of 2.1 shows as v2.1; if the lookup fails, only "v"
            // shows.
            tvVersionName.setText("v" + getLocalVersionName(this));
		}
        super.onComplete(requestUrl,jsonStr);
	}

    /**
     * 获取当前程序的版本号
     */
    public String getLocalVersionName(Context ctx) {
        String localVersion = "";
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }
}
