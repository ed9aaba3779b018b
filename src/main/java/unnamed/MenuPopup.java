/*
 * Base for popups that show a MenuBuilder's items in a ListPopupWindow next to an anchor view. The
 * setters only store options in fields, and createListPopup reads them when it builds a list, so
 * an option changed after a list is built does not reach that list. Subclasses decide when lists
 * are built and shown, and each row click comes back through onItemClicked. Subclasses call
 * onClosed once their menus are gone; it reports to the presenter callback and then to the dismiss
 * listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

import java.util.ArrayList;

/**
 * A popup that lists a menu's items anchored to a view. MenuPopupHelper sets the options before
 * show; subclasses decide which menus are shown and what a click does.
 */
public abstract class MenuPopup {
    public final Context context;
    public final int popupStyleAttr;
    public final int popupStyleRes;
    public final boolean overflowOnly;

    public View anchorView;
    public MenuPresenter.Callback callback;
    public PopupWindow.OnDismissListener dismissListener;
    public boolean forceShowIcon;
    public boolean showTitle;
    /**
     * The drop-down gravity given to every list built; START unless setGravity changes it.
     */
    public int gravity = Gravity.START;
    public int horizontalOffset;
    public int verticalOffset;
    /**
     * Null means no epicenter is set. A set value is applied only on Android 10 (Q) and later.
     */
    public Rect epicenterBounds;

    public MenuPopup(Context context, View anchorView, int popupStyleAttr, int popupStyleRes,
                     boolean overflowOnly) {
        this.context = context;
        this.anchorView = anchorView;
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
        this.overflowOnly = overflowOnly;
    }

    public abstract void addMenu(MenuBuilder menu);

    public abstract void show();

    public abstract void dismiss();

    public abstract boolean isShowing();

    public abstract void onItemClicked(MenuBuilder menu, MenuItem item);

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setCallback(MenuPresenter.Callback callback) {
        this.callback = callback;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setForceShowIcon(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setHorizontalOffset(int horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    public void setEpicenterBounds(Rect bounds) {
        this.epicenterBounds = bounds;
    }

    /**
     * Builds a modal list of the menu's items (the overflow items only for an overflow menu) under
     * the anchor, as wide as its widest row. A click goes to onItemClicked.
     */
    public ListPopupWindow createListPopup(final MenuBuilder menu) {
        // The items are copied into a new list when the popup is built, so items added to the menu
        // later do not appear in this popup. An overflow-only popup takes the menu's non-action
        // items; any other takes all visible ones.
        final ArrayAdapter<MenuItem> adapter = new ArrayAdapter<MenuItem>(context,
                android.R.layout.simple_list_item_1, new ArrayList<MenuItem>(
                        overflowOnly ? menu.getNonActionItems() : menu.getVisibleItems())) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row from simple_list_item_1 is a TextView whose text becomes the item's
                // title. The icon shows at the start only when forceShowIcon is set, and the null
                // drawable otherwise clears any icon left on a recycled row.
                final TextView row = (TextView) super.getView(position, convertView, parent);
                final MenuItem item = getItem(position);
                row.setText(item.getTitle());
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        forceShowIcon ? item.getIcon() : null, null, null, null);
                return row;
            }
        };
        final ListPopupWindow list = new ListPopupWindow(context, null, popupStyleAttr,
                popupStyleRes);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClicked(menu, adapter.getItem(position));
            }
        });
        // Each row is built and measured unbounded in a throwaway parent to find the widest. Rows
        // 80, 120 and 95 pixels wide give a content width of 120; an empty menu leaves 0.
        int width = 0;
        final FrameLayout measureParent = new FrameLayout(context);
        for (int i = 0; i < adapter.getCount(); i++) {
            final View row = adapter.getView(i, null, measureParent);
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = Math.max(width, row.getMeasuredWidth());
        }
        list.setContentWidth(width);
        if (showTitle && menu.getHeaderTitle() != null) {
            final TextView title = new TextView(context);
            title.setText(menu.getHeaderTitle());
            list.setPromptView(title);
        }
        // Modal, so the popup takes focus and a touch outside it dismisses it.
        list.setModal(true);
        list.setAnchorView(anchorView);
        list.setDropDownGravity(gravity);
        list.setHorizontalOffset(horizontalOffset);
        list.setVerticalOffset(verticalOffset);
        if (epicenterBounds != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            list.setEpicenterBounds(epicenterBounds);
        }
        return list;
    }

    /**
     * Tells the presenter callback that the menu closed, then the dismiss listener.
     */
    public void onClosed(MenuBuilder menu) {
        // The callback comes first, with allMenusAreClosing true, then the listener; either one
        // may be null and is then skipped.
        if (callback != null) callback.onCloseMenu(menu, true);
        if (dismissListener != null) dismissListener.onDismiss();
    }
}
