/*
 * Shows a fixed two-row list: row 0 holds the user apps and row 1 the system apps, and each row
 * nests an InstallAppAdapter. A tap on a nested checkbox reaches this class as a position. The
 * matching listener adds or removes that app's path in the section's selection list and recolors
 * the section's button. setSelectButton (user) and setDeleteButton (system) must both be called
 * before the first tap. Callers read the selections through getSelectedPaths (user) and
 * getCheckedPaths (system).
 */
package play.amusing.net.excellentcleaner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.c.ValueSetter;
import play.amusing.net.excellentcleaner.model.AppModel;
import play.amusing.net.excellentcleaner.utils.LogUtils;

public class AppFileAdapter extends RecyclerView.Adapter<AppFileAdapter.SectionHolder> {
    private Context context;
    private List<AppModel> userApps;
    private List<AppModel> systemApps;
    /**
     * Index 0 titles the user section and index 1 titles the system section, matching the
     * positions in onBindViewHolder.
     */
    private int[] titleIds;
    private InstallAppAdapter userAdapter;
    private InstallAppAdapter systemAdapter;
    private Button systemActionButton;
    private Button userActionButton;
    /**
     * Paths of the ticked system apps. The listener toggles them, so each path appears at most
     * once.
     */
    private List<String> selectedSystemPaths;
    private List<String> selectedUserPaths;

    public AppFileAdapter(Context context, List<AppModel> userApps, List<AppModel> systemApps) {
        titleIds = new int[]{R.string.d7, R.string.dw};
        selectedSystemPaths = new ArrayList<>();
        selectedUserPaths = new ArrayList<>();
        this.context = context;
        this.userApps = userApps;
        this.systemApps = systemApps;
    }

    @NonNull
    @Override
    public SectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cu, parent, false);
        return new SectionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionHolder holder, int position) {
        try {
            // Positions are tied to sections; any other position binds nothing. getItemCount keeps
            // positions to 0 and 1.
            switch (position) {
                case 0:
                    holder.titleView.setText(titleIds[0]);
                    bindUserList(holder.listView);
                    break;
                case 1:
                    holder.titleView.setText(titleIds[1]);
                    bindSystemList(holder.listView);
                    break;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        // Always two sections, even when a list is empty; an empty section shows a title over an
        // empty nested list.
        return 2;
    }

    private void bindUserList(RecyclerView list) {
        try {
            // The nested adapter is made only on the first bind, so its check listener is wired
            // once. A section holder made later gets the same adapter and its own layout manager.
            if (userAdapter == null) {
                userAdapter = new InstallAppAdapter(context, userApps);
                userAdapter.setCheckListener(userItemListener);
                list.setAdapter(userAdapter);
                list.setLayoutManager(new LinearLayoutManager(context));
            } else {
                list.setAdapter(userAdapter);
                if (list.getLayoutManager() == null)
                    list.setLayoutManager(new LinearLayoutManager(context));
            }
            userAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Mirrors bindUserList for the system list and wires systemItemListener instead.
     */
    private void bindSystemList(RecyclerView list) {
        try {
            if (systemAdapter == null) {
                systemAdapter = new InstallAppAdapter(context, systemApps);
                systemAdapter.setCheckListener(systemItemListener);
                list.setAdapter(systemAdapter);
                list.setLayoutManager(new LinearLayoutManager(context));
            } else {
                list.setAdapter(systemAdapter);
                if (list.getLayoutManager() == null)
                    list.setLayoutManager(new LinearLayoutManager(context));
            }
            systemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * The position is an index into systemApps, passed up from the nested adapter. A first tap on
     * a row adds its path and a second tap removes it. For example, with only one path selected,
     * removing it empties the list and switches the button to the fixed color.
     */
    private ValueSetter systemItemListener = new ValueSetter() {
        @Override
        public void setProgress(int position) {
            AppModel app = systemApps.get(position);
            if (selectedSystemPaths.contains(app.getPath())) {
                selectedSystemPaths.remove(app.getPath());
            } else {
                selectedSystemPaths.add(app.getPath());
            }
            // The button takes the b3 color while anything is selected and the fixed color once
            // the selection is empty. setDeleteButton must be called before the first tap,
            // since the button is used without a check.
            if (selectedSystemPaths.size() > 0) {
                systemActionButton.setBackgroundColor(context.getResources().getColor(R.color.b3));
            } else {
                systemActionButton.setBackgroundColor(Color.parseColor("#AFBBB3"));
            }
        }
    };
    /**
     * Same toggle-and-recolor logic for userApps. setSelectButton must be called before the first
     * tap, because userActionButton is used without a check.
     */
    private ValueSetter userItemListener = new ValueSetter() {
        @Override
        public void setProgress(int position) {
            AppModel app = userApps.get(position);
            if (selectedUserPaths.contains(app.getPath())) {
                selectedUserPaths.remove(app.getPath());
            } else {
                selectedUserPaths.add(app.getPath());
            }
            if (selectedUserPaths.size() > 0) {
                userActionButton.setBackgroundColor(context.getResources().getColor(R.color.b3));
            } else {
                userActionButton.setBackgroundColor(Color.parseColor("#AFBBB3"));
            }
        }
    };

    /**
     * Returns only the user section's nested adapter. It stays null until row 0 has been bound
     * once.
     */
    public InstallAppAdapter getChildAdapter() {
        return userAdapter;
    }

    /**
     * The button recolored by selections in the system section.
     */
    public void setDeleteButton(Button button) {
        systemActionButton = button;
    }

    /**
     * The button recolored by selections in the user section.
     */
    public void setSelectButton(Button button) {
        userActionButton = button;
    }

    /**
     * Returns the live system selection list, so later taps change what the caller holds.
     */
    public List<String> getCheckedPaths() {
        return selectedSystemPaths;
    }

    /**
     * Returns the live user selection list, which the user listener keeps editing.
     */
    public List<String> getSelectedPaths() {
        return selectedUserPaths;
    }

    /**
     * Holds the section title and the nested list that both bind methods fill.
     */
    public class SectionHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RecyclerView listView;

        public SectionHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            listView = view.findViewById(R.id.lb);
            titleView = view.findViewById(R.id.kd);
        }
    }
}
