/*
 * Presents a SupportMenu through the framework Menu interface: every method hands its arguments to
 * wrappedMenu unchanged and returns its result. Calls that return a MenuItem pass it through
 * wrapMenuItem first, so a subclass can override that one method to change every item this wrapper
 * hands out; in this base the item comes back as it is. Submenus and all other results come
 * straight from wrappedMenu.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.core.internal.view.SupportMenu;

/**
 * Adapts a SupportMenu to the framework Menu interface by forwarding each call to the wrapped menu.
 */
public abstract class MenuWrapperBase implements Menu {
    public final Context context;
    public final SupportMenu wrappedMenu;

    public MenuWrapperBase(Context context, SupportMenu wrappedMenu) {
        this.context = context;
        this.wrappedMenu = wrappedMenu;
    }

    /**
     * A support item already is a framework MenuItem, so it is returned as it is.
     */
    public MenuItem wrapMenuItem(MenuItem item) {
        return item;
    }

    @Override
    public MenuItem add(CharSequence title) {
        return wrapMenuItem(wrappedMenu.add(title));
    }

    @Override
    public MenuItem add(int titleRes) {
        return wrapMenuItem(wrappedMenu.add(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return wrapMenuItem(wrappedMenu.add(groupId, itemId, order, title));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return wrapMenuItem(wrappedMenu.add(groupId, itemId, order, titleRes));
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        // Submenus are returned as wrappedMenu gives them and never pass through wrapMenuItem, so
        // an override of wrapMenuItem does not reach them or the items added through them.
        return wrappedMenu.addSubMenu(title);
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return wrappedMenu.addSubMenu(titleRes);
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        return wrappedMenu.addSubMenu(groupId, itemId, order, title);
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return wrappedMenu.addSubMenu(groupId, itemId, order, titleRes);
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller,
                                Intent[] specifics, Intent intent, int flags,
                                MenuItem[] outSpecificItems) {
        // All arguments, including the caller's outSpecificItems array that the menu fills, go to
        // wrappedMenu unchanged, and its count of added items is returned.
        return wrappedMenu.addIntentOptions(groupId, itemId, order, caller, specifics, intent,
                flags, outSpecificItems);
    }

    @Override
    public void removeItem(int id) {
        wrappedMenu.removeItem(id);
    }

    @Override
    public void removeGroup(int groupId) {
        wrappedMenu.removeGroup(groupId);
    }

    @Override
    public void clear() {
        wrappedMenu.clear();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        wrappedMenu.setGroupCheckable(group, checkable, exclusive);
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        wrappedMenu.setGroupVisible(group, visible);
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        wrappedMenu.setGroupEnabled(group, enabled);
    }

    @Override
    public void setGroupDividerEnabled(boolean enabled) {
        wrappedMenu.setGroupDividerEnabled(enabled);
    }

    @Override
    public boolean hasVisibleItems() {
        return wrappedMenu.hasVisibleItems();
    }

    @Override
    public MenuItem findItem(int id) {
        // The wrapped menu returns null when no item has this id, and in this base wrapMenuItem
        // passes that null straight through.
        return wrapMenuItem(wrappedMenu.findItem(id));
    }

    @Override
    public int size() {
        return wrappedMenu.size();
    }

    @Override
    public MenuItem getItem(int index) {
        // The index goes to wrappedMenu unchanged, so its bounds rules apply; size gives the valid
        // count.
        return wrapMenuItem(wrappedMenu.getItem(index));
    }

    @Override
    public void close() {
        wrappedMenu.close();
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        // Shortcut matching runs in wrappedMenu, which picks the item and reports whether one was
        // found and performed.
        return wrappedMenu.performShortcut(keyCode, event, flags);
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return wrappedMenu.isShortcutKey(keyCode, event);
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        return wrappedMenu.performIdentifierAction(id, flags);
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
        // Qwerty mode is stored on the wrapped menu, which uses it when matching shortcut keys in
        // isShortcutKey and performShortcut.
        wrappedMenu.setQwertyMode(isQwerty);
    }
}
