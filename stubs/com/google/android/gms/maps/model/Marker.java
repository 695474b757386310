// Stand-in for Google Maps' Marker (com.google.android.gms.maps.model): a marker placed on a map,
// known by its id.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private final LatLng position;

    public Marker(String id, LatLng position) {
        this.id = id;
        this.position = position;
    }

    public String getId() {
        return id;
    }
}
