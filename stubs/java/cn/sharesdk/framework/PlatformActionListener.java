/* Stand-in for the ShareSDK (cn.sharesdk.framework): PlatformActionListener, the app's callback that the one-key share panel answers through when a share is done. */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	/** platform is the label picked in the panel; content is what was shared to it. */
	void onComplete(String platform, HashMap<String, Object> content);
}
