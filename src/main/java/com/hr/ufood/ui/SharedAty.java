/*
 * Lets the user share their invitation code. On start it shows the code and fetches two reward
 * amounts from the server, one for sharing and one for registering, and divides each by 100 into
 * whole units. The share button acts only once both amounts are present; it then builds title and
 * body text from the code and the amounts and hands them to ShareManager. ShareManager reports the
 * outcome through shareCallBack, and activity results are passed on to it.
 */
package com.hr.ufood.ui;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zero.android.common.view.FButton;

import com.hr.ufood.api.CreditApi;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.manager.ShareManager;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zero.hcd.ui.R;

/**
 * 分享
 */
public class SharedAty extends HRTitleActivity {

    @ViewInject(R.id.share_tvCode)
    private TextView tvCode;
    @ViewInject(R.id.share_tvMomey)
    private TextView tvMomey;
    @ViewInject(R.id.share_fbtn_share)
    private FButton fbtn_share;

    private ShareManager shareManager;
    /**
     * Share reward in whole units after dividing by 100. It is null until loaded, and the share
     * button does nothing until both this and registerdata are set.
     */
    private String sharedata;
    private String registerdata;
    private String invitation_code;
    protected ActionBar mActionBar;

    @Override
    protected void initTitle() {
        setBtnBack();
        setTitleContent("分享");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shared_aty;
    }

    @Override
    protected void initialized() {
        baseInit();
        shareManager = new ShareManager(this,(new shareCallBack()));
        invitation_code = this.getUserInfoVo().getInvitation_code();
        tvCode.setText(this.getUserInfoVo().getInvitation_code());
        // Both requests start together and each shows and removes the progress dialog, so their
        // replies may arrive in either order.
        pullsharevalue();
        pullregistervalue();
    }

    @Override
    protected void requestData() {

    }

    private void pullsharevalue() {
        new CreditApi().give_invite_code_value("share_invitation_code", new PanLvApi.ApiCallBack() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                super.onSuccess(response);
                removeProgressDialog();
                sharedata = ErrorCode.getData(getBaseContext(), response.result);
                if (!TextUtils.isEmpty(sharedata)) {
                    try {
                        // Integer division drops the remainder, so 550 becomes 5. A non-numeric
                        // reply throws, which leaves the raw text in sharedata and the message
                        // unset.
                        int nData = Integer.parseInt(sharedata) /100;
                        sharedata = nData+"";
                        tvMomey.setText("好友输入您的分享码，将获得" + sharedata + "元优惠券，好友使用此优惠券下单支付成功，您也可以获得一张" + sharedata + "元优惠券");
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
                removeProgressDialog();
            }
        });
    }

    private void pullregistervalue() {
        new CreditApi().give_invite_code_value("register", new PanLvApi.ApiCallBack() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                super.onSuccess(response);
                removeProgressDialog();
                registerdata = ErrorCode.getData(getBaseContext(), response.result);
                if (!TextUtils.isEmpty(registerdata)) {
                    try {
                        // Same conversion as the share value, but nothing is displayed; this value
                        // is used only in the share text.
                        int nData = Integer.parseInt(registerdata) /100;
                        registerdata = nData+"";
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
                removeProgressDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareManager is created in initialized(), so the check covers results that arrive before
        // it exists.
        if(shareManager!=null)
        {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 事件绑定
     *
     * @param view
     */
    @OnClick({
            R.id.share_fbtn_share
    })
    public void myclink(View view) {
        // Ignored while either amount is empty, for example when a request failed or has not
        // answered yet.
        if(fbtn_share==view&&!(TextUtils.isEmpty(sharedata)||TextUtils.isEmpty(registerdata)))
        {
            String strTtile = "输入"+invitation_code+"即可获得"+sharedata + "元优惠券";
            String strContent = "使用ufood享受品质美食，新用户登录立即获得"+registerdata+"元优惠券，输入我的分享码"+invitation_code+",还可再获得"+sharedata + "元优惠券哦";
            String strUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.zero.hcd.ui&g_f=991653#rd/";
            // The app launcher icon is passed as the share image together with the built text and
            // the link.
            shareManager.shareAll(R.drawable.ic_launcher, strTtile, strContent, strUrl);
        }
    }

    private class shareCallBack implements Interface.ShareCallBack {

        @Override
        public void start() {
        }

        @Override
        public void success(SHARE_MEDIA platform) {
            showToast("分享成功");
        }

        @Override
        public void error(int type, String error) {
            showToast(error);
        }

        /**
         * Cancellation shows the text it is given, the same way error does.
         */
        @Override
        public void cancer(int type, String error) {
            showToast(error);
        }
    }
}
