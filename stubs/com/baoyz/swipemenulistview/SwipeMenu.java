/*
 * Stand-in for SwipeMenuListView's SwipeMenu (com.baoyz:swipemenulistview, not served by a
 * registry): the menu items of one list row, filled by a SwipeMenuCreator.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
