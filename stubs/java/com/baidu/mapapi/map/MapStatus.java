/* Stand-in for the Baidu map SDK (com.baidu.mapapi.map): centre, zoom level and visible bounds of the map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {

    static final float MIN_ZOOM = 3, MAX_ZOOM = 21;

    public final LatLng target;
    public final float zoom;
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.bound = bound;
    }

    /** Degrees of longitude per screen pixel at a zoom level (256-pixel tiles). */
    static double degreesPerPixel(float zoom) {
        return 360.0 / (256 * Math.pow(2, zoom));
    }

    /** The status of a width x height pixel view showing target at zoom. */
    static MapStatus of(LatLng target, float zoom, int width, int height) {
        double dpp = degreesPerPixel(zoom);
        double halfLng = width * dpp / 2;
        double halfLat = height * dpp * Math.cos(Math.toRadians(target.latitude)) / 2;
        LatLngBounds bound = new LatLngBounds.Builder()
                .include(new LatLng(target.latitude + halfLat, target.longitude + halfLng))
                .include(new LatLng(target.latitude - halfLat, target.longitude - halfLng))
                .build();
        return new MapStatus(target, zoom, bound);
    }

    public static final class Builder {

        private LatLng target;
        private float zoom = Float.NaN;

        /** Unset values keep the map's current ones when applied. */
        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, null);
        }
    }
}
