/*
 * Shows the platform topic screen with a title and back button; tapping the view with id test
 * opens TopicContentActivity, and requestData loads nothing.
 */
package com.hr.ufood.ui;

import android.view.View;

import com.hr.ufood.ui.base.HRTitleActivity;
import com.zero.hcd.ui.R;

public class AllTopActivity extends HRTitleActivity
{
	@Override
	protected void initTitle()
	{
		setBtnBack();
		setTitleContent("平台话题推广");
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.activity_alltopic;
	}

	@Override
	protected void initialized()
	{
		baseInit();
		findViewById(R.id.test).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(TopicContentActivity.class, null);
			}
		});
	}

	@Override
	protected void requestData()
	{

	}

}
