/*
 * Lists the non-system apps stored in LitePal, lets the user check rows for uninstall, and
 * launches an app when its row is tapped. setupRecycler attaches an adapter over an empty list.
 * loadApps queries on a background executor and hands the result to the main-thread handler, which
 * appends it and starts loadIcons. loadIcons fetches each icon in the background and posts one
 * item-changed message per row. selectedPackages holds the checked package names, and the
 * uninstall button's color shows whether any are selected.
 */
package play.amusing.net.excellentcleaner.view.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import net.amusing.play.R;

import org.litepal.LitePal;

import play.amusing.net.excellentcleaner.adapter.InstallAppAdapter;
import play.amusing.net.excellentcleaner.base.BaseFragment;
import play.amusing.net.excellentcleaner.c.ItemClickListener;
import play.amusing.net.excellentcleaner.c.ValueSetter;
import play.amusing.net.excellentcleaner.executor.BackgroundExecutor;
import play.amusing.net.excellentcleaner.model.AppModel;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;

public class InstallApkFragment extends BaseFragment {

    RecyclerView appRecyclerView;
    Button uninstallButton;

    private InstallAppAdapter adapter;
    private List<AppModel> appModels;
    /**
     * Package names, not positions. The toggle adds a name only when it is absent, so a name never
     * appears twice.
     */
    private List<String> selectedPackages = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.br, container, false);
        this.appRecyclerView = (RecyclerView) view.findViewById(R.id.l7);
        this.uninstallButton = (Button) view.findViewById(R.id.b5);
        uninstallButton.setOnClickListener(buttonClickListener);
        bindAdViews(view);

        // The handler appends into appModels and notifies the adapter, so both must exist before
        // loadApps can post its result.
        setupRecycler();
        loadApps();
        showTopAd();
        showBottomAd();
        return view;
    }


    private void setupRecycler() {
        try {
            appModels = new ArrayList<>();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                    context, LinearLayoutManager.VERTICAL, false);
            appRecyclerView.setLayoutManager(linearLayoutManager);
            adapter = new InstallAppAdapter(context, appModels);
            adapter.setCheckListener(selectionListener);
            adapter.setItemClickListener(itemClickListener);
            appRecyclerView.setAdapter(adapter);
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }


    private ValueSetter selectionListener = new ValueSetter() {
        @Override
        public void setProgress(int position) {
            try {
                AppModel selectedModel = appModels.get(position);
                if (!selectedPackages.contains(selectedModel.getPname()))
                    selectedPackages.add(selectedModel.getPname());
                else
                    selectedPackages.remove(selectedModel.getPname());

                if (selectedPackages.size() > 0)
                    uninstallButton.setBackgroundColor(context.getResources().getColor(R.color.b3));
                else
                    uninstallButton.setBackgroundColor(Color.parseColor("#AFBBB3"));
            } catch (Exception ex) {
                LogUtils.logException(ex);
            }
        }
    };

    private void loadApps() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Only rows whose isSystemApp column equals "0" are shown.
                List<AppModel> models = LitePal.where("isSystemApp=?", "0")
                        .find(AppModel.class);
                // The list is also held by the adapter, so the rows are added on the main thread,
                // together with the notify.
                handler.obtainMessage(dataChangedWhat, models).sendToTarget();
            }
        });
    }

    private void loadIcons() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Sends one message per model with its index in arg1, so each row redraws as soon
                // as its icon is set instead of after the whole loop.
                for (int i = 0; i < appModels.size(); i++) {
                    AppModel model = appModels.get(i);
                    String packageName = model.getPname();
                    Bitmap icon = AppUtils.getAppIcon(context, packageName);
                    model.setIcon(icon);
                    Message msg = new Message();
                    msg.what = itemChangedWhat;
                    msg.arg1 = i;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The position indexes appModels, which matches the adapter because both use the same
            // list.
            AppModel model = appModels.get(position);
            String appPackage = model.getPname();
            AppUtils.launchApp(getContext(), appPackage);
        }
    };

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.b5:
                    uninstallSelected();
                    break;
            }
        }
    };

    /**
     * Every selected package gets an uninstall request in selection order; the selection itself is
     * not cleared here.
     */
    private void uninstallSelected() {
        try {
            if (selectedPackages.size() > 0) {
                for (int i = 0; i < selectedPackages.size(); i++) {
                    String appPackage = selectedPackages.get(i);
                    AppUtils.uninstallApp(getContext(), appPackage);
                }
            }
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }

    /**
     * Message codes that tell the handler's two message kinds apart.
     */
    private final int dataChangedWhat = 10;
    private final int itemChangedWhat = 20;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case dataChangedWhat:
                        // Icons start loading only after the rows are appended, so every index
                        // that loadIcons sends is a valid adapter position.
                        appModels.addAll((List<AppModel>) msg.obj);
                        adapter.notifyDataSetChanged();
                        loadIcons();
                        break;

                    case itemChangedWhat:
                        adapter.notifyItemChanged(msg.arg1);
                        break;
                }
            } catch (Exception ex) {
                LogUtils.logException(ex);
            }
        }
    };


}
