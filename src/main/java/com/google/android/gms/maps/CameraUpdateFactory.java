package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.RemoteException;

import com.google.android.gms.common.internal.e0_2;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.z_2;

/**
 * Creates camera updates through the remote camera update factory delegate.
 */
public final class CameraUpdateFactory {
    /**
     * Every factory method shares this field. It stays null until l is called, so l must run
     * before any update is created.
     */
    private static com.google.android.gms.maps.internal.a_2 a;

    private CameraUpdateFactory() {
    }

    /**
     * Returns a camera update that moves the camera to the specified
     * {@link com.google.android.gms.maps.model.CameraPosition}.
     */
    public static a_2 newCameraPosition(CameraPosition cameraPosition) {
        try {
            // Every factory method uses this pattern. A RemoteException from the delegate is
            // rethrown as z_2, which needs no throws clause, so callers get an unchecked failure.
            return new a_2(m().I4(cameraPosition));
        } catch (RemoteException e) {
            throw new z_2(e);
        }
    }

    /**
     * Returns a camera update that moves the center of the screen to the given {@link LatLng}.
     */
    public static a_2 newLatLng(LatLng latLng) {
        try {
            return new a_2(m().v2(latLng));
        } catch (RemoteException e) {
            throw new z_2(e);
        }
    }

    /**
     * Returns a camera update that fits the given bounds on screen, adding the given padding in
     * pixels.
     */
    public static a_2 newLatLngBounds(LatLngBounds bounds, int padding) {
        try {
            return new a_2(m().O0(bounds, padding));
        } catch (RemoteException e) {
            throw new z_2(e);
        }
    }

    /**
     * Returns a camera update that fits the given bounds into a map of the given width and
     * height, adding the given padding.
     */
    public static a_2 d(LatLngBounds bounds, int width, int height,
                         int padding) {
        try {
            // Width and height are sent with the bounds. newLatLngBounds sends only padding.
            return new a_2(m().v4(bounds, width, height, padding));
        } catch (RemoteException e) {
            throw new z_2(e);
        }
    }

    /**
     * Returns a camera update that moves the center of the screen to the given {@link LatLng}
     * and moves to the given zoom level.
     */
    public static a_2 newLatLngZoom(LatLng latLng, float zoom) {
        try {
            return new a_2(m().h6(latLng, zoom));
        } catch (RemoteException e) {
            throw new z_2(e);
        }
    }

    /**
     * Returns a camera update that shifts the center of the screen by the given number of pixels
     * horizontally and vertically.
     */
    public static a_2 scrollBy(float xPixel, float yPixel) {
        try {
            return new a_2(m().k6(xPixel, yPixel));
        } catch (RemoteException e) {
            throw new z_2(e);
        }
    }

    /**
     * Returns a camera update that shifts the zoom level by the given delta.
     */
    public static a_2 zoomBy(float amount) {
        try {
            return new a_2(m().X0(amount));
        } catch (RemoteException e) {
            throw new z_2(e);
        }
    }

    /**
     * Returns a camera update that zooms in.
     */
    public static a_2 zoomIn() {
        try {
            return new a_2(m().U2());
        } catch (RemoteException e) {
            throw new z_2(e);
        }
    }

    /**
     * Returns a camera update that zooms out.
     */
    public static a_2 zoomOut() {
        try {
            return new a_2(m().h5());
        } catch (RemoteException e) {
            throw new z_2(e);
        }
    }

    /**
     * Returns a camera update that sets the zoom level to the given value.
     */
    public static a_2 zoomTo(float zoom) {
        try {
            return new a_2(m().M5(zoom));
        } catch (RemoteException e) {
            throw new z_2(e);
        }
    }

    /**
     * Returns a camera update that shifts the zoom level by the given delta around the given
     * screen point.
     */
    public static a_2 h(float amount, Point point) {
        try {
            // A null point fails with NullPointerException when x is read. Only RemoteException is
            // caught, so that failure is not wrapped in z_2.
            return new a_2(m().O3(amount, point.x, point.y));
        } catch (RemoteException e) {
            throw new z_2(e);
        }
    }

    /** Sets the remote factory delegate; it must not be null. */
    public static void l(com.google.android.gms.maps.internal.a_2 factory) {
        // Replaces any earlier delegate for all later factory calls.
        a = e0_2.k(factory);
    }

    /** Returns the remote factory delegate, failing if it has not been set. */
    private static com.google.android.gms.maps.internal.a_2 m() {
        // The delegate is read again on every call, so one set later by l takes effect at once.
        return e0_2.l(a, "CameraUpdateFactory is not initialized");
    }
}
