/*
 * Shows one fixed MenuBuilder in a list popup anchored through the MenuPopup base. show builds a
 * fresh list popup each time and reports the menu as closed when that popup is dismissed. An item
 * click runs the item's action and then dismisses the popup, which triggers the same closed
 * report.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Shows the one menu given to the constructor in a single list popup.
 */
public final class StandardMenuPopup extends MenuPopup {
    public final MenuBuilder menu;
    public ListPopupWindow popup;

    public StandardMenuPopup(Context context, MenuBuilder menu, View anchorView, int popupStyleAttr,
                             int popupStyleRes, boolean overflowOnly) {
        super(context, anchorView, popupStyleAttr, popupStyleRes, overflowOnly);
        this.menu = menu;
    }

    @Override
    public void addMenu(MenuBuilder menu) {
        // The menu is fixed by the constructor.
    }

    @Override
    public void show() {
        // A show while a popup is already visible does nothing, so only one popup exists at a
        // time.
        if (isShowing()) return;
        popup = createListPopup(menu);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on each dismissal, including the one that follows an item click.
                onClosed(menu);
            }
        });
        popup.show();
    }

    @Override
    public void dismiss() {
        if (isShowing()) popup.dismiss();
    }

    @Override
    public boolean isShowing() {
        // False before the first show, while popup is still null.
        return popup != null && popup.isShowing();
    }

    @Override
    public void onItemClicked(MenuBuilder menu, MenuItem item) {
        menu.performItemAction(item, 0);
        dismiss();
    }
}
