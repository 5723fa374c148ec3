/*
 * Runs the junk-clean screen of ECCleanActivity. It starts a JunkFileScanner scan, collects the
 * four category sizes and file lists through scanListener, and, once all four lists have arrived,
 * builds groups that start fully checked for a JunkAdapter list. The adapter reports selections
 * through selectionListener, which keeps selectedFiles and selectedSize in step with the user's
 * choices. The clean button hands selectedFiles to a background loop that deletes the files one at
 * a time. Work from callbacks and the background reaches the views through a main-looper Handler
 * keyed by message codes. bindViews has to run before results arrive, because finishLoading and
 * the later steps use the bound views.
 */
package play.amusing.net.excellentcleaner.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.Group.JunkFileGroup;
import play.amusing.net.excellentcleaner.adapter.JunkAdapter;
import play.amusing.net.excellentcleaner.c.CleanFileListener;
import play.amusing.net.excellentcleaner.c.CleanResultListener;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.constant.ConfigStrings;
import play.amusing.net.excellentcleaner.executor.BackgroundExecutor;
import play.amusing.net.excellentcleaner.manager.JunkFileScanner;
import play.amusing.net.excellentcleaner.model.CleanFileModel;
import play.amusing.net.excellentcleaner.model.ItemStat;
import play.amusing.net.excellentcleaner.utils.FacebookEventLogger;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.PrefUtils;
import play.amusing.net.excellentcleaner.utils.SizeFormatter;
import play.amusing.net.excellentcleaner.view.activity.ECCleanActivity;

public class CleanViewImpl implements CleanView {

    //动画对象
    private LottieAnimationView cleanAnimation;
    private LottieAnimationView finishAnimation;

    //ui
    private RecyclerView junkList;
    private TextView cleanButton;
    private LinearLayout resultLayout;
    private LinearLayout progressLayout;
    private TextView finishSizeText;
    private TextView finishUnitText;
    private TextView titleText;
    private TextView headerUnitText;
    private TextView headerSizeText;
    private FrameLayout loadingFrame;
    private RelativeLayout cleanLayout;

    private TextView bottomSizeText;
    private TextView bottomUnitText;

    //adapter
    private JunkAdapter junkAdapter;

    //size 大小
    private long cacheSize;
    private long apkSize;
    private long adSize;
    private long residualSize;
    /**
     * The sum of the four category sizes, recomputed on each size update; selectedSize is clamped
     * to it.
     */
    private long totalSize;
    /**
     * The bytes picked for cleaning. Selection callbacks change it, showFinishedSize resets it to
     * totalSize, and the deletion loop lowers it on a background thread.
     */
    private long selectedSize;

    /**
     * Codes for the main-looper handler below.
     */
    private final int sizeUpdateMessage = 100;
    private final int progressMessage = 130;

    //消息对象
    private Handler handler;
    /**
     * Besides the named codes, the handler also takes the literal codes 110 (the progress fade has
     * ended) and 120 (the selection has changed).
     */
    private final int doneMessage = 140;//动画完毕

    //分组和扫描控制器
    private List<JunkFileGroup> groups;
    /**
     * Each list is set from the scanner's lists by onFilesUpdated, and buildGroups needs all four.
     */
    private List<CleanFileModel> cacheFiles;
    private List<CleanFileModel> residualFiles;
    private List<CleanFileModel> adFiles;
    private List<CleanFileModel> apkFiles;
    private JunkFileScanner junkScanner;

    private ECCleanActivity activity;

    //状态
    private boolean apkLoaded = false;
    /**
     * One flag per category, set only when onFilesUpdated receives a non-null list for it.
     */
    private boolean cacheLoaded = false;
    private boolean adLoaded = false;
    private boolean residualLoaded = false;

    //设置每组列表选中
    private final List<CleanFileModel> selectedFiles = new ArrayList<>();

    @Override
    public LinearLayout getResultLayout() {
        return resultLayout;
    }

    /**
     * The handler already exists here, because the instance initializer below runs before the
     * constructor body.
     */
    public CleanViewImpl(ECCleanActivity activity) {
        this.activity = activity;
    }

    //初始化数据来源,拿到所有的总大小
    public void loadSizes() {

        try {
            // Gets the scanner on first use, so loadSizes also works when it is called before
            // startScan.
            if (junkScanner == null) {
                junkScanner = JunkFileScanner.getInstance(activity);
            }
            // Takes the scanner's current per-category sizes; the "ad" group holds its "other"
            // bucket.
            cacheSize = junkScanner.getCacheSize();
            residualSize = junkScanner.getResidueSize();
            adSize = junkScanner.getOtherSize();
            apkSize = junkScanner.getApkSize();
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    //开始扫描
    @Override
    public void startScan() {

        // Takes the scanner instance again and passes scanListener, whose callbacks fill in the
        // sizes and the file lists.
        try {
            junkScanner = JunkFileScanner.getInstance(activity);
            junkScanner.startScan(scanListener);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    //扫描回调
    private CleanResultListener scanListener = new CleanResultListener() {
        // The index and size arguments are not read; all four sizes are pulled again from the
        // scanner. Example: cache 40 MB, apk 10 MB, residue 5 MB and other 0 give a header of 55
        // MB.
        @Override
        public void onSizeUpdated(int index, long size) {
            try {
                // totalSize is the sum of the scanner's four current sizes.
                loadSizes();
                totalSize = cacheSize + residualSize + adSize + apkSize;
                // The header views are updated through the main-looper handler rather than from
                // inside this callback.
                handler.sendEmptyMessage(sizeUpdateMessage);
            } catch (Exception e) {
                LogUtils.logException(e);
            }

        }

        @Override
        public void onFilesUpdated(int index, List<CleanFileModel> files) {
            try {
                if (files != null) {
                    // The scanner's buckets 0 cache, 1 apk, 2 residue, 3 other. Any other index
                    // only triggers the finishLoading check. A null list leaves that category
                    // still unloaded.
                    switch (index) {
                        case 0: {
                            cacheFiles = files;
                            cacheLoaded = true;
                            break;
                        }
                        case 1: {
                            apkFiles = files;
                            apkLoaded = true;
                            break;
                        }
                        case 2: {
                            residualFiles = files;
                            residualLoaded = true;
                            break;
                        }
                        case 3: {
                            adFiles = files;
                            adLoaded = true;
                            break;
                        }
                    }
                }
                // Called after every update, but it acts only once all four flags are set.
                finishLoading();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    };

    /**
     * Once all four categories are in, builds the groups and the list, then fades progressLayout
     * out over 1500 ms. The end of the fade posts message 110, which shows the finished sizes.
     */
    public void finishLoading() {
        try {
            if (isAllLoaded()) {
                buildGroups();
                setupRecycler();

                //设置渐隐
                Animation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            if (handler != null) {
                                // On the main thread, 110 runs showFinishedSize and then
                                // updateSizeViews on the finish text views.
                                handler.sendEmptyMessage(110);
                            }
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                anim.setDuration(1500);
                progressLayout.startAnimation(anim);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }



    }

    //判断是否扫描完毕
    @Override
    public boolean isAllLoaded() {
        // True only after onFilesUpdated has received a non-null list for each of the indexes 0 to
        // 3.
        return cacheLoaded && apkLoaded && adLoaded && residualLoaded;
    }

    //生成分组数据
    public void buildGroups() {

        // Groups go into the list in the order cache, residual, ad, apk, labelled with labelResIds
        // 0 to 3, which is not the scanner's index order. Every group starts fully checked: its
        // checked count equals its total count, and all of its files join selectedFiles. On the
        // finishLoading path all four lists are non-null.
        try {
            groups = new ArrayList<>();
            JunkFileGroup group = new JunkFileGroup(activity.getString(AppConstants.labelResIds[0]), cacheFiles, cacheSize, true);

            group.setTotalCount(cacheFiles == null ? 0 : cacheFiles.size());
            group.setCheckedCount(cacheFiles == null ? 0 : cacheFiles.size());
            groups.add(group);
            selectedFiles.addAll(cacheFiles); //设置选中

            group = new JunkFileGroup(activity.getString(AppConstants.labelResIds[1]), residualFiles, residualSize, true);
            group.setTotalCount(residualFiles == null ? 0 : residualFiles.size());
            group.setCheckedCount(residualFiles == null ? 0 : residualFiles.size());
            groups.add(group);
            selectedFiles.addAll(residualFiles); //设置选中

            group = new JunkFileGroup(activity.getString(AppConstants.labelResIds[2]), adFiles, adSize, true);
            group.setTotalCount(adFiles == null ? 0 : adFiles.size());
            group.setCheckedCount(adFiles == null ? 0 : adFiles.size());
            groups.add(group);
            selectedFiles.addAll(adFiles); //设置选中

            group = new JunkFileGroup(activity.getString(AppConstants.labelResIds[3]), apkFiles, apkSize, true);
            group.setTotalCount(apkFiles == null ? 0 : apkFiles.size());
            group.setCheckedCount(apkFiles == null ? 0 : apkFiles.size());
            groups.add(group);
            selectedFiles.addAll(apkFiles); //设置选中
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    //构建列表
    public void setupRecycler() {

        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            // The adapter is built over groups, so buildGroups has to run first. The activity
            // keeps its own reference to it.
            junkAdapter = new JunkAdapter(activity, groups);
            // The activity saves, restores and shuts down the adapter.
            activity.junkFileAdapter = junkAdapter;

            junkList.setLayoutManager(layoutManager);
            junkList.setAdapter(junkAdapter);
            junkAdapter.notifyDataSetChanged();

            // The listener is attached before initSelection, so any selection callbacks raised
            // there reach selectionListener.
            junkAdapter.setListener(selectionListener);
            junkAdapter.initSelection();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    //更新组选中回调以及选中大小
    private void addSelectedSize(long size) {

        // Applies a signed change and clamps the result to 0..totalSize. Example: with a total of
        // 50 and 40 selected, +20 gives 50; from 10, -30 gives 0.
        selectedSize += size;
        if (selectedSize < 0) {
            selectedSize = 0;
        }
        if (selectedSize > totalSize) {
            selectedSize = totalSize;
        }
        if (handler != null) {
            // 120 makes the handler call updateCleanButton on the main thread.
            handler.sendEmptyMessage(120);
        }
    }

    private void addFiles(List<CleanFileModel> files) {

        try {
            // Each file goes through addFile, which skips null and already selected files.
            if (files == null || files.size() <= 0) {
                return;
            }
            for (int i = 0; i < files.size(); i++) {
                CleanFileModel curFile = files.get(i);
                addFile(curFile);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    private void removeFiles(List<CleanFileModel> files) {
        // A null or empty list changes nothing.
        if (files == null || files.size() <= 0) {
            return;
        }
        for (int i = 0; i < files.size(); i++) {
            CleanFileModel curFile = files.get(i);
            removeFile(curFile);
        }
    }

    private void removeFile(CleanFileModel file) {
        if (selectedFiles.size() <= 0) {
            return;
        }
        // List.remove drops the first equal entry, and a file that is not in the list leaves it
        // unchanged.
        selectedFiles.remove(file);
    }

    private void addFile(CleanFileModel file) {
        if (file == null) {
            return;
        }
        try {
            // The contains check keeps at most one entry per file, judged by equals.
            if (selectedFiles.contains(file)) {
                return;
            }
            selectedFiles.add(file);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    //更新字符view
    public void updateSizeViews(TextView sizeText, TextView unitText) {
        // Always shows totalSize. The two arguments only choose which size and unit views receive
        // it: the header views during scanning, and the finish views after message 110.
        try {
            ItemStat stat = SizeFormatter.formatSize(totalSize, true);
            if (sizeText != null) {
                sizeText.setText(String.valueOf(stat.weight));
            }
            if (unitText != null) {
                unitText.setText(stat.label);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    //初始化view
    @Override
    public void bindViews() {

        // These lookups need the activity's layout to be set already. resultLayout stays hidden
        // until showResultPage.
        junkList = activity.findViewById(R.id.ls);
        cleanButton = activity.findViewById(R.id.lq);
        cleanAnimation = activity.findViewById(R.id.ja);
        finishUnitText = activity.findViewById(R.id.lv);
        finishSizeText = activity.findViewById(R.id.lr);
        titleText = activity.findViewById(R.id.go);
        headerUnitText = activity.findViewById(R.id.gp);
        headerSizeText = activity.findViewById(R.id.gn);
        loadingFrame = activity.findViewById(R.id.gq);
        resultLayout = activity.findViewById(R.id.bw);
        resultLayout.setVisibility(View.GONE); //初始化数据
        cleanLayout = activity.findViewById(R.id.lt);
        progressLayout = activity.findViewById(R.id.gm);
        finishAnimation = activity.findViewById(R.id.h2);
        bottomSizeText = activity.findViewById(R.id.clean_size);
        bottomUnitText = activity.findViewById(R.id.clean_unit);
        cleanButton.setOnClickListener(cleanClickListener);
    }

    //回调
    private CleanFileListener selectionListener = new CleanFileListener() {
        // Group-level selection adds the files without duplicates and adds the size the adapter
        // reports.
        @Override
        public void onFilesSelected(List<CleanFileModel> files, long size) {
            try {
                addFiles(files);
                addSelectedSize(size);
            } catch (Exception e) {
                LogUtils.logException(e);
            }

        }

        @Override
        public void onFilesDeselected(List<CleanFileModel> files, long size) {
            // The negated size lets addSelectedSize lower the total and clamp it at zero.
            try {
                removeFiles(files);
                addSelectedSize(-size);
            } catch (Exception e) {
                LogUtils.logException(e);
            }

        }

        @Override
        public void onCheckedGroupSelected(CheckedExpandableGroup group) {
            junkAdapter.notifyGroupChanged(group);
        }

        @Override
        public void onGroupSelected(ExpandableGroup group) {
            junkAdapter.notifyChildrenChanged(group);
        }

        @Override
        public void onFileSelected(CleanFileModel file) {
                try {
                    if (file != null) {
                        addFile(file);
                        addSelectedSize(file.getSize());
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
        }

        @Override
        public void onFileDeselected(CleanFileModel file) {

            if (file != null) {
                try {
                    removeFile(file);
                    addSelectedSize(-file.getSize());
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        }
    };

    private View.OnClickListener cleanClickListener = new View.OnClickListener() {
        // startCleaning runs first, so the finish text is formatted from selectedSize before the
        // background deletion starts lowering it.
        @Override
        public void onClick(View view) {
            startCleaning();
            deleteSelectedFiles();
            //记录下当前时间
            PrefUtils.putLong(activity.getApplicationContext(), AppConstants.LAST_CLEAN_TIME, System.currentTimeMillis());
            //清理被点击记录
            FacebookEventLogger.getInstance(activity.getApplicationContext()).logEvent(ConfigStrings.TagKeys.tagKey);
        }
    };

    //删除动画
    public void startCleaning() {
        try {
            // Swaps the result list for the loading frame and loops clean.json until
            // showResultPage stops it.
            cleanLayout.setVisibility(View.GONE);
            loadingFrame.setVisibility(View.VISIBLE);
            cleanAnimation.setAnimation("clean.json");
            cleanAnimation.loop(true);
            cleanAnimation.playAnimation();

            //设置中间的文字显示
            if (activity.clean_finish_info != null) {
                // The fj string receives the size about to be cleaned, with the weight and unit
                // label joined.
                ItemStat stat = SizeFormatter.formatSize(selectedSize, true);
                StringBuffer sb = new StringBuffer();
                sb.append(stat.weight).append(stat.label);
                activity.clean_finish_info.setText(String.format(activity.getString(R.string.fj), sb.toString()));
            }
            showSelectedSize(selectedSize);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    //展示选中的大小
    public void showSelectedSize(long selSize) {

        // Reads the selectedSize field, so the value shown is the one current when the progress
        // message is handled.
        try {
            ItemStat stat = SizeFormatter.formatSize(selectedSize, true);
            if (bottomSizeText != null) {
                bottomSizeText.setText(String.valueOf(stat.weight));
            }
            if (bottomUnitText != null) {
                bottomUnitText.setText(stat.label);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    //更新clean按钮大小
    public void updateCleanButton() {

        try {
            if (cleanButton == null) {
                return;
            }
            ItemStat stat = SizeFormatter.formatSize(selectedSize, true);
            StringBuffer sb = new StringBuffer();
            sb.append(activity.getString(R.string.fx)).append(" ").append(stat.weight).append(stat.label);
            cleanButton.setText(sb.toString());

            //如果没有选中组,不能进行操作
            if(selectedSize <= 0){
                if(selectedFiles.size() <= 0){
                    cleanButton.setEnabled(false);
                }else{
                    cleanButton.setEnabled(true);
                }
            }else{
                cleanButton.setEnabled(true);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    //显示完成后的大小
    public void showFinishedSize() {

        // Runs from message 110 after the progress fade. It stops the finish animation, swaps
        // progressLayout for cleanLayout and shows the scan total.
        try {
            if (finishAnimation != null) {
                finishAnimation.pauseAnimation();
                finishAnimation.clearAnimation();
            }
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }
            if (cleanLayout != null) {
                cleanLayout.setVisibility(View.VISIBLE);
            }
            // buildGroups starts every group fully checked, so the selection starts equal to the
            // total. Example: a 55 MB scan makes the button read its label followed by 55 MB.
            selectedSize = totalSize;
            ItemStat stat = SizeFormatter.formatSize(totalSize, true);
            finishSizeText.setText(String.valueOf(stat.weight));
            finishUnitText.setText(stat.label);

            updateCleanButton();
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    //显示扫面结果
    public void showResultPage() {
        // Runs from doneMessage after the deletion loop and its delay. It replaces the loading
        // frame with the result layout and starts the activity's finish view animation.
        try {
            loadingFrame.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            cleanAnimation.pauseAnimation(); //结束动画
            cleanAnimation.clearAnimation(); //结束动画
            activity.endNormalOKView.startAnimation();
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    //删除过程
    public void deleteSelectedFiles() {
        // Empties selectedFiles on a background thread, one file every 100 ms, and posts the
        // remaining selected size after each file. The size is subtracted only for files that
        // existed.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int offsetMill = 0;
                    while (selectedFiles.size() > 0) {
                        CleanFileModel curFile = null;
                        // The head is read and removed under the selectedFiles lock as a single
                        // step.
                        synchronized (selectedFiles) {
                            //防止并发错误
                            curFile = selectedFiles.get(0);
                            selectedFiles.remove(0);
                        }
                        if (curFile != null) {
                            File file = new File(curFile.getPath());
                            if (file.exists()) {
                                file.delete();
                                selectedSize = selectedSize - curFile.getSize(); //简单去除完成的大小
                            }
                        }

                        //发送消息,更新计算大小
                        handler.obtainMessage(progressMessage, selectedSize).sendToTarget();

                        offsetMill = offsetMill + 100; //累计时间
                        Thread.sleep(100); //休息下
                    }

                    // The done message waits at least 2000 ms, or longer when the loop took
                    // longer. Example: 5 files give 500, so the wait is 2000; 30 files give 3000,
                    // so the wait is 3000.
                    int sendOffset = 2000;
                    if (offsetMill > sendOffset) {
                        sendOffset = offsetMill; //最快点延迟则采用
                    }

                    handler.sendEmptyMessageDelayed(doneMessage, sendOffset);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }

            }
        });

    }

    //播放完成后的动画
    @Override
    public void playFinishAnimation() {
        // Loops rub_scan.json in finishAnimation until showFinishedSize pauses and clears it when
        // message 110 arrives.
        try {
            activity.initFinishPageView(resultLayout);
            finishAnimation.setAnimation("rub_scan.json");
            finishAnimation.loop(true);
            finishAnimation.playAnimation();
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    {
        //初始化消息对象
        handler = new Handler(Looper.getMainLooper()) {
            // Runs on the main thread, so every view update below happens there. Codes 110 and 120
            // are posted as literals by finishLoading and addSelectedSize.
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case sizeUpdateMessage: {
                            updateSizeViews(headerSizeText, headerUnitText);
                            break;
                        }
                        case progressMessage: {
                            if (msg.obj != null) {
                                showSelectedSize((Long) msg.obj);
                            }
                            break;
                        }
                        case doneMessage: {
                            showResultPage();
                            break;
                        }
                        case 110: {
                            showFinishedSize();
                            updateSizeViews(finishSizeText, finishUnitText);
                            break;
                        }
                        case 120: {
                            updateCleanButton();
                            break;
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        };
    }

    @Override
    public void setTitle(String title) {
        // Does nothing before bindViews, while titleText is still null.
        try {
            if (titleText != null) {
                titleText.setText(title);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }



}
