/*
 * Wraps one OnekeyShare instance so callers can configure a share panel and show it without
 * passing an activity. Every setter except setTheme forwards straight to that instance, so
 * settings accumulate until show is called. show then reapplies the stored theme and opens the
 * panel over the activity that AppManager reports as topmost.
 */
package com.milatec.frame.share;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.milatec.frame.tool.AppManager;

/**
 * 快速分享
 * 
 */
public class QuickShare {

    /**
     * Created in the constructor and reused by every call, so one QuickShare holds one share
     * configuration.
     */
    private OnekeyShare onekeyShare;

    /**
     * A copy of the theme is kept here because show applies it again on each call.
     */
    private OnekeyShareTheme theme = OnekeyShareTheme.SKYBLUE;

    public QuickShare() {
        onekeyShare = new OnekeyShare();
    }

    public void setNotification(int icon, String title) {
        onekeyShare.setNotification(icon, title);
    }

    public void setSilent(boolean silent) {
        onekeyShare.setSilent(silent);
    }

    public void disableSSOWhenAuthorize() {
        onekeyShare.disableSSOWhenAuthorize();
    }

    public void setCallback(PlatformActionListener callback) {
        onekeyShare.setCallback(callback);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        onekeyShare.setShareContentCustomizeCallback(callback);
    }

    public void setTitle(String title) {
        onekeyShare.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        onekeyShare.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        onekeyShare.setText(text);
    }

    public void setImagePath(String imagePath) {
        onekeyShare.setImagePath(imagePath);
    }

    public void setImageUrl(String imageUrl) {
        onekeyShare.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        onekeyShare.setUrl(url);
    }

    public void setFilePath(String filePath) {
        onekeyShare.setFilePath(filePath);
    }

    public void setComment(String comment) {
        onekeyShare.setComment(comment);
    }

    public void setSite(String site) {
        onekeyShare.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        onekeyShare.setSiteUrl(siteUrl);
    }

    public void setLatitude(float latitude) {
        onekeyShare.setLatitude(latitude);
    }

    public void setLongitude(float longitude) {
        onekeyShare.setLongitude(longitude);
    }

    public void setMusicUrl(String musicUrl) {
        onekeyShare.setMusicUrl(musicUrl);
    }

    /**
     * @describe 显示分享框
     */
    public void show() {
        // The theme set through setTheme is applied here, SKYBLUE if none was chosen.
        onekeyShare.setTheme(theme);
        // An activity must be in front when this runs, since AppManager supplies the context
        // instead of the caller.
        onekeyShare.show(AppManager.getInstance().getTopActivity());
    }

    public void setTheme(OnekeyShareTheme onekeyShareTheme) {
        onekeyShare.setTheme(onekeyShareTheme);
        // show calls setTheme with this field, so without this assignment a chosen theme would be
        // replaced by SKYBLUE at display time.
        theme = onekeyShareTheme;

    }

    public void setDialogMode() {
        onekeyShare.setDialogMode();
    }
}
