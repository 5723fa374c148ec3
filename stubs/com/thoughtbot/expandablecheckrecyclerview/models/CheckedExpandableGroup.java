/*
 * Replacement of thoughtbot's expandable-recycler-view / expandable-check-recycler-view, which no
 * registry here serves; written from this app's calls (JunkAdapter and its view holders).
 * A group that keeps a checked flag per child.
 */
package com.thoughtbot.expandablecheckrecyclerview.models;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public abstract class CheckedExpandableGroup extends ExpandableGroup {
    private final boolean[] selectedChildren;

    public CheckedExpandableGroup(String title, List items) {
        super(title, items);
        selectedChildren = new boolean[items.size()];
    }

    public void checkChild(int childIndex) {
        selectedChildren[childIndex] = true;
    }

    public void unCheckChild(int childIndex) {
        selectedChildren[childIndex] = false;
    }

    public boolean isChildChecked(int childIndex) {
        return selectedChildren[childIndex];
    }

    /** A child row was clicked and its checkable now shows checked. */
    public abstract void onChildClicked(int childIndex, boolean checked);
}
