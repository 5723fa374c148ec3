/*
 * Replacement of thoughtbot's expandable-recycler-view / expandable-check-recycler-view, which no
 * registry here serves; written from this app's calls (JunkAdapter and its view holders).
 * A group in which any number of children can be checked.
 */
package com.thoughtbot.expandablecheckrecyclerview.models;

import java.util.List;

public class MultiCheckExpandableGroup extends CheckedExpandableGroup {

    public MultiCheckExpandableGroup(String title, List items) {
        super(title, items);
    }

    @Override
    public void onChildClicked(int childIndex, boolean checked) {
        if (checked) {
            checkChild(childIndex);
        } else {
            unCheckChild(childIndex);
        }
    }
}
