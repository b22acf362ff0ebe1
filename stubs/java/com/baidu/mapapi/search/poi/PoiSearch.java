/* Stand-in for the Baidu search SDK (com.baidu.mapapi.search.poi): POI search answered from the keyword. */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.StandInWorld;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POI search answered from the keyword. A non-empty keyword yields 11..50 places named after it
 * (fixed by the keyword), spread outward from the centre (nearby: the given point, within
 * min(radius, 5 km); city: the configured position, within 5 km), served in pages (pageNum from 0).
 * Answers arrive later on the main thread.
 */
public class PoiSearch {

    /** Every place handed out, by uid, for searchPoiDetail. */
    private static final Map<String, PoiInfo> ISSUED = new HashMap<String, PoiInfo>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        deliver(find(option.keyword, StandInWorld.current().getCity(), option.location,
                Math.min(option.radius, 5000), option.pageNum, option.pageCapacity));
        return true;
    }

    /**
     * The places are spread around StandInWorld.center() whatever city is named, and the city only
     * labels them and seeds their uids, while the real searchInCity searches the named city.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        deliver(find(option.keyword, option.city, StandInWorld.center(), 5000, option.pageNum,
                option.pageCapacity));
        return true;
    }

    /**
     * Only uids that find has issued in this process are known here, through the static ISSUED map
     * shared by all instances; any other uid gives RESULT_NOT_FOUND, whereas the real PoiSearch
     * looks the uid up on Baidu's service.
     */
    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        final PoiDetailResult result = new PoiDetailResult();
        synchronized (ISSUED) {
            result.poi = ISSUED.get(option.uid);
        }
        result.error = result.poi == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND
                : SearchResult.ERRORNO.NO_ERROR;
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static PoiResult find(String keyword, String city, LatLng centre, double radius,
            int page, int capacity) {
        PoiResult result = new PoiResult();
        String k = keyword == null ? "" : keyword.trim();
        int total = k.length() == 0 || centre == null ? 0 : 11 + Math.abs(k.hashCode() % 40);
        result.totalPoiNum = total;
        result.totalPageNum = capacity > 0 ? (total + capacity - 1) / capacity : 0;
        result.currentPageNum = page;
        if (capacity <= 0 || page < 0 || page * capacity >= total) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        for (int i = page * capacity; i < Math.min(total, (page + 1) * capacity); i++) {
            PoiInfo p = new PoiInfo();
            String seed = city + "|" + k + "|" + centre + "|" + i;
            p.uid = Integer.toHexString(seed.hashCode()) + Integer.toHexString(i);
            p.name = i == 0 ? k : k + "(" + (i + 1) + ")";
            p.city = city;
            double angle = (seed.hashCode() & 0xffff) / 65536.0 * 2 * Math.PI;
            p.location = StandInWorld.offset(centre, radius * (i + 1) / (total + 1), angle);
            p.address = StandInWorld.address(p.location);
            pois.add(p);
            synchronized (ISSUED) {
                ISSUED.put(p.uid, p);
            }
        }
        result.pois = pois;
        result.error = SearchResult.ERRORNO.NO_ERROR;
        return result;
    }

    private void deliver(final PoiResult result) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }
}
