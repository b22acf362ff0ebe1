/* Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a change of centre, zoom or both, or a fit to bounds. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    MapStatus apply(MapStatus current, int width, int height) {
        LatLng t = target != null ? target : current.target;
        float z = Float.isNaN(zoom) ? current.zoom : zoom;
        if (bounds != null) {
            t = bounds.getCenter();
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            double latSpan = (bounds.northeast.latitude - bounds.southwest.latitude)
                    / Math.cos(Math.toRadians(t.latitude));
            double fit = Math.min(width / Math.max(lngSpan, 1e-9), height / Math.max(latSpan, 1e-9));
            z = (float) Math.floor(Math.log(fit * 360 / 256) / Math.log(2));
        }
        z = Math.max(MapStatus.MIN_ZOOM, Math.min(MapStatus.MAX_ZOOM, z));
        return MapStatus.of(t, z, width, height);
    }
}
