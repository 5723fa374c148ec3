/*
 * Lists apps as rows with an icon, a name, a lock checkbox and an optional label. A tap on the
 * checkbox flips the app's locked flag. The tap then adds or deletes LockModel rows for the
 * package name through LitePal, updates LockMonitor, saves the app and reports the new state to
 * the lock listener. A label appears only while the lock preference is empty and the package
 * matches an entry in ScanningStringHelper.labelPackages. Showing a label also makes sure a
 * LockModel row exists for that package.
 */
package play.amusing.net.excellentcleaner.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.amusing.play.R;

import org.litepal.LitePal;

import play.amusing.net.excellentcleaner.c.ValueSetter;
import play.amusing.net.excellentcleaner.constant.AppConstants.ScanningStringHelper;
import play.amusing.net.excellentcleaner.model.AppModel;
import play.amusing.net.excellentcleaner.model.LockModel;
import play.amusing.net.excellentcleaner.manager.LockMonitor;
import play.amusing.net.excellentcleaner.utils.AppUtils2;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.PrefUtils;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.LockItemHolder> {
    private Context context;
    private List<AppModel> apps;
    private ValueSetter lockListener;

    public AppListAdapter(Context context, List<AppModel> apps) {
        this.context = context;
        this.apps = apps;
    }

    @NonNull
    @Override
    public LockItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.c9, parent, false);
        return new LockItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LockItemHolder holder, int position) {
        try {
            // A null list, an out-of-range position or a null entry leaves the row as last bound,
            // without throwing.
            if (apps == null) return;
            if (position >= apps.size()) return;
            AppModel app = apps.get(position);
            if (app == null) return;
            // A row with no package name is hidden with INVISIBLE, so it still takes up its space
            // in the list.
            if (TextUtils.isEmpty(app.getPname())) {
                holder.itemView.setVisibility(View.INVISIBLE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            holder.iconView.setImageBitmap(app.getIcon());
            holder.nameView.setText(app.getName());
            bindLockBox(app, holder.lockBox);
            bindLabel(app, holder.labelView);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    class LockItemHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView labelView;
        private CheckBox lockBox;

        public LockItemHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            try {
                iconView = view.findViewById(R.id.fp);
                nameView = view.findViewById(R.id.fr);
                labelView = view.findViewById(R.id.fq);
                lockBox = view.findViewById(R.id.fo);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * The checkbox starts from the model. Its click listener is set again on each bind, so a
     * recycled row acts on its current app.
     */
    private void bindLockBox(final AppModel app, CheckBox view) {
        try {
            view.setChecked(app.isLocked());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The next state comes from app.isLocked, not from the checkbox, so the model
                    // decides what each tap does.
                    toggleLock(app);
                }
            });
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void bindLabel(AppModel app, TextView view) {
        try {
            // The label is hidden first so that a recycled row does not keep an earlier app's
            // label when it returns early below.
            view.setVisibility(View.GONE);
            if (isLabelHidden()) return;
            String pname = app.getPname();
            // Gives -1 when no entry matches. A match index picks the text at the same index in
            // labelTexts.
            int index = AppUtils2.indexOfContaining(ScanningStringHelper.labelPackages, pname);
            if (index == -1) return;
            view.setVisibility(View.VISIBLE);
            view.setText(ScanningStringHelper.labelTexts[index]);
            // The LockModel row is created when the label is shown. The app's own locked flag,
            // which drives the checkbox, does not change.
            ensureLockRecord(app.getPname());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Looks up rows by package name and inserts one only when none is found, so repeated binds of
     * the same row add nothing more.
     */
    private void ensureLockRecord(String pname) {
        try {
            List<LockModel> lockModels = LitePal.where("pname = ?", pname).find(LockModel.class);
            if (lockModels == null || lockModels.size() <= 0) {
                insertLockRecord(pname);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void insertLockRecord(String pname) {
        try {
            LockModel model = new LockModel();
            model.setPname(pname);
            model.save();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void toggleLock(AppModel app) {
        try {
            if (app.isLocked()) {
                app.setLocked(false);
                // Deletes every LockModel row for the package, including a row created by
                // ensureLockRecord.
                LitePal.deleteAll(LockModel.class, "pname = ? ", app.getPname());
                LockMonitor.getInstance(context).removeLockedPackage(app.getPname());
            } else {
                app.setLocked(true);
                insertLockRecord(app.getPname());
                LockMonitor.getInstance(context).addLockedPackage(app.getPname());
            }
            // Saves the flipped locked flag on the app record, after the lock table and
            // LockMonitor have been updated.
            app.save();
            if (lockListener != null) {
                // The listener gets the state after the toggle: true once the app has just been
                // locked.
                lockListener.setChecked(app.isLocked());
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    // Labels stay hidden once the lock preference has a value
    private boolean isLabelHidden() {
        return !TextUtils.isEmpty(PrefUtils.getString(context, ScanningStringHelper.lockPrefKey, null));
    }

    public void setLockListener(ValueSetter lockListener) {
        this.lockListener = lockListener;
    }
}
