/*
 * Lists the APK files recorded in the LitePal table under type "0", split into those whose package
 * is already installed and those that are not, and lets the user install or delete the chosen
 * files. onCreateView binds the views, then queryMedia reads the records. If there are any, it
 * makes fresh lists and loadAppsFrom parses each APK on a background executor, filling those lists
 * and dropping records whose file no longer parses. When that loop ends, a message to the
 * main-thread handler builds the AppFileAdapter over both lists and attaches it to the
 * RecyclerView. The button actions all read that adapter, so they depend on the handler having run
 * first.
 */
package play.amusing.net.excellentcleaner.view.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.amusing.play.R;

import org.litepal.LitePal;

import play.amusing.net.excellentcleaner.adapter.AppFileAdapter;
import play.amusing.net.excellentcleaner.base.BaseFragment;
import play.amusing.net.excellentcleaner.executor.BackgroundExecutor;
import play.amusing.net.excellentcleaner.model.AppModel;
import play.amusing.net.excellentcleaner.model.SdcardMediaModel;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;

public class AppFileFragment extends BaseFragment {

    /**
     * Shown instead of contentLayout when the query finds no records; queryMedia toggles the two
     * so exactly one is visible.
     */
    LinearLayout emptyLayout;
    LinearLayout contentLayout;
    RecyclerView appRecyclerView;
    Button deleteButton;
    Button selectButton;

    TextView selectedCountText;
    /**
     * Confirmation bar opened by the select button; it holds the selected count and the cancel and
     * clean actions.
     */
    LinearLayout selectionBar;
    TextView cancelText;
    TextView cleanText;

    /**
     * Stays null until the handler message arrives, and is replaced by a new instance on each
     * message.
     */
    private AppFileAdapter adapter;

    private List<SdcardMediaModel> mediaList;

    /**
     * Replaced by new lists on each query that finds records. The background load fills them, and
     * the adapter is later built over these same objects.
     */
    private List<AppModel> uninstalledModels;
    private List<AppModel> installedModels;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bs, container, false);
        bindViews(view);
        // queryMedia may start the background load, so it runs after bindViews has found the
        // layouts it toggles.
        queryMedia();
        showTopAd();
        showBottomAd();
        return view;
    }


    /**
     * 绑定视图
     */
    private void bindViews(View view) {
        // If one lookup throws, the rest of the lookups in this block are skipped and the error is
        // only logged.
        try {
            bindAdViews(view);
            selectButton = (Button) view.findViewById(R.id.b2);
            selectButton.setOnClickListener(clickListener);
            deleteButton = (Button) view.findViewById(R.id.b3);
            deleteButton.setOnClickListener(clickListener);

            appRecyclerView = (RecyclerView) view.findViewById(R.id.kz);
            contentLayout = (LinearLayout) view.findViewById(R.id.ib);
            emptyLayout = (LinearLayout) view.findViewById(R.id.i_);

            selectionBar = (LinearLayout) view.findViewById(R.id.ia);
            selectedCountText = (TextView) view.findViewById(R.id.om);
            cleanText = (TextView) view.findViewById(R.id.p9);
            cancelText = (TextView) view.findViewById(R.id.oc);

            cancelText.setOnClickListener(clickListener);
            cleanText.setOnClickListener(clickListener);
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }

    /**
     * 查询已存储记录
     */
    private void queryMedia() {
        try {
            // Only records whose type column equals "0" are listed here; other types are left to
            // other screens.
            mediaList = LitePal.where("type=?", "0").find(SdcardMediaModel.class);
            // A null or empty result shows the empty layout and starts no load, so the adapter
            // stays null on this screen.
            if (mediaList != null && mediaList.size() > 0) {
                contentLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                installedModels = new ArrayList<>();
                uninstalledModels = new ArrayList<>();
                loadAppsFrom(mediaList);
            } else {
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }


    /**
     * 点击事件监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    // The select button only opens the confirmation bar; nothing is deleted until
                    // the clean text is tapped.
                    case R.id.b2:
                        showSelectionBar();
                        break;

                    case R.id.b3:
                        // Install uses getCheckedPaths, while the bar uses getSelectedPaths. Each
                        // path is passed to installApk in list order, and a null or empty list
                        // returns early.
                        List<String> paths = adapter.getCheckedPaths();
                        if (paths == null || paths.size() <= 0)
                            return;
                        for (int i = 0; i < paths.size(); i++) {
                            String path = paths.get(i);
                            AppUtils.installApk(getContext(), path);
                        }
                        break;

                    case R.id.p9:
                        deleteSelectedFiles();
                        break;

                    // Cancel only hides the bar and leaves the adapter's selection as it was.
                    case R.id.oc:
                        selectionBar.setVisibility(View.GONE);
                        break;

                }
            } catch (Exception ex) {
                LogUtils.logException(ex);
            }
        }
    };


    /**
     * 从媒体库加载apk文件
     */
    private void loadAppsFrom(List<SdcardMediaModel> medias) {
        // This load fills the lists made for it; a later load of a recreated view has its own.
        final List<AppModel> installed = installedModels;
        final List<AppModel> uninstalled = uninstalledModels;
        try {
            // Parsing each archive can be slow, so the whole loop runs off the main thread, and
            // only the final adapter build is posted back.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < medias.size(); i++) {
                        try {
                            final String path = medias.get(i).getPath();
                            // Once the fragment is detached there is no context to parse with, so
                            // the remaining files are skipped.
                            if (getContext() == null)
                                break;
                            final PackageInfo packageInfo = AppUtils.getApkPackageInfo(getContext(), path);
                            // A file that no longer parses gives null info; its record is deleted,
                            // so the next query no longer returns it.
                            if (packageInfo != null) {
                                ApplicationInfo appInfo = packageInfo.applicationInfo;
                                // Pointing both source dirs at the archive lets loadLabel and the
                                // icon lookup read resources from the uninstalled APK file.
                                appInfo.sourceDir = path;
                                appInfo.publicSourceDir = path;
                                String pname = packageInfo.packageName;
                                String appName = appInfo.loadLabel(getContext().getPackageManager()).toString();

                                AppModel appModel = new AppModel();
                                appModel.setName(appName);
                                appModel.setPname(pname);
                                appModel.setPath(path);

                                // An installed package takes its icon from the installed app;
                                // otherwise the icon comes from the archive, and the model keeps
                                // null when none is found.
                                if (AppUtils.isAppInstalled(getContext(), pname)) {
                                    Bitmap appIcon = AppUtils.getAppIcon(getContext(), pname);
                                    appModel.setIcon(appIcon);
                                    installed.add(appModel);
                                } else {
                                    Drawable apkIcon = AppUtils.getApkIcon(getContext(), path);
                                    Bitmap icon = null;
                                    if (apkIcon != null) {
                                        BitmapDrawable bitmapDrawable = (BitmapDrawable) apkIcon;
                                        if (bitmapDrawable != null)
                                            icon = bitmapDrawable.getBitmap();
                                    }
                                    appModel.setIcon(icon);
                                    uninstalled.add(appModel);
                                }
                            } else
                                LitePal.deleteAll(SdcardMediaModel.class, "path=?", path);
                        } catch (Exception ex) {
                            // A failure on one file is logged and the loop moves on to the next,
                            // so one bad APK does not stop the rest of the list.
                            LogUtils.logException(ex);
                        }
                    }
                    // Sent even when the loop stopped early, so the list is always built on the
                    // main thread; a load that a newer one replaced sends nothing.
                    if (installed == installedModels)
                        handler.sendEmptyMessage(10);
                }
            });
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }

    /**
     * Runs on the main looper because it touches views. It ignores msg.what, and each message
     * builds a fresh adapter over whatever the two lists hold at that moment.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                adapter = new AppFileAdapter(getContext(), installedModels, uninstalledModels);
                adapter.setSelectButton(selectButton);
                adapter.setDeleteButton(deleteButton);
                appRecyclerView.setAdapter(adapter);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
                appRecyclerView.setLayoutManager(layoutManager);
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                LogUtils.logException(ex);
            }
        }
    };


    /**
     * 显示已选择页面
     */
    private void showSelectionBar() {
        try {
            // For example, three selected paths give the string "3", which is passed as the format
            // argument of the count text.
            List<String> paths = adapter.getSelectedPaths();
            if (paths == null || paths.size() <= 0)
                return;
            selectionBar.setVisibility(View.VISIBLE);
            String selectedCountString = String.valueOf(paths.size());
            selectedCountText.setText(getString(R.string.fq, selectedCountString));
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }


    /**
     * 清除所选文件
     */
    private void deleteSelectedFiles() {
        try {
            selectionBar.setVisibility(View.GONE);
            List<String> paths = adapter.getSelectedPaths();

            // Walks from the end so that remove(i) never shifts an index that has not been visited
            // yet. For [a, b, c], c is handled at 2, then b at 1, then a at 0.
            for (int i = paths.size() - 1; i >= 0; i--) {
                String path = paths.get(i);

                // An empty path deletes no file but is still removed from the list.
                if (!TextUtils.isEmpty(path))
                    new File(path).delete();

                paths.remove(i);

                // Drops models whose path matches the deleted file from the installed list, then
                // refreshes the child adapter after each path.
                for (int j = 0; j < installedModels.size(); j++) {
                    if (installedModels.get(j).getPath().equals(path))
                        installedModels.remove(j);
                }
                if (adapter != null && adapter.getChildAdapter() != null)
                    adapter.getChildAdapter().notifyDataSetChanged();
            }
            // The toast is shown once, after every selected path has been handled.
            Toast.makeText(getContext(), getString(R.string.c1), Toast.LENGTH_LONG).show();

        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }


}
