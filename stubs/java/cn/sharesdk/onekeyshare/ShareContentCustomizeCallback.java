/* Stand-in for the ShareSDK one-key share (cn.sharesdk.onekeyshare): ShareContentCustomizeCallback; QuickShare only hands it on and no member of it is called, so it has none. */
package cn.sharesdk.onekeyshare;

public interface ShareContentCustomizeCallback {
}
