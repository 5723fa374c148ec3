/*
 * Lists clipboard entries with their content, an elapsed-time text from TimeFormatter and a
 * checkbox. A click on the checkbox copies its state into the entry and then calls the selection
 * listener with that entry. A click on the row passes its position to the item click listener.
 * Both listeners are optional, and a null listener makes the matching click do nothing beyond the
 * model update.
 */
package play.amusing.net.excellentcleaner.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.model.ClipBoardModel;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.TimeFormatter;

public class ClipBoardAdapter extends RecyclerView.Adapter<ClipBoardAdapter.ClipBoardHolder> {
    private Context context;
    private List<ClipBoardModel> clipBoards;
    private SelectionListener checkListener;
    private ItemClickListener itemClickListener;

    public ClipBoardAdapter(Context context, List<ClipBoardModel> clipBoards) {
        this.context = context;
        this.clipBoards = clipBoards;
    }

    @NonNull
    @Override
    public ClipBoardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.c_, parent, false);
        return new ClipBoardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClipBoardHolder holder, final int position) {
        try {
            // Only a null or empty list is screened here; getItemCount keeps positions within the
            // list.
            if (clipBoards == null || clipBoards.size() <= 0) return;
            final ClipBoardModel clipBoard = clipBoards.get(position);
            final CheckBox checkBox = holder.checkBox;
            TextView textView = holder.contentView;
            TextView timeView = holder.timeView;
            textView.setText(clipBoard.getClipBoardContent());
            // The shown text is worked out from the entry's stored time by TimeFormatter. It
            // changes only when the row is bound again.
            timeView.setText(TimeFormatter.formatElapsedTime(context, clipBoard.getClipBoardTime()));
            bindCheckBox(checkBox, clipBoard);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // The position is the one captured at bind time.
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
        return clipBoards == null ? 0 : clipBoards.size();
    }

    public class ClipBoardHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView contentView;
        private TextView timeView;

        public ClipBoardHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            try {
                checkBox = view.findViewById(R.id.c5);
                contentView = view.findViewById(R.id.c6);
                timeView = view.findViewById(R.id.c7);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * The checkbox starts from the model and gets a fresh listener on each bind, so a recycled row
     * writes to its current entry.
     */
    private void bindCheckBox(final CheckBox checkBox, final ClipBoardModel clipBoard) {
        checkBox.setChecked(clipBoard.isChecked());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The CheckBox toggles before this runs, so the entry gets the state the user just
                // made.
                clipBoard.setChecked(checkBox.isChecked());
                if (checkListener != null) {
                    checkListener.onItemChecked(clipBoard);
                }
            }
        });
    }

    /**
     * Called after the entry's checked state has been updated, so the listener can read it.
     */
    public interface SelectionListener {
        void onItemChecked(ClipBoardModel clipBoard);
    }

    public void setCheckListener(SelectionListener checkListener) {
        this.checkListener = checkListener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
