/* Stand-in for the Baidu search SDK (com.baidu.mapapi.search.route): driving routes as a straight line. */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.StandInWorld;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Driving routes as one straight line from start to end. A place-name node is geocoded like
 * GeoCoder; a node that does not resolve gives RESULT_NOT_FOUND. Answers arrive later on the main
 * thread.
 */
public class RoutePlanSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        LatLng start = resolve(option.from);
        LatLng end = resolve(option.to);
        if (start == null || end == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
            steps.add(new DrivingRouteLine.DrivingStep(Arrays.asList(start, end)));
            result.routeLines = new ArrayList<DrivingRouteLine>();
            result.routeLines.add(new DrivingRouteLine(new RouteNode(option.from.getName(), start),
                    new RouteNode(option.to.getName(), end), steps));
            result.error = SearchResult.ERRORNO.NO_ERROR;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    /**
     * Only the listener is cleared here, so an answer already posted reaches no one and later
     * searches on this object still work, whereas the SDK's destroy releases the search object
     * itself.
     */
    public void destroy() {
        listener = null;
    }

    private static LatLng resolve(PlanNode node) {
        if (node == null) {
            return null;
        }
        return node.getLocation() != null ? node.getLocation()
                : StandInWorld.geocode(node.getCity(), node.getName());
    }
}
