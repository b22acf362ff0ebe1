/* Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the map controller of a MapView (overlays, status, info window; nothing rendered). */
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.location.StandInWorld;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map controller of a MapView. Keeps the overlays, the status and the info window; nothing is
 * rendered. A run taps the map through performMarkerClick(Marker) / performMapClick(LatLng),
 * pans/zooms with setMapStatus, and reads getOverlays() / getInfoWindow().
 */
public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private LatLng target = StandInWorld.center();
    private float zoom = 12;
    private InfoWindow infoWindow;
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public final Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    /** Removes every overlay and the info window. */
    public final void clear() {
        for (Overlay o : overlays) {
            o.map = null;
        }
        overlays.clear();
        hideInfoWindow();
    }

    /** Stand-in accessor: the overlays now on the map, in the order added. */
    public final List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    public final MapStatus getMapStatus() {
        int w = mapView.getWidth() > 0 ? mapView.getWidth() : 480;
        int h = mapView.getHeight() > 0 ? mapView.getHeight() : 800;
        return MapStatus.of(target, zoom, w, h);
    }

    /** Moves the map; when centre or zoom change, the status listener gets start, change and finish. */
    public final void setMapStatus(MapStatusUpdate update) {
        MapStatus old = getMapStatus();
        int w = mapView.getWidth() > 0 ? mapView.getWidth() : 480;
        int h = mapView.getHeight() > 0 ? mapView.getHeight() : 800;
        MapStatus now = update.apply(old, w, h);
        if (now.zoom == old.zoom && Math.abs(now.target.latitude - old.target.latitude) < 1e-9
                && Math.abs(now.target.longitude - old.target.longitude) < 1e-9) {
            return;
        }
        target = now.target;
        zoom = now.zoom;
        OnMapStatusChangeListener l = statusChangeListener;
        if (l != null) {
            l.onMapStatusChangeStart(old);
            l.onMapStatusChange(now);
            l.onMapStatusChangeFinish(now);
        }
    }

    /** Shows the window's view over the map (replacing any shown one). */
    public final void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        View v = window.getView();
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        v.setTranslationY(window.getYOffset());
        mapView.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public final void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.getView());
            infoWindow = null;
        }
    }

    /** Stand-in accessor: the info window now shown, or null. */
    public final InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Stand-in: a tap on the marker; returns what the marker listener returned (false if none). */
    public final boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** Stand-in: a tap on empty map at point. */
    public final void performMapClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }
}
