// Stand-in for androidx.window.sidecar.SidecarDisplayFeature, the OEM window "sidecar" interface
// that devices ship and no registry serves: a display feature's bounds and type.
package androidx.window.sidecar;

import android.graphics.Rect;

/** A physical feature of the display (a fold or a hinge). */
public final class SidecarDisplayFeature {

    public static final int TYPE_FOLD = 1;
    public static final int TYPE_HINGE = 2;

    private Rect mRect = new Rect();
    private int mType;

    public Rect getRect() {
        return mRect;
    }

    public void setRect(Rect rect) {
        mRect = rect;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
