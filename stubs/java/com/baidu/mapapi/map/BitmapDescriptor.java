/* Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a marker image, known by its drawable id (nothing is rendered). */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    private final int resId;
    private boolean recycled;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    public void recycle() {
        recycled = true;
    }
}
