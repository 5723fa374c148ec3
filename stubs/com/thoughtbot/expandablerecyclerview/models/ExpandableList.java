/*
 * Replacement of thoughtbot's expandable-recycler-view / expandable-check-recycler-view, which no
 * registry here serves; written from this app's calls (JunkAdapter and its view holders).
 * The groups of an adapter with their expanded flags, and the mapping between flat adapter
 * positions (a group row, followed by its child rows while it is expanded) and group/child indexes.
 */
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

public class ExpandableList {
    public List<? extends ExpandableGroup> groups;
    /** One flag per group, all false (collapsed) at first. */
    public boolean[] expandedGroupIndexes;

    public ExpandableList(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        this.expandedGroupIndexes = new boolean[groups.size()];
    }

    private int visibleRows(int groupIndex) {
        return expandedGroupIndexes[groupIndex] ? groups.get(groupIndex).getItemCount() + 1 : 1;
    }

    public int getVisibleItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += visibleRows(i);
        }
        return count;
    }

    /** {group index, child index}; the child index is -1 for a group row. */
    public int[] getUnflattenedPosition(int flatPosition) {
        int start = 0;
        for (int i = 0; i < groups.size(); i++) {
            int rows = visibleRows(i);
            if (flatPosition < start + rows) {
                return new int[]{i, flatPosition - start - 1};
            }
            start += rows;
        }
        throw new IndexOutOfBoundsException("no row at " + flatPosition);
    }

    /** The flat position of the group's own row. */
    public int getFlattenedGroupIndex(ExpandableGroup group) {
        int index = groups.indexOf(group);
        int start = 0;
        for (int i = 0; i < index; i++) {
            start += visibleRows(i);
        }
        return start;
    }
}
