/*
 * Replacement of thoughtbot's expandable-recycler-view / expandable-check-recycler-view, which no
 * registry here serves; written from this app's calls (JunkAdapter and its view holders).
 * A RecyclerView adapter over groups of checkable children: each group is a row, followed by its
 * child rows while it is expanded (all groups start collapsed). A click on a group row expands or
 * collapses it; a click on a child row records the child's check state in its group.
 */
package com.thoughtbot.expandablecheckrecyclerview;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableList;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

public abstract class CheckableChildRecyclerViewAdapter<GVH extends GroupViewHolder, CCVH extends CheckableChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int CHILD = 1;
    private static final int GROUP = 2;
    private static final String EXPANDED_KEY = "expanded_group_indexes";

    protected ExpandableList expandableList;

    public CheckableChildRecyclerViewAdapter(List<? extends CheckedExpandableGroup> groups) {
        expandableList = new ExpandableList(groups);
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    public abstract CCVH onCreateCheckChildViewHolder(ViewGroup parent, int viewType);

    /** Called after the holder's Checkable was set from the group's check state. */
    public abstract void onBindCheckChildViewHolder(CCVH holder, int flatPosition, CheckedExpandableGroup group, int childIndex);

    @Override
    public int getItemCount() {
        return expandableList.getVisibleItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return expandableList.getUnflattenedPosition(position)[1] < 0 ? GROUP : CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == GROUP) {
            GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.setOnGroupClickListener(new GroupViewHolder.OnGroupClickListener() {
                @Override
                public void onGroupClick(int flatPosition) {
                    toggleGroup(flatPosition);
                }
            });
            return holder;
        }
        CCVH holder = onCreateCheckChildViewHolder(parent, viewType);
        holder.setOnChildCheckChangedListener(new CheckableChildViewHolder.OnChildCheckChangedListener() {
            @Override
            public void onChildCheckChanged(boolean checked, int flatPosition) {
                if (flatPosition != RecyclerView.NO_POSITION) {
                    int[] position = expandableList.getUnflattenedPosition(flatPosition);
                    group(position[0]).onChildClicked(position[1], checked);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int flatPosition) {
        int[] position = expandableList.getUnflattenedPosition(flatPosition);
        CheckedExpandableGroup group = group(position[0]);
        if (position[1] < 0) {
            GVH groupHolder = (GVH) holder;
            onBindGroupViewHolder(groupHolder, flatPosition, group);
            if (expandableList.expandedGroupIndexes[position[0]]) {
                groupHolder.expand();
            } else {
                groupHolder.collapse();
            }
        } else {
            CCVH childHolder = (CCVH) holder;
            childHolder.onBindViewHolder(flatPosition, group.isChildChecked(position[1]));
            onBindCheckChildViewHolder(childHolder, flatPosition, group, position[1]);
        }
    }

    private CheckedExpandableGroup group(int groupIndex) {
        return (CheckedExpandableGroup) expandableList.groups.get(groupIndex);
    }

    private void toggleGroup(int flatPosition) {
        if (flatPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int groupIndex = expandableList.getUnflattenedPosition(flatPosition)[0];
        boolean expand = !expandableList.expandedGroupIndexes[groupIndex];
        expandableList.expandedGroupIndexes[groupIndex] = expand;
        notifyItemChanged(flatPosition);
        int count = group(groupIndex).getItemCount();
        if (count > 0 && expand) {
            notifyItemRangeInserted(flatPosition + 1, count);
        } else if (count > 0) {
            notifyItemRangeRemoved(flatPosition + 1, count);
        }
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        return expandableList.expandedGroupIndexes[expandableList.groups.indexOf(group)];
    }

    /** Keeps which groups are expanded. */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBooleanArray(EXPANDED_KEY, expandableList.expandedGroupIndexes);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        boolean[] expanded = savedInstanceState == null ? null : savedInstanceState.getBooleanArray(EXPANDED_KEY);
        if (expanded != null && expanded.length == expandableList.expandedGroupIndexes.length) {
            System.arraycopy(expanded, 0, expandableList.expandedGroupIndexes, 0, expanded.length);
            notifyDataSetChanged();
        }
    }
}
