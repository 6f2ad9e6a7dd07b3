// Stand-in for Google Maps' com.google.android.gms.maps.MapView: an empty view holding its GoogleMap, which it hands
// out once ready, tells when it is first laid out, and passes taps and drags to.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map;
    private float lastX, lastY;
    private boolean dragged;

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        map = new GoogleMap(this, options.getCamera());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) map.laidOut();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragged = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            map.drag(event.getX() - lastX, event.getY() - lastY);
            dragged = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP && !dragged) {
            map.tap((int) event.getX(), (int) event.getY());
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    // The lifecycle calls the activity passes on: nothing to load or free here.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
