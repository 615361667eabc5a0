// Stand-in for the Maps BitmapDescriptor: not the real library; the map is not rendered, so it
// only remembers which drawable resource a marker uses.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Stand-in only: lets tests see which icon the app chose. */
    public int getResourceId() {
        return resourceId;
    }
}
