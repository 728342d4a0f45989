/*
 * Wraps the map's view in a frame layout that calls the listener on every touch event before
 * dispatching it. The listener can be set or replaced at any time, and while it is null the call
 * is skipped.
 */
package com.zendenex.bankmashaghel.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/** The map fragment that tells its listener of each touch, so the scroll view can let the map have it. */
public class WorkaroundMapFragment extends SupportMapFragment {
    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout wrapper = new FrameLayout(getActivity()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                // Runs for down, move and up alike, before the map sees the event, so the listener
                // fires even when the map consumes it.
                if (mListener != null)
                    mListener.onTouch();
                return super.dispatchTouchEvent(event);
            }
        };
        wrapper.addView(mapView);
        return wrapper;
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public interface OnTouchListener {
        void onTouch();
    }
}
