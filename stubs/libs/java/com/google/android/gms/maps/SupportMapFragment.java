// Stand-in for Google Maps' SupportMapFragment: a Fragment with an empty FrameLayout as its view
// and one GoogleMap stand-in, which holds what the code sets but draws nothing (the real
// renderer needs Play services); not the real library.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty FrameLayout, unlike Google Maps, whose view holds the rendered map.
        return new FrameLayout(inflater.getContext());
    }

    /** Calls back on the main thread, later, with this fragment's map. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
