/* Stand-in for the Baidu search SDK (com.baidu.mapapi.search.poi): detail lookup by POI uid. */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {

    String uid;

    public PoiDetailSearchOption poiUid(String uid) {
        this.uid = uid;
        return this;
    }
}
