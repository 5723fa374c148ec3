/*
 * Replacement of thoughtbot's expandable-recycler-view / expandable-check-recycler-view, which no
 * registry here serves; written from this app's calls (JunkAdapter and its view holders).
 * The holder of a checkable child row: binding sets its Checkable; a click on the row clicks the
 * Checkable (so the Checkable's own click listener runs) and tells the adapter the new state.
 */
package com.thoughtbot.expandablecheckrecyclerview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;

public abstract class CheckableChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface OnChildCheckChangedListener {
        void onChildCheckChanged(boolean checked, int flatPosition);
    }

    private OnChildCheckChangedListener listener;

    public CheckableChildViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public abstract Checkable getCheckable();

    public void onBindViewHolder(int flatPosition, boolean checked) {
        getCheckable().setChecked(checked);
    }

    public void setOnChildCheckChangedListener(OnChildCheckChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Checkable checkable = getCheckable();
        if (checkable instanceof View) {
            ((View) checkable).performClick();
        } else {
            checkable.toggle();
        }
        if (listener != null) {
            listener.onChildCheckChanged(checkable.isChecked(), getAdapterPosition());
        }
    }
}
