// Stand-in for the support library's android.support.v4.widget.DrawerLayout: a FrameLayout whose children with a
// start or end layout_gravity are drawers, hidden until opened and drawn over the content when open.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public static final int STATE_DRAGGING = 1;
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    private DrawerListener listener;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private static boolean isDrawer(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity, h = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        return gravity != -1 && (h == Gravity.LEFT || h == Gravity.RIGHT);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) {
            child.setVisibility(GONE);
        }
    }

    private View drawer() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i))) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public void setDrawerLockMode(int lockMode) {
        View drawer = drawer();
        if (lockMode == LOCK_MODE_LOCKED_CLOSED && drawer != null) {
            closeDrawer(drawer);
        }
    }

    public boolean isDrawerOpen(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    /**
     * The gravity is ignored here and in openDrawer and closeDrawer, and the first drawer child is
     * used, where the support library picks the drawer with that gravity.
     */
    public boolean isDrawerOpen(int gravity) {
        View drawer = drawer();
        return drawer != null && isDrawerOpen(drawer);
    }

    /**
     * Opens at once and only onDrawerOpened is reported, while the support library slides the
     * drawer in and also reports onDrawerSlide and onDrawerStateChanged.
     */
    public void openDrawer(View drawer) {
        if (!isDrawerOpen(drawer)) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
            if (listener != null) {
                listener.onDrawerOpened(drawer);
            }
        }
    }

    public void openDrawer(int gravity) {
        openDrawer(drawer());
    }

    public void closeDrawer(View drawer) {
        if (isDrawerOpen(drawer)) {
            drawer.setVisibility(GONE);
            if (listener != null) {
                listener.onDrawerClosed(drawer);
            }
        }
    }

    public void closeDrawer(int gravity) {
        closeDrawer(drawer());
    }
}
