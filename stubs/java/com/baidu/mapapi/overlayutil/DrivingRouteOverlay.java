/* Stand-in for the Baidu map demo helper (com.baidu.mapapi.overlayutil): draws a driving route as a line with start and end markers. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {

    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        mRouteLine = line;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (mRouteLine == null) {
            return options;
        }
        List<LatLng> points = new ArrayList<LatLng>();
        for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
            points.addAll(step.getWayPoints());
        }
        options.add(new PolylineOptions().points(points).color(0xAA3A7BD5).width(10));
        options.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation())
                .icon(getStartMarker()).zIndex(10));
        options.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation())
                .icon(getTerminalMarker()).zIndex(10));
        return options;
    }

    /** Icon of the start marker; null draws the default. */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** Icon of the end marker; null draws the default. */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
