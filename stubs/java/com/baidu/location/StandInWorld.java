/* Stand-in helper for the Baidu location/search SDK: the configured device position (system properties baidu.location.*) and the deterministic place model that the geocoding, POI and route stand-ins answer from. */
package com.baidu.location;

import com.baidu.mapapi.model.LatLng;

public final class StandInWorld {

    private StandInWorld() {
    }

    private static String prop(String name, String def) {
        return System.getProperty("baidu.location." + name, def);
    }

    /** The device position: baidu.location.lat/lng/province/city/district/street/streetNumber/addr/floor; default Futian, Shenzhen. */
    public static BDLocation current() {
        BDLocation l = new BDLocation();
        l.setLatitude(Double.parseDouble(prop("lat", "22.543099")));
        l.setLongitude(Double.parseDouble(prop("lng", "114.057868")));
        l.setProvince(prop("province", "广东省"));
        l.setCity(prop("city", "深圳市"));
        l.setDistrict(prop("district", "福田区"));
        l.setStreet(prop("street", "福中三路"));
        l.setStreetNumber(prop("streetNumber", "1号"));
        l.setAddrStr(prop("addr", l.getProvince() + l.getCity() + l.getDistrict() + l.getStreet()
                + l.getStreetNumber()));
        l.setFloor(prop("floor", null));
        return l;
    }

    public static LatLng center() {
        BDLocation l = current();
        return new LatLng(l.getLatitude(), l.getLongitude());
    }

    /** The point meters away from c in direction angle (radians, 0 = north). */
    public static LatLng offset(LatLng c, double meters, double angle) {
        double dLat = meters * Math.cos(angle) / 111320.0;
        double dLng = meters * Math.sin(angle) / (111320.0 * Math.cos(Math.toRadians(c.latitude)));
        return new LatLng(c.latitude + dLat, c.longitude + dLng);
    }

    /** A point up to maxMeters from c, fixed by the text. */
    public static LatLng near(LatLng c, String text, double maxMeters) {
        int h = text.hashCode();
        double angle = ((h >>> 16) & 0xffff) / 65536.0 * 2 * Math.PI;
        double dist = (h & 0xffff) / 65536.0 * maxMeters;
        return offset(c, dist, angle);
    }

    /** Straight distance in meters. */
    public static double distance(LatLng a, LatLng b) {
        double dy = (a.latitude - b.latitude) * 111320.0;
        double dx = (a.longitude - b.longitude) * 111320.0
                * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Geocoding: null for an empty address. The city name alone is the configured position; any
     * other text lies up to 5 km from it, at a place fixed by the text.
     */
    public static LatLng geocode(String city, String address) {
        if (address == null || address.trim().length() == 0) {
            return null;
        }
        String rest = address.trim();
        if (city != null && rest.startsWith(city)) {
            rest = rest.substring(city.length()).trim();
        }
        LatLng c = center();
        return rest.length() == 0 ? c : near(c, rest, 5000);
    }

    /** Street number of a point: the configured one near the position, else one fixed by the coordinates. */
    public static String streetNumber(LatLng p) {
        BDLocation l = current();
        if (distance(p, new LatLng(l.getLatitude(), l.getLongitude())) < 5) {
            return l.getStreetNumber();
        }
        long k = Math.round(p.latitude * 1e4) * 31 + Math.round(p.longitude * 1e4);
        return (1 + Math.floorMod(k, 999L)) + "号";
    }

    /** Full address of a point in the configured province/city/district/street. */
    public static String address(LatLng p) {
        BDLocation l = current();
        return l.getProvince() + l.getCity() + l.getDistrict() + l.getStreet() + streetNumber(p);
    }
}
