/*
 * Hosts the order screen as a four-page ViewPager with a tab label per page and a sliding
 * underline beneath the labels. initialized sizes the underline to a quarter of the screen width,
 * then creates the four fragments in tab order and attaches them through OrderPagerAdapter.
 * Tapping a label selects its page, and each page selection, by tap or by swipe, moves the
 * underline through setPageBar. setPageBar keeps the last target in fromX so the next animation
 * starts where the previous one ended.
 */
package com.hr.ufood.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.hr.ufood.adapter.OrderPagerAdapter;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.ui.fragment.BTDFragment;
import com.hr.ufood.ui.fragment.DFKFragment;
import com.hr.ufood.ui.fragment.WCFragment;
import com.hr.ufood.ui.fragment.YZFFragment;
import com.hr.ufood.widget.MyViewPager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends HRTitleActivity {

    @ViewInject(R.id.bar_page_line)
    private TextView tvBarLine;

    @ViewInject(R.id.order_dfk)
    private TextView tvDfk;

    @ViewInject(R.id.order_yzf)
    private TextView tvYzf;

    @ViewInject(R.id.order_wc)
    private TextView tvWc;

    @ViewInject(R.id.order_btd)
    private TextView tvBtd;

    @ViewInject(R.id.order_viewpager)
    private MyViewPager viewpage;

    private DFKFragment fgDFK;
    private YZFFragment fgYZF;
    private WCFragment fgWC;
    private BTDFragment fgBTD;

    private List<Fragment> aList = new ArrayList<Fragment>();
    private OrderPagerAdapter adapter;

    /**
     * Width of one tab slot in pixels, and also the step between underline positions.
     */
    private int nLineWith;// 底部像素宽度
    /**
     * Page the underline currently sits under; starts at 0 to match the pager's first page.
     */
    private int nPosition = 0;
    /**
     * X offset where the last animation ended, used as the start of the next one.
     */
    private float fromX = 0;

    @Override
    protected void initTitle() {
        setBtnBack();
        setTitleContent("我的订餐");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.order_activity;
    }

    @Override
    protected void initialized() {
        baseInit();
        // setLineWith runs first because setPageBar multiplies by nLineWith.
        setLineWith();
        initViewPage();
    }

    @Override
    protected void requestData() {

    }

    @OnClick({R.id.order_dfk, R.id.order_yzf, R.id.order_wc, R.id.order_btd})
    private void myclink(View v) {
        // These indexes must match the order in which fragments are added in initViewPage.
        if (tvDfk == v) {
            viewpage.setCurrentItem(0);
        } else if (tvYzf == v) {
            viewpage.setCurrentItem(1);
        } else if (tvWc == v) {
            viewpage.setCurrentItem(2);

        } else if (tvBtd == v) {
            viewpage.setCurrentItem(3);
        }
    }

    // 设置底部尺寸
    private void setLineWith() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int nW = dm.widthPixels;
        // Integer division: a 1080-pixel-wide screen gives 270, and a 1081-pixel one also gives
        // 270, leaving the last pixel column uncovered.
        nLineWith = nW / 4;

        tvBarLine.setWidth(nLineWith);
    }

    // 初始化ViewPager
    private void initViewPage() {
        // A limit of 4 keeps every page's fragment alive, since with four pages at most three are
        // ever offscreen.
        viewpage.setOffscreenPageLimit(4);

        //添加碎片
        fgDFK = new DFKFragment();
        aList.add(fgDFK);
        fgYZF = new YZFFragment();
        aList.add(fgYZF);
        fgWC = new WCFragment();
        aList.add(fgWC);
        fgBTD = new BTDFragment();
        aList.add(fgBTD);
        adapter = new OrderPagerAdapter(this.getSupportFragmentManager(), aList);
        viewpage.setAdapter(adapter);
        viewpage.setOnPageChangeListener(new PageChange());
    }

    // 设置滚动条位置
    private void setPageBar(int nPager) {
        // Selecting the page the underline is already under skips the animation.
        if (nPosition != nPager) {
            nPosition = nPager;
            // With 270-pixel slots, moving from page 0 to page 2 animates from 0 to 540, and fromX
            // becomes 540 for the next move.
            int i = nPosition * nLineWith;
            TranslateAnimation ta = new TranslateAnimation(fromX, i, 0, 0);
            fromX = i;
            // A view animation does not move the view itself; fillAfter keeps the underline drawn
            // at the end position instead of jumping back to 0.
            ta.setFillAfter(true);
            ta.setDuration(300);
            tvBarLine.startAnimation(ta);
        }

    }

    // 页面改变执行动画
    private class PageChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int arg0) {
            setPageBar(arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }
}
