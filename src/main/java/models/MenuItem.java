/*
 * Immutable pair of an icon resource id and a title for one menu entry.
 */
package models;

public final class MenuItem {
    public final int icon;
    public final String title;

    public MenuItem(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }
}
