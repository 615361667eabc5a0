// Stand-in for the Maps Marker: not the real library; a marker placed on the unrendered map.
package com.google.android.gms.maps.model;

public class Marker {

    private final LatLng position;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    /** Stand-in only: lets tests see which icon the app chose. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
