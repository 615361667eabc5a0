// Stand-in for the Maps UiSettings: not the real library; the map is not rendered, so the
// settings are only kept.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean compassEnabled;
    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
