/*
 * Shows a static page with a back button and the article title; nothing is loaded, so requestData
 * does nothing.
 */
package com.hr.ufood.ui;

import com.hr.ufood.ui.base.HRTitleActivity;
import com.zero.hcd.ui.R;

/**
 * 用户协议（注册页的协议链接）
 */
public class ArticleActivity extends HRTitleActivity {

	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent(getString(R.string.article_title));
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.article_activity;
	}

	@Override
	protected void initialized() {
		baseInit();
	}

	@Override
	protected void requestData() {
	}
}
