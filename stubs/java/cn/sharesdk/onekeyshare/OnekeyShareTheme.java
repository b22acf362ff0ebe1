/* Stand-in for the ShareSDK one-key share (cn.sharesdk.onekeyshare): OnekeyShareTheme, the look of the share panel; the stand-in's panel is a plain dialog in every theme. */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	SKYBLUE
}
