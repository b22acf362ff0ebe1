/* Stand-in for the Umeng social SDK (com.umeng.socialize): UMediaObject, anything the app can share. */
package com.umeng.socialize.media;

public interface UMediaObject {
}
