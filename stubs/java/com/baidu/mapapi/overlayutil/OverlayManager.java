/* Stand-in for the Baidu map demo helpers (com.baidu.mapapi.overlayutil): a group of overlays added, removed and framed together. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    protected final BaiduMap mBaiduMap;
    protected final List<Overlay> mOverlayList = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options != null) {
            for (OverlayOptions o : options) {
                mOverlayList.add(mBaiduMap.addOverlay(o));
            }
        }
    }

    public final void removeFromMap() {
        for (Overlay o : mOverlayList) {
            o.remove();
        }
        mOverlayList.clear();
    }

    /** Fits the map to the markers and lines of this group. */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean any = false;
        for (Overlay o : mOverlayList) {
            if (o instanceof Marker) {
                builder.include(((Marker) o).getPosition());
                any = true;
            } else if (o instanceof Polyline) {
                for (LatLng p : ((Polyline) o).getPoints()) {
                    builder.include(p);
                    any = true;
                }
            }
        }
        if (any) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
