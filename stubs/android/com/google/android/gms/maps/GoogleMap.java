/*
 * Stand-in for the Google Maps SDK, a renderer that can't run here. The map is a plain view: no
 * tiles, each marker drawn as a labelled dot at its place in the Web Mercator projection of the
 * camera. Tapping a marker opens its info window (from the InfoWindowAdapter), tapping the window
 * reports it to the OnInfoWindowClickListener. A drag pans the camera; each camera move reports its
 * start and, once it settles, its idle point. Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public static final int MAP_TYPE_NORMAL = 1;

    final FrameLayout view;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private Marker shownInfo;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraIdleListener onCameraIdleListener;
    private int mapType = MAP_TYPE_NORMAL;
    private float dragX;
    private float dragY;

    GoogleMap(Context context) {
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (r - l != or - ol || b - t != ob - ot) {
                v.post(this::render);
            }
        });
        view.setOnTouchListener((v, event) -> drag(event));
    }

    /** A finger dragging the map moves the camera with it; lifting it lets the camera settle. */
    private boolean drag(android.view.MotionEvent event) {
        switch (event.getActionMasked()) {
            case android.view.MotionEvent.ACTION_DOWN:
                if (onCameraMoveStartedListener != null) {
                    onCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
                }
                break;
            case android.view.MotionEvent.ACTION_MOVE:
                double scale = 256 * density() * Math.pow(2, zoom);
                double x = x(target) - (event.getX() - dragX) / scale;
                double y = y(target) - (event.getY() - dragY) / scale;
                target = new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
                render();
                break;
            case android.view.MotionEvent.ACTION_UP:
                settle();
                break;
            default:
        }
        dragX = event.getX();
        dragY = event.getY();
        return true;
    }

    private void settle() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    /** There is no my-location button to press on this plain view. */
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
    }

    /** The map has no tiles to style. */
    public boolean setMapStyle(MapStyleOptions style) {
        return style != null;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void clear() {
        markers.clear();
        shownInfo = null;
        render();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options.getPosition(), options.getTitle());
        markers.add(marker);
        render();
        return marker;
    }

    /** Called by Marker.remove. */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        if (shownInfo == marker) {
            shownInfo = null;
        }
        render();
    }

    /** Called by Marker.showInfoWindow. */
    public void showInfoWindow(Marker marker) {
        shownInfo = marker;
        render();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            target = update.bounds.getCenter();
            double width = Math.max(x(update.bounds.northeast) - x(update.bounds.southwest), 1e-9);
            double height = Math.max(y(update.bounds.southwest) - y(update.bounds.northeast), 1e-9);
            double pixels = Math.max(Math.min(size(view.getWidth()), size(view.getHeight())) - 2 * update.padding, 1);
            zoom = (float) Math.min(21, Math.log(pixels / (256 * density() * Math.max(width, height))) / Math.log(2));
        } else {
            target = update.target;
            zoom = update.zoom;
        }
        render();
        if (onCameraMoveStartedListener != null) {
            onCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        settle();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The map has no tiles to wait for: it counts as loaded once its view has been laid out. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    private void render() {
        view.removeAllViews();
        for (Marker marker : markers) {
            TextView dot = new TextView(view.getContext());
            dot.setText("\u25CF " + (marker.getTitle() == null ? "" : marker.getTitle()));
            dot.setTextColor(Color.rgb(0xC6, 0x28, 0x28));
            dot.setContentDescription(marker.getTitle());
            dot.setOnClickListener(v -> marker.showInfoWindow());
            place(dot, marker.getPosition());
            if (marker == shownInfo) {
                View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
                if (window == null && infoWindowAdapter != null) {
                    window = infoWindowAdapter.getInfoContents(marker);
                }
                if (window == null) {
                    TextView title = new TextView(view.getContext());
                    title.setText(marker.getTitle());
                    window = title;
                }
                window.setBackgroundColor(Color.WHITE);
                window.setOnClickListener(v -> {
                    if (onInfoWindowClickListener != null) {
                        onInfoWindowClickListener.onInfoWindowClick(marker);
                    }
                });
                place(window, marker.getPosition());
                window.setTranslationY(window.getTranslationY() + 40 * density());
            }
        }
    }

    private void place(View child, LatLng position) {
        double scale = 256 * density() * Math.pow(2, zoom);
        view.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        child.setTranslationX((float) ((x(position) - x(target)) * scale + size(view.getWidth()) / 2));
        child.setTranslationY((float) ((y(position) - y(target)) * scale + size(view.getHeight()) / 2));
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    /** The view's size, or a small map's before the first layout. */
    private double size(int pixels) {
        return pixels > 0 ? pixels : 256 * density();
    }

    private static double x(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    private static double y(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
