/*
 * Lists apps with an icon, a name and a checkbox, and keeps each tick on its AppModel. A checkbox
 * tap stores the new state and then passes the row position to the ValueSetter. A row tap passes
 * the view and position to the item click listener. AppFileAdapter nests this adapter and uses the
 * position to toggle paths.
 */
package play.amusing.net.excellentcleaner.adapter;

import android.annotation.SuppressLint;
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

import play.amusing.net.excellentcleaner.c.ItemClickListener;
import play.amusing.net.excellentcleaner.c.ValueSetter;
import play.amusing.net.excellentcleaner.model.AppModel;
import play.amusing.net.excellentcleaner.utils.LogUtils;

public class InstallAppAdapter extends RecyclerView.Adapter<InstallAppAdapter.ItemHolder> {
    private Context context;
    private List<AppModel> apps;
    private ValueSetter checkListener;
    private ItemClickListener itemClickListener;

    public InstallAppAdapter(Context context, List<AppModel> apps) {
        this.context = context;
        this.apps = apps;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cb, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Rows with a null list, an out-of-range position or a null app are left as they were last
        // bound.
        if (apps != null && position < apps.size()) {
            final AppModel app = apps.get(position);
            if (app == null) return;
            holder.iconView.setImageBitmap(app.getIcon());
            holder.nameView.setText(app.getName());
            // The tick is kept on the app, so a recycled row shows its new app's state. The index
            // is forwarded, and the listener decides what a tap means.
            holder.checkBox.setChecked(app.isCheck());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The model is updated before the listener runs, so the listener sees the new
                    // isCheck value.
                    app.setCheck(((CheckBox) view).isChecked());
                    if (checkListener != null) {
                        // The position is captured at bind time and indexes the same list that
                        // this adapter shows.
                        checkListener.setProgress(position);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // Both the tapped row view and its position are passed.
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return  apps == null ? 0 : apps.size();
    }

    public void setCheckListener(ValueSetter checkListener) {
        this.checkListener = checkListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Holds the icon, name and checkbox views from layout cb.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private CheckBox checkBox;

        public ItemHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            try {
                iconView = view.findViewById(R.id.g5);
                nameView = view.findViewById(R.id.ov);
                checkBox = view.findViewById(R.id.bf);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }
}
