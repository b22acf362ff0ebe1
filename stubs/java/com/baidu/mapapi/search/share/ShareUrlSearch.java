/* Stand-in for the Baidu search SDK (com.baidu.mapapi.search.share): share-link search (the app only creates one). */
package com.baidu.mapapi.search.share;

public class ShareUrlSearch {

    private ShareUrlSearch() {
    }

    public static ShareUrlSearch newInstance() {
        return new ShareUrlSearch();
    }
}
