/*
 * Shows bookmarks as rows with a title and content. In edit mode each row also shows a checkbox
 * and an image. A click on the checkbox copies its state into the bookmark and then calls
 * onItemChecked. A click on the image calls onItemSelected. A click on the row passes its position
 * to the item click listener in either mode. setEditMode only stores the flag, so rows already on
 * screen change only when they are bound again.
 */
package play.amusing.net.excellentcleaner.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.model.BookMarkModel;
import play.amusing.net.excellentcleaner.utils.LogUtils;

public class BookMarkAdapter extends RecyclerView.Adapter<BookMarkAdapter.BookMarkHolder> {
    private Context context;
    private List<BookMarkModel> bookMarks;
    /**
     * Read while each row binds; it decides whether the checkbox and image are shown.
     */
    private boolean editMode;
    private BookMarkItemListener actionListener;
    private ItemClickListener itemClickListener;

    public BookMarkAdapter(Context context, List<BookMarkModel> bookMarks) {
        this.bookMarks = bookMarks;
        this.context = context;
    }

    @NonNull
    @Override
    public BookMarkHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cd, parent, false);
        return new BookMarkHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BookMarkHolder holder, final int position) {
        try {
            // A null list, an out-of-range position or a null bookmark skips the bind and leaves
            // the row's old content.
            if (bookMarks == null) return;
            if (position >= bookMarks.size()) return;
            final BookMarkModel bookMark = bookMarks.get(position);
            if (bookMark == null) return;
            final CheckBox checkBox = holder.checkBox;
            TextView title = holder.titleView;
            TextView content = holder.contentView;
            final ImageView imageView = holder.iconView;
            title.setText(bookMark.getBookMarkTitle());
            content.setText(bookMark.getBookMarkContent());
            bindSelection(checkBox, imageView, bookMark);
            // The position is captured at bind time, so the listener reports the index the row had
            // when it was last bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        return bookMarks == null ? 0 : bookMarks.size();
    }

    public class BookMarkHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView titleView;
        private TextView contentView;
        private ImageView iconView;

        public BookMarkHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            try {
                iconView = view.findViewById(R.id.jr);
                checkBox = view.findViewById(R.id.jq);
                titleView = view.findViewById(R.id.js);
                contentView = view.findViewById(R.id.jt);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * Shows or hides the edit controls for one row, and in edit mode wires their clicks to
     * actionListener.
     */
    private void bindSelection(final CheckBox checkBox, ImageView imageView, final BookMarkModel bookMark) {
        try {
            if (editMode) {
                checkBox.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                // The tick comes from the model, so a recycled row shows the current bookmark's
                // state.
                checkBox.setChecked(bookMark.isChecked());
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A CheckBox has already toggled itself when its click listener runs, so
                        // this stores the new state.
                        bookMark.setChecked(checkBox.isChecked());
                        if (actionListener != null) {
                            actionListener.onItemChecked(bookMark);
                        }
                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (actionListener != null) {
                            actionListener.onItemSelected(bookMark);
                        }
                    }
                });
            } else {
                // Outside edit mode both controls are GONE, so they take no space in the row.
                checkBox.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setActionListener(BookMarkItemListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the bookmark whose checkbox or image was clicked. onItemChecked is called after the
     * model's checked state has been updated.
     */
    public interface BookMarkItemListener {
        void onItemChecked(BookMarkModel bookMark);
        void onItemSelected(BookMarkModel bookMark);
    }

    /**
     * Gets the position captured when the row was bound.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
