/*
 * Builds and shows a popup for a MenuBuilder anchored to a view, choosing a cascading or standard
 * popup from the screen's smallest width. getPopup creates the popup lazily and copies the stored
 * settings (callback, icon flag, gravity, anchor, dismiss hook) into it. The callback and icon
 * setters also update a popup that already exists, but a new anchor or gravity only affects the
 * next one created. tryShow and tryShowAt show the popup only when an anchor is set. Dismissal
 * clears the cached popup and then notifies the caller's listener, so the next show builds a new
 * popup.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.R;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;

public class MenuPopupHelper {

    public final Context context;
    public final MenuBuilder menu;
    public final boolean overflowOnly;
    public View anchorView;
    public final int popupStyleAttr;
    /**
     * Zero when the five-argument constructor is used.
     */
    public final int popupStyleRes;

    public boolean forceShowIcon;

    public MenuPresenter.Callback presenterCallback;
    public MenuPopup popup;
    public PopupWindow.OnDismissListener dismissListener;

    /**
     * Read when a popup is created, and again in showPopup to decide whether the x offset is
     * measured from the anchor's right edge.
     */
    public int gravity = Gravity.START;

    /**
     * One shared instance attached to every popup created, so any dismissal runs
     * onInternalDismiss.
     */
    public final PopupWindow.OnDismissListener internalDismissListener =
            new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onInternalDismiss();
                }
            };

    public MenuPopupHelper(Context context, MenuBuilder menu, View anchorView, boolean overflowOnly,
                           int popupStyleAttr) {
        this(context, menu, anchorView, overflowOnly, popupStyleAttr, 0);
    }

    public MenuPopupHelper(Context context, MenuBuilder menu, View anchorView, boolean overflowOnly,
                           int popupStyleAttr, int popupStyleRes) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
    }

    @SuppressWarnings("deprecation")
    public final MenuPopup createPopup() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        final Point displaySize = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On API 17 and up the real size includes areas taken by system decorations; getSize
            // leaves them out.
            display.getRealSize(displaySize);
        } else {
            display.getSize(displaySize);
        }
        // Taking the smaller side makes the choice independent of orientation: a 1080 by 2340
        // pixel screen compares 1080 against the library dimension.
        final int smallestWidth = Math.min(displaySize.x, displaySize.y);
        final int minSmallestWidthCascading = context.getResources().getDimensionPixelSize(
                R.dimen.abc_cascading_menus_min_smallest_width);
        final boolean enableCascadingSubmenus = smallestWidth >= minSmallestWidthCascading;

        final MenuPopup popup;
        if (enableCascadingSubmenus) {
            // The cascading popup gets no menu in its constructor; both kinds receive it through
            // the addMenu call below.
            popup = new CascadingMenuPopup(context, anchorView, popupStyleAttr, popupStyleRes,
                    overflowOnly);
        } else {
            popup = new StandardMenuPopup(context, menu, anchorView, popupStyleAttr, popupStyleRes,
                    overflowOnly);
        }

        // Assign default options.
        popup.addMenu(menu);
        popup.setOnDismissListener(internalDismissListener);
        popup.setAnchorView(anchorView);
        popup.setCallback(presenterCallback);
        popup.setForceShowIcon(forceShowIcon);
        popup.setGravity(gravity);

        return popup;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public final void showPopup(int xOffset, int yOffset, boolean useOffsets, boolean showTitle) {
        final MenuPopup popup = getPopup();
        popup.setShowTitle(showTitle);

        if (useOffsets) {
            // With right-resolved gravity, an xOffset of 300 on an anchor 200 pixels wide becomes
            // 100.
            if ((GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(anchorView))
                    & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                xOffset -= anchorView.getWidth();
            }
            popup.setHorizontalOffset(xOffset);
            popup.setVerticalOffset(yOffset);

            // Epicenter bounds: a 48dp square centred on the offset point.
            final float density = context.getResources().getDisplayMetrics().density;
            // At density 3.0, halfSize is 72, so the rectangle spans 144 pixels centred on the
            // adjusted offsets.
            final int halfSize = (int) (density * 48.0f / 2f);
            popup.setEpicenterBounds(new Rect(xOffset - halfSize, yOffset - halfSize,
                    xOffset + halfSize, yOffset + halfSize));
        }

        // getPopup reuses a popup that is still cached, so settings from earlier calls carry over.
        popup.show();
    }

    public void setAnchorView(View anchor) {
        this.anchorView = anchor;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setPresenterCallback(MenuPresenter.Callback callback) {
        presenterCallback = callback;
        if (popup != null) {
            popup.setCallback(callback);
        }
    }

    public void setForceShowIcon(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
        if (popup != null) {
            popup.setForceShowIcon(forceShowIcon);
        }
    }

    /**
     * When a popup is already showing it returns true and ignores the new offsets.
     */
    public boolean tryShowAt(int xOffset, int yOffset) {
        if (isShowing()) return true;

        if (anchorView == null) return false;

        showPopup(xOffset, yOffset, true, true);
        return true;
    }

    public void dismiss() {
        if (isShowing()) {
            popup.dismiss();
        }
    }

    public MenuPopup getPopup() {
        if (popup == null) popup = createPopup();
        return popup;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void onInternalDismiss() {
        // Clearing the cache first means a later getPopup builds a popup from the current anchor
        // and gravity.
        popup = null;
        if (dismissListener != null) dismissListener.onDismiss();
    }

    /**
     * Throws only when nothing is showing and no anchor is set.
     */
    public void requireAnchor() {
        if (!tryShow()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }

    public boolean tryShow() {
        if (isShowing()) return true;

        if (anchorView == null) return false;

        // Shows without offsets or a title, at the anchor's default position.
        showPopup(0, 0, false, false);
        return true;
    }
}
