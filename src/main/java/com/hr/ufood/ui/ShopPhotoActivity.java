/*
 * Shows a swipeable gallery of shop photos passed in through the launching intent, with a
 * "current/total" counter. initialized reads the photo list and start index from the extras, and
 * finishes at once if the list is missing or empty. Otherwise showPhoto binds the adapter, jumps
 * to the start page and writes the first counter. onClick then installs the page listener that
 * rewrites the counter on each swipe. The counter text is kept in the index field, which both
 * paths share.
 */
package com.hr.ufood.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.hr.ufood.Vo.ShopPhotoVo;
import com.hr.ufood.adapter.ShopPhotoViewAdapter;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zero.hcd.ui.R;

import java.util.List;

public class ShopPhotoActivity extends HRTitleActivity
{
    @ViewInject(R.id.photo_view)
    private ViewPager photoView;// 图片展示
    @ViewInject(R.id.photo_num)
    private TextView  photoNum;
    @ViewInject(R.id.photo_no)
    private TextView  photoNo;
    @ViewInject(R.id.include1)
    private View      Title;

    private String    photoName;
    private int       photoindex;
    private String    index;
    private boolean   bShowTitle =false;

    private ShopPhotoViewAdapter photoViewAdapter;
    private List<ShopPhotoVo>    photoList;

    @Override
    protected int getLayoutResId()
    {
        // Each time the layout id is requested, this activity is also registered with the
        // application as its temporary activity.
        MyApplication.getInstance().setTmpActivity(this);
        return R.layout.photo;
    }

    @Override
    protected void initialized()
    {
        baseInit();
        try
        {
            // Any failure reading the extras, such as a missing bundle, is swallowed and leaves
            // photoList null, and the check below then turns that into finish().
            photoList=(List<ShopPhotoVo>) this.getIntent().getExtras().getSerializable("photoList");
        }
        catch (Exception e)
        {

        }
        if (photoList != null && !photoList.isEmpty())
        {
            // Bundle.getInt returns 0 when the key is absent, so the gallery then starts on the
            // first photo.
            photoindex=this.getIntent().getExtras().getInt("photoindex");
            showPhoto(photoList);
            onClick();
        } else
        {
            this.finish();
        }
    }

    @Override
    protected void requestData()
    {

    }

    @Override
    public void finish()
    {
        // Set before super.finish() so the value is already in place when the base class finishes.
        this.hasAnimiation_type=1;
        super.finish();
    }

    private void onClick()
    {
        photoView.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            public void onPageSelected(int position)
            {
                // ViewPager positions start at 0, so position 2 of 5 pages shows "3/5".
                index=(position + 1) + "/" + photoViewAdapter.getCount();
                setNum(index);
                if (bShowTitle)
                    setTileStatus();
            }

            public void onPageScrolled(int arg0, float arg1, int arg2)
            {

            }

            public void onPageScrollStateChanged(int arg0)
            {

            }
        });
    }

    private void setNum(String num)
    {
        photoNum.setText(num);
    }

    private void setTileStatus()
    {

    }

    private class viewPageItemClinkBack implements Interface.ViewPageItemClinkBack
    {
        @Override
        public void ItemClink(int position)
        {
            setTileStatus();
        }
    }

    protected void showPhoto(List<ShopPhotoVo> photoList)
    {
        photoViewAdapter=new ShopPhotoViewAdapter(ShopPhotoActivity.this, photoList, new viewPageItemClinkBack());
        photoView.setAdapter(photoViewAdapter);
        if (photoViewAdapter.getCount() == 0)
        {
            index="0/" + photoViewAdapter.getCount();

        } else
        {
            index="1/" + photoViewAdapter.getCount();
        }
        // For a nonzero start index the default counter is overwritten: photoindex 2 with 5 photos
        // gives "3/5", while index 0 keeps "1/5".
        if (photoindex!=0)
        {
            index=(photoindex + 1) + "/" + photoViewAdapter.getCount();
        }
        photoView.setVisibility(View.VISIBLE);
        photoView.setCurrentItem(photoindex);
        setNum(index);
    }

    @Override
    protected void initTitle()
    {
        setBtnBack();
        setTitleContent("图册");
    }

    @Override
    protected void titleBtnRight()
    {
        super.titleBtnRight();
    }
}
