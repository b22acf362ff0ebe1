/*
 * Shows the signed-in user's profile page: avatar, nickname, home region, an unread-message dot
 * and a set of entries that open other screens. initialized() sets up the image loader, the share
 * manager, the header size and the profile text, then registers a receiver. That receiver,
 * together with onResume(), re-reads the profile or the unread count when other screens announce
 * changes, and onDestroy() unregisters it. Profile data comes from getUserInfoVo(), and the unread
 * dot from SessionList rows in the local database.
 */
package com.hr.ufood.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hr.ufood.Vo.SessionList;
import com.hr.ufood.async.HR_HeadLoader;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.manager.ShareManager;
import com.hr.ufood.manager.ThrirdLoginManager;
import com.hr.ufood.pulltozoomview.PullToZoomScrollViewEx;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.utils.DisplayUtil;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zero.hcd.ui.R;

import java.util.Iterator;
import java.util.List;

/**
 * 我
 */
public class HomeActivity extends HRTitleActivity {


    // 头像
    @ViewInject(R.id.home_head)
    private ImageView ivHead;
    @ViewInject(R.id.home_msg_red)
    private ImageView ivRedPoint;

    // 用户名
    @ViewInject(R.id.me_name)
    private TextView tvName;
    @ViewInject(R.id.me_addr)
    private TextView tvAddr;
    @ViewInject(R.id.me_dian)
    private TextView tvDian;
    @ViewInject(R.id.home_dpdd_line)
    private TextView tvShopOrderLine;
    @ViewInject(R.id.home_mmgl_line)
    private TextView tvPwdLine;

    @ViewInject(R.id.version)
    private TextView tvVersion;
    
    //scrollview
    @ViewInject(R.id.scroll_view)
    private PullToZoomScrollViewEx scrollView;
    // 代购订单
    @ViewInject(R.id.home_wddc)
    private RelativeLayout rlOrder;
    // 店铺订单
    @ViewInject(R.id.home_dpdd)
    private RelativeLayout rlShopOrder;
    // 地址管理
    @ViewInject(R.id.home_dzgl)
    private RelativeLayout rlAdr;
    // 密码管理
    @ViewInject(R.id.home_mmgl)
    private RelativeLayout rlPwd;
    //关于我们
    @ViewInject(R.id.home_gymm)
    private RelativeLayout rlAbout;
    @ViewInject(R.id.home_collection)
    private RelativeLayout rlCollection;
    @ViewInject(R.id.home_vip)
    private LinearLayout llVIP;
    @ViewInject(R.id.home_share)
    private RelativeLayout share;
    @ViewInject(R.id.home_health)
    private LinearLayout llHealth;
    
    @ViewInject(R.id.home_account)
    private LinearLayout llAccount;
    @ViewInject(R.id.home_discount)
    private LinearLayout llDisCount;

    @ViewInject(R.id.home_exit)
    private RelativeLayout rlExit;

    private HR_HeadLoader hr_HeadLoader;
    private ShareManager shareManager;
    /**
     * Created and registered in initialized(), and unregistered in onDestroy().
     */
    private BroadcastReceiver receiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    
    @Override
	protected void initTitle() {
        setBtnBack();
        setTitleContent("我");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.home_activity;
	}
	
	@Override
	protected void initialized() {
	    baseInit();
	    DisplayUtil.initSystemBar(this);
		hr_HeadLoader = new HR_HeadLoader();
		// Share outcomes come back through shareCallBack as toasts; the manager also gets activity
		// results forwarded in onActivityResult().
		shareManager=new ShareManager(this, new shareCallBack());
		initView();
        initData();
        sessionPromptUpdate();
        receiver = new MyBroadcast();
        // Registered after initData(), so the receiver only refreshes views that have already been
        // filled once.
        registerReceiver();
	}

	@Override
	protected void requestData() {
	}


    /*
     * 关闭当前页面
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        hasAnimiation_type = 1;
        super.finish();
    }

    @Override
    protected void onResume() {
        // Re-reads the unread count each time the page comes back to the front.
        sessionPromptUpdate();
        super.onResume();
    }
    
    /*
    * 注销广播接收器
    */
   @Override
   protected void onDestroy() {
	   // Goes through the helper because unregisterReceiver() throws IllegalArgumentException for
	   // a receiver that is not registered.
	   unregisterRecevier();
       super.onDestroy();
   }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareManager is null until initialized() runs, hence the check; otherwise every result
        // is handed on to it.
        if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
    }
	
	private void initView(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int localDisplayMetrics=metrics.heightPixels;
		int mScreenWidth = metrics.widthPixels;
		// Header height is width * 9 / 14; a 1080-pixel-wide screen gives 1080 / 14 = 77.14, times
		// 9 = 694 pixels after truncation.
		LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(mScreenWidth, (int) (9.0F * (mScreenWidth / 14.0F)));
		scrollView.setHeaderLayoutParams(localObject);
	}
	
	private void initData(){
		hr_HeadLoader.loadImage(getUserInfoVo().getHead_picture(), ivHead);
		tvName.setText(getUserInfoVo().getNick_name());
		// With no province the label falls back to a fixed text; otherwise province and city are
		// joined with no separator, e.g. province P and city C give "PC人".
		if(TextUtils.isEmpty(getUserInfoVo().getProvince_name())){
			tvAddr.setText("中国人");
		}else {
			tvAddr.setText(getUserInfoVo().getProvince_name()+getUserInfoVo().getCity_name()+"人");
		}

        // A fromType above 0 is a third-party sign-in (logout() maps 1, 2 and 3 to QQ, Sina and
        // WeChat), and for it password management and its divider line are hidden.
        if (getUserInfoVo().getFromType() > 0) {
            rlPwd.setVisibility(View.GONE);
            tvPwdLine.setVisibility(View.GONE);
        } else {
            rlPwd.setVisibility(View.VISIBLE);
            tvPwdLine.setVisibility(View.VISIBLE);
        }
        tvVersion.setText("测试版本：2015-10-10 10：00");
	}
	


    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // The first three actions reload the profile, and the fourth refreshes the unread dot; see
        // MyBroadcast.
        filter.addAction("com.hr.ufood.ACTION_Login_success");
        filter.addAction("com.hr.ufood.ACTION_SUCCESS_userinfo_change");
        filter.addAction("com.hr.ufood.ACTION_cookapply_success");
        filter.addAction("com.hr.ufood.ACTION_REFRESH_SESSION");
        registerReceiver(receiver, filter);
    }

    private void unregisterRecevier() {
        try {
            // This throws if the receiver was never registered, for example if initialized() did
            // not finish; the error is ignored so onDestroy() still reaches super.
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

	@OnClick({ R.id.home_wddc, R.id.home_head, R.id.home_dpdd, R.id.home_dzgl,
			R.id.home_mmgl, R.id.home_gymm, R.id.home_exit, R.id.home_vip,R.id.home_collection,R.id.home_share,
		    R.id.home_health, R.id.home_account, R.id.home_discount
        })
	public void myclink(View v) {
		// Each id in the annotation has a matching branch, and the views are compared by identity
		// with the injected fields.
		if (rlOrder == v) {
			// 我点餐
			startActivity(OrderActivity.class, null);
		}else if(ivHead == v){
			startActivity(MyInfoActivity.class, null);
		}else if(rlShopOrder == v){
			startActivity(OwOrderActivity.class, null);
		}else if(rlAdr == v){
			startActivity(AddressActivity.class, null);
		}else if(rlPwd == v){
			// 密码管理
			startActivity(ModifyPasswdActivity.class, null);
		}else if(rlAbout == v){
			startActivity(AboutUsActivity.class, null);
		}else if(rlCollection==v){
			startActivity(CollectionActivity.class, null);
		}else if(share==v){
			startActivity(SharedAty.class, null);
		}else if(llAccount==v){
			startActivity(AccountActivity.class, null);
		}else if(llDisCount==v){
			startActivity(DisCountActivity.class, null);
		}else if(llHealth==v){
			startActivity(SessionListActivity.class, null);
		}else if(rlExit == v){
			// logout() only acts for fromType 1 to 3, but the ACTION_Logout broadcast is sent in
			// every case; this page does not finish itself.
			logout();
			// 发送退出登录广播
			sendBroadcast(new Intent("com.hr.ufood.ACTION_Logout"));
		}else if(llVIP == v){
			// A vip value of 1 opens the member page; any other value opens the application form.
			if (getUserInfoVo().getVip() == 1) {
				startActivity(VIPActivity.class, null);
			} else {
				startActivity(VIPApplyActivity.class, null);
			}

		}
	}
	
	private void logout() {
		// fromType 0, or any value outside 1 to 3, matches no case, so no third-party sign-out
		// happens.
		switch (getUserInfoVo().getFromType()) {
		case 1:
			ThrirdLoginManager tMyLoginManager = new ThrirdLoginManager(this, null);
			tMyLoginManager.logout(SHARE_MEDIA.QQ);
			break;
		case 2:
			ThrirdLoginManager qMyLoginManager = new ThrirdLoginManager(this, null);
			qMyLoginManager.logout(SHARE_MEDIA.SINA);
			break;
		case 3:
			ThrirdLoginManager wMyLoginManager = new ThrirdLoginManager(this, null);
			wMyLoginManager.logout(SHARE_MEDIA.WEIXIN);
			break;
		}
	}

    public void sessionPromptUpdate() {
        try {
            // The query already skips rows whose notReadNum is 0; the loop below still needs a
            // positive count, so rows with only negative values leave the dot hidden.
            List<SessionList> vos = getDB().findAll(Selector.from(SessionList.class).where("notReadNum", "!=", 0));
            if (vos == null || vos.isEmpty()) {
                ivRedPoint.setVisibility(View.GONE);
                return;
            }
            for (SessionList vo : vos) {
                if (vo.getNotReadNum() > 0) {
                    ivRedPoint.setVisibility(View.VISIBLE);
                    return;
                }
            }
            ivRedPoint.setVisibility(View.GONE);
        } catch (Exception e) {
            // A database error hides the dot.
            ivRedPoint.setVisibility(View.GONE);
        }
    }
	
	/**
	 * Turns share outcomes into toasts; start() does nothing, and error and cancel both show the
	 * message they receive.
	 */
	private class shareCallBack implements Interface.ShareCallBack{

		@Override
		public void start() {
		}

		@Override
		public void success(SHARE_MEDIA platform) {
			showToast("分享成功");
		}

		@Override
		public void error(int platform,String error) {
			showToast(error);
		}

		@Override
		public void cancer(int platform,String error) {
			showToast(error);
		}

	}

    /**
     * Registered without a handler, so onReceive runs on the main thread and updates views
     * directly; login, profile change and cook application all lead to the same reload.
     */
    private class MyBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.hr.ufood.ACTION_Login_success".equals(action)) {
            	initData();
            } else if("com.hr.ufood.ACTION_SUCCESS_userinfo_change".equals(action)){
            	initData();
            }else if("com.hr.ufood.ACTION_cookapply_success".equals(action)){
            	initData();
            }else if("com.hr.ufood.ACTION_REFRESH_SESSION".equals(action)){
            	sessionPromptUpdate();
            	
            }
        }
    }
}
