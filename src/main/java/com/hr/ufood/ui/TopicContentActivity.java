/*
 * Topic detail screen that sets its title and, after the base setup has run, binds a
 * TopicContentAdapter to the ListView.
 */
package com.hr.ufood.ui;

import android.widget.ListView;

import com.hr.ufood.Vo.CollectionFoodVo;
import com.hr.ufood.adapter.TopicContentAdapter;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class TopicContentActivity extends HRTitleActivity
{

    private TopicContentAdapter adapter;
	/**
	 * Starts empty, and the adapter is built over this same list object; requestData loads nothing
	 * into it.
	 */
	private List<CollectionFoodVo> list=new ArrayList<CollectionFoodVo>();

	@ViewInject(R.id.lvTopicTalk)
	private ListView lvTopicTalk;

	@Override
	protected void initTitle() {
		setBtnBack();
		setTitleContent("话题详情");

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_topiccontent;
	}

	@Override
	protected void initialized() {
        baseInit();
        setData();
	}

	@Override
	protected void requestData() {

	}

    private void setData()
    {
        // The base context is passed to the adapter, not the activity itself.
        adapter=new TopicContentAdapter(getBaseContext(), list);
        lvTopicTalk.setAdapter(adapter);
    }
}
