// Part of the plain stand-ins for Google Play services' map fragments (not the real library): what MapFragment and SupportMapFragment share.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a fragment's GoogleMap. getMapAsync hands that map to the callback on the main thread,
 * once the fragment's view exists.
 */
class MapHolder {
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();

    /** The map's plain view, made on the first call and taken from its old parent after. */
    View view(Context context) {
        if (map == null) {
            map = new GoogleMap(context);
        }
        ViewGroup parent = (ViewGroup) map.getView().getParent();
        if (parent != null) {
            parent.removeView(map.getView());
        }
        for (OnMapReadyCallback callback : waiting) {
            handOver(callback);
        }
        waiting.clear();
        return map.getView();
    }

    void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            waiting.add(callback);
        } else {
            handOver(callback);
        }
    }

    private void handOver(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
