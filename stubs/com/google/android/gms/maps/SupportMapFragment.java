// Stand-in for Google Maps (needs the Play services app, a host that is not here): a plain view
// that draws the markers round the camera's position and hands a tap on to the click listener.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getActivity()) {
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                // A flat background and red marker dots stand in for the map tiles and marker
                // icons Google Maps draws.
                canvas.drawColor(Color.rgb(200, 230, 201));
                paint.setColor(Color.rgb(198, 40, 40));
                double scale = map.pixelsPerDegree();
                for (Marker marker : map.markers) {
                    float x = (float) (getWidth() / 2f + (marker.position.longitude - map.target.longitude) * scale);
                    float y = (float) (getHeight() / 2f - (marker.position.latitude - map.target.latitude) * scale / Math.cos(Math.toRadians(map.target.latitude)));
                    canvas.drawCircle(x, y, 12, paint);
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Every lift counts as a click; unlike Google Maps, no drag or pinch moves the
                // camera.
                if (event.getAction() == MotionEvent.ACTION_UP && map.clickListener != null)
                    map.clickListener.onMapClick(map.fromScreen(event.getX(), event.getY()));
                return true;
            }
        };
        map = new GoogleMap(view);
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
