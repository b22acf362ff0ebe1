/* Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode): geocoding answered from StandInWorld, delivered later on the main thread. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.StandInWorld;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** An empty address is not found; other text gets a point in the city (see StandInWorld.geocode). */
    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        result.address = option.address;
        result.location = StandInWorld.geocode(option.city, option.address);
        result.error = result.location == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND
                : SearchResult.ERRORNO.NO_ERROR;
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** The point's address in the configured province/city/district/street. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        if (option.location == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            // Province, city, district and street come from StandInWorld.current() whatever point
            // is asked, unlike the real GeoCoder, which reverse-geocodes the given point; only
            // streetNumber and address depend on option.location.
            BDLocation here = StandInWorld.current();
            ReverseGeoCodeResult.AddressComponent c = new ReverseGeoCodeResult.AddressComponent();
            c.province = here.getProvince();
            c.city = here.getCity();
            c.district = here.getDistrict();
            c.street = here.getStreet();
            c.streetNumber = StandInWorld.streetNumber(option.location);
            result.addressDetail = c;
            result.address = StandInWorld.address(option.location);
            result.error = SearchResult.ERRORNO.NO_ERROR;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
