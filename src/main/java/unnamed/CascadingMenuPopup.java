package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each added menu in its own list popup: the first under the anchor, each later one (such as
 * an opened submenu) beside the last, which stays open.
 */
public final class CascadingMenuPopup extends MenuPopup {
    /**
     * Menus added before show() wait here; popups holds the open lists, oldest first.
     */
    public final List<MenuBuilder> pendingMenus = new ArrayList<>();
    public final List<ListPopupWindow> popups = new ArrayList<>();

    public CascadingMenuPopup(Context context, View anchorView, int popupStyleAttr,
                              int popupStyleRes, boolean overflowOnly) {
        super(context, anchorView, popupStyleAttr, popupStyleRes, overflowOnly);
    }

    @Override
    public void addMenu(MenuBuilder menu) {
        // Once the cascade is open, a new menu such as a submenu is shown at once; before that it
        // waits for show().
        if (isShowing()) {
            showMenu(menu);
        } else {
            pendingMenus.add(menu);
        }
    }

    @Override
    public void show() {
        // A second show() while open does nothing, and the pending menus are not shown again.
        if (isShowing()) return;
        for (MenuBuilder menu : pendingMenus) {
            showMenu(menu);
        }
        // Cleared after the loop, so each pending menu is shown only once.
        pendingMenus.clear();
    }

    public void showMenu(final MenuBuilder menu) {
        final ListPopupWindow list = createListPopup(menu);
        if (!popups.isEmpty()) {
            // Level with the top of the last popup, on its far side.
            final ListView last = popups.get(popups.size() - 1).getListView();
            // For a last list 200 wide and 300 high, the new list drops below it and is then moved
            // 200 right and 300 up.
            list.setAnchorView(last);
            list.setHorizontalOffset(last.getWidth());
            list.setVerticalOffset(-last.getHeight());
        }
        list.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismiss removes its list, whether it comes from dismiss() or a touch
                // outside, so popups holds only open lists.
                popups.remove(list);
                if (popups.isEmpty()) onClosed(menu);
            }
        });
        popups.add(list);
        list.show();
    }

    @Override
    public void dismiss() {
        // Newest first, so the first menu is the one reported closed.
        for (int i = popups.size() - 1; i >= 0; i--) {
            popups.get(i).dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        // Judged by the first list alone, since every other list sits beside it.
        return !popups.isEmpty() && popups.get(0).isShowing();
    }

    @Override
    public void onItemClicked(MenuBuilder menu, MenuItem item) {
        // The item's own action runs first, even when the item opens a submenu.
        menu.performItemAction(item, 0);
        if (item.hasSubMenu()) {
            final MenuBuilder subMenu = (MenuBuilder) item.getSubMenu();
            if (callback != null) callback.onOpenSubMenu(subMenu);
            addMenu(subMenu);
        } else {
            // A plain item closes the whole cascade, not just its own list.
            dismiss();
        }
    }
}
