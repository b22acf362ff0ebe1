/*
 * Wraps the Umeng social SDK to share a title, text, image and link to WeChat, WeChat Moments, QQ,
 * QQ Zone and Sina Weibo, and reports outcomes through Interface.ShareCallBack. The constructor
 * registers an SSO handler for each platform with the SDK. The shareAll variants turn a file path,
 * URL or resource id into a UMImage, set per-platform content and open the SDK's share panel.
 * share posts one media object directly to one platform. The hosting Activity must forward
 * onActivityResult so SSO logins can finish, and results come back through snsPostListener.
 */
package com.hr.ufood.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.hr.ufood.interfaces.Interface;
import com.milatec.frame.config.WeApplication;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 自定义分享Manager
 */
public class ShareManager {

    //第三方授权时用到
    private UMSocialService mController;
    //分享回到信息
    private snsPostListener mSnsPostListener;
    //保存当前分享的平台
    private SHARE_MEDIA tmpPlatform;
    //当前分享的Activity
    private Activity activity;
    //分享回调
    private Interface.ShareCallBack callback;

    //SSO
    //新浪微博
    private SinaSsoHandler sinaHandler;
    //QQ
    private UMQQSsoHandler qqSsoHandler;
    //QQ空间
    private QZoneSsoHandler qZoneSsoHandler;
    //微信
    private UMWXHandler wxHandler;
    //微信朋友圈
    private UMWXHandler wxCircleHandler;

    /**
     * All platform handlers are created here, so the activity passed in is the one they are bound
     * to.
     */
    public ShareManager(Activity activity, Interface.ShareCallBack callback) {
        this.activity = activity;
        this.callback = callback;

        // Turns on the SDK's display of error codes.
        SocializeConstants.SHOW_ERROR_CODE = true;
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mSnsPostListener = new snsPostListener();
        // 设置新浪微博SSO handler
        sinaHandler = new SinaSsoHandler();
        // Each handler must be added to the SDK before that platform can be used for login or
        // sharing.
        sinaHandler.addToSocialSDK();

        // qq平台
        // 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，
        // 参数3为开发者在QQ互联申请的APP kEY.
        qqSsoHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();

        // qq空间平台
        qZoneSsoHandler = new QZoneSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();

        // 微信平台
        wxHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();
        // 微信朋友圈平台
        wxCircleHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // Same class as wxHandler; setToCircle(true) makes this one target Moments.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * 直接回掉sso认证页
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reports a cancel with code 1 and an empty message when there is no service.
        if (mController == null) {
            callback.cancer(1, "");
        } else {
            // Picks the handler registered for this request code; results for unknown codes are
            // dropped.
            UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 分享组合内容
     */
    public synchronized void shareAll2(String filePath, String title, String context, String url) {
        // The file is decoded into a bitmap here, on the calling thread.
        UMImage urlImage = new UMImage(activity, BitmapFactory.decodeFile(filePath));
        shareAll(urlImage, title, context, url);
    }

    /**
     * 分享组合内容
     */
    public synchronized void shareAll(String imgUrl, String title, String context, String url) {
        UMImage urlImage = new UMImage(activity, imgUrl);
        shareAll(urlImage, title, context, url);
    }

    public synchronized void shareAll(int imgResId, String title, String context, String url) {
        UMImage urlImage = new UMImage(activity, imgResId);
        shareAll(urlImage, title, context, url);
    }

    /**
     * Each platform gets its own content object carrying the same title, image and target link.
     */
    public synchronized void shareAll(UMImage urlImage, String title, String context, String url) {

        SinaShareContent sinaContent = new SinaShareContent();
        // Only Weibo puts the link into the text: context "Try this" and url "u" give "Try this
        // u".
        sinaContent.setShareContent(context + " " + url);
        sinaContent.setTitle(title);
        sinaContent.setTargetUrl(url);
        sinaContent.setShareImage(urlImage);
        mController.setShareMedia(sinaContent);

        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(context);
        qzone.setTitle(title);
        qzone.setTargetUrl(url);
        qzone.setShareImage(urlImage);
        mController.setShareMedia(qzone);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(context);
        qqShareContent.setTitle(title);
        qqShareContent.setTargetUrl(url);
        qqShareContent.setShareImage(urlImage);
        mController.setShareMedia(qqShareContent);

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(context);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(url);
        weixinContent.setShareImage(urlImage);
        mController.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(context);
        circleMedia.setTitle(title);
        circleMedia.setTargetUrl(url);
        circleMedia.setShareImage(urlImage);
        mController.setShareMedia(circleMedia);

        // Limits the share panel to these five platforms, in this order.
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
        // Panel shares report back through the same listener as direct shares.
        mController.openShare(activity, mSnsPostListener);
    }

    /**
     * 分享
     *
     * @param platform     平台类型
     * @param uMediaObject 分享内容
     */
    public synchronized void share(SHARE_MEDIA platform, UMediaObject uMediaObject) {
        if (mController == null) {
            callback.error(0, "初始化错误");
        } else if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            //当前平台为微信
            if (wxHandler.isClientInstalled() && wxCircleHandler.isClientInstalled()) {
                // start is signalled before the share is attempted.
                callback.start();
                mController.setShareMedia(uMediaObject);
                tmpPlatform = platform;

                mController.directShare(activity, platform, mSnsPostListener);
            } else {
                WeApplication.getWeInstance().showToast("抱歉，你还没有安装微信！");
            }
        } else {
            callback.start();
            mController.setShareMedia(uMediaObject);
            tmpPlatform = platform;

            mController.directShare(activity, platform, mSnsPostListener);
        }
    }

    //分享回调
    private class snsPostListener implements SocializeListeners.SnsPostListener {

        /**
         * Left empty because share already calls callback.start.
         */
        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
            // Only code 200 counts as success; any other code goes to error with a fixed failure
            // message.
            if (eCode == 200) {
                callback.success(platform);
            } else {
                callback.error(eCode, "分享失败");
            }
        }

    }
}
