/*
 * Shows the personal circle screen: a title with a back button and a "新建" right label, two rows
 * that open ShareContentActivity and TopicContentActivity, and a list view that can be bound to
 * CircleShareContentAdapter. No data is requested, and the list of CollectionFoodVo items starts
 * empty.
 */
package com.hr.ufood.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hr.ufood.Vo.CollectionFoodVo;
import com.hr.ufood.adapter.CircleShareContentAdapter;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class MyCircleActivity extends HRTitleActivity {


    @ViewInject(R.id.lvShareContent)
    private ListView lvShareContent;
    @ViewInject(R.id.rlItem)
    private RelativeLayout rlItem;
    @ViewInject(R.id.rlItem2)
    private RelativeLayout rlItem2;

    /**
     * Backing list handed to the adapter in setData; it starts empty.
     */
    private  List<CollectionFoodVo> list = new ArrayList<>();
    private CircleShareContentAdapter adapter;
    @Override
    protected void initTitle() {
        setBtnBack();
        setTitleContent("个人圈子");
        setTitleRight("新建");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mycircle;
    }

    @Override
    protected void initialized() {
        baseInit();
    }

    @Override
    protected void requestData() {

    }

    /**
     * Builds the adapter over the shared list and attaches it to lvShareContent.
     */
    private void setData() {
        adapter = new CircleShareContentAdapter(getBaseContext(),list);
        lvShareContent.setAdapter(adapter);
    }

    @OnClick({R.id.rlItem,R.id.rlItem2})
    private void onMyClick(View view){
        // Chooses the target screen by view id; both are started with no extras, and other ids do
        // nothing.
        switch (view.getId()) {
            case R.id.rlItem:
                startActivity(ShareContentActivity.class,null);
                break;
            case R.id.rlItem2:
                startActivity(TopicContentActivity.class,null);
                break;
        }
    }
}
