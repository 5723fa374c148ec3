/*
 * Walks external storage on a background thread, sorts each file it meets into one of four junk
 * lists (cache, APK, residue, other) through FileTypes checks, and keeps a running byte total for
 * each list. The singleton keeps the lists and totals between calls: startScan clears them and
 * starts a new thread unless a scan is already running. During the walk, each added file queues a
 * size update, and the current path goes to EventBus about ten times per folder. When the walk
 * ends, each list is sorted and handed to the listener. All listener calls come from a main-thread
 * Handler, keyed by type 0 cache, 1 APK, 2 residue and 3 other.
 */
package play.amusing.net.excellentcleaner.manager;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import play.amusing.net.excellentcleaner.c.CleanResultListener;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.model.CleanFileModel;
import play.amusing.net.excellentcleaner.model.SdcardMediaModel;
import play.amusing.net.excellentcleaner.utils.FileTypes;
import play.amusing.net.excellentcleaner.utils.LogUtils;

/**
 * Only one instance exists per process, built with the first Context passed to getInstance;
 * Contexts passed later are ignored.
 */
public class JunkFileScanner {
    /**
     * Guards only the creation of the instance, not the lists or totals.
     */
    private static final Object LOCK = new Object();
    private static JunkFileScanner instance;
    private Context context;
    private CleanResultListener listener;
    /**
     * Running byte totals, one per list. resetData sets each back to 0, and getSizeByType reads
     * them when a size message is handled on the main thread.
     */
    private long cacheSize = 0;
    private long residueSize = 0;
    private long otherSize = 0;
    private long apkSize = 0;
    /**
     * The four lists are filled by the scan thread and passed by reference in file messages. A
     * listener that keeps one holds the same object that the next startScan clears.
     */
    private List<CleanFileModel> cacheFiles = new ArrayList();
    private List<CleanFileModel> apkFiles = new ArrayList();
    private List<CleanFileModel> residueFiles = new ArrayList();
    private List<CleanFileModel> otherFiles = new ArrayList();
    /**
     * Set on the caller's thread before the worker starts, and cleared by the worker once
     * scanStorage returns. While it is true, startScan only swaps the listener.
     */
    private boolean isScanning = false;
    /**
     * Values for msg.what; msg.arg1 carries the list type 0 to 3.
     */
    private final int msgFilesUpdated = 10;
    private final int msgSizeUpdated = 20;
    // Delivers scan results to the listener on the main thread: 10 = file list, 20 = size
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // A size message carries no total. The total is read when the message is handled, so
            // it may already include files added after the message was sent.
            if (what != msgFilesUpdated) {
                if (what == msgSizeUpdated) {
                    int type = msg.arg1;
                    if (JunkFileScanner.this.listener != null) {
                        JunkFileScanner.this.listener.onSizeUpdated(type, JunkFileScanner.this.getSizeByType(type));
                        return;
                    }
                    return;
                }
                return;
            }
            // A file message hands the listener the live list from msg.obj, not a copy made at
            // send time.
            int type = msg.arg1;
            List<CleanFileModel> files = (List) msg.obj;
            if (JunkFileScanner.this.listener != null) {
                JunkFileScanner.this.listener.onFilesUpdated(type, files);
            }
        }
    };

    /**
     * Every call takes the lock, not only the first one.
     */
    public static JunkFileScanner getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new JunkFileScanner(context);
            }
        }
        return instance;
    }

    private JunkFileScanner(Context context) {
        this.context = context;
    }

    /**
     * The listener is replaced even while a scan runs. Because the Handler reads the field when
     * each message is handled, the running scan's later and still-queued messages go to the new
     * listener.
     */
    public void startScan(CleanResultListener listener) {
        this.listener = listener;
        if (this.isScanning) {
            return;
        }
        try {
            // Clearing comes before the flag is set and the thread starts, so the new scan never
            // adds to entries from the previous one.
            resetData();
            this.isScanning = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JunkFileScanner.this.scanStorage();
                    // The flag drops only after scanStorage has sorted the lists and queued their
                    // file messages, so a new scan cannot clear them during that step.
                    JunkFileScanner.this.isScanning = false;
                }
            }).start();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void resetData() {
        try {
            synchronized (this.cacheFiles) {
                this.cacheFiles.clear();
                this.cacheSize = 0L;
            }
            synchronized (this.otherFiles) {
                this.otherFiles.clear();
                this.otherSize = 0L;
            }
            synchronized (this.residueFiles) {
                this.residueFiles.clear();
                this.residueSize = 0L;
            }
            synchronized (this.apkFiles) {
                this.apkFiles.clear();
                this.apkSize = 0L;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * The walk starts at depth 0 at the external storage root. The lists are then sorted and sent
     * in the order cache 0, APK 1, residue 2, other 3. An exception inside the sort-and-send block
     * is logged, and the lists not yet sent are not sent.
     */
    private void scanStorage() {
        try {
            File sdcardPath = Environment.getExternalStorageDirectory();
            if (sdcardPath != null) {
                scanDirectory(0, sdcardPath);
            }
            try {
                Collections.sort(this.cacheFiles);
                notifyFilesChanged(0, this.cacheFiles);
                Collections.sort(this.apkFiles);
                notifyFilesChanged(1, this.apkFiles);
                Collections.sort(this.residueFiles);
                notifyFilesChanged(2, this.residueFiles);
                Collections.sort(this.otherFiles);
                notifyFilesChanged(3, this.otherFiles);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        } catch (Exception e2) {
            LogUtils.logException(e2);
            try {
                Collections.sort(this.cacheFiles);
                notifyFilesChanged(0, this.cacheFiles);
                Collections.sort(this.apkFiles);
                notifyFilesChanged(1, this.apkFiles);
                Collections.sort(this.residueFiles);
                notifyFilesChanged(2, this.residueFiles);
                Collections.sort(this.otherFiles);
                notifyFilesChanged(3, this.otherFiles);
            } catch (Exception e3) {
                LogUtils.logException(e3);
            }
        }
    }

    /**
     * Returns true for a null or missing file, or for a depth above 5. scanFiles only recurses
     * while depth < 5, so the walk itself never passes a depth above 5: the root is depth 0, and
     * folders at depth 5 are listed but their subfolders are not.
     */
    private boolean shouldSkip(File file, int depth) {
        if (file == null || !file.exists()) {
            return true;
        }
        return depth > 5;
    }

    /**
     * Unlike the other add methods, this one catches its own exceptions. Failures in the others
     * reach classifyFile's catch, which logs them and moves to the next file.
     */
    private void addCacheFile(File file) {
        try {
            CleanFileModel cacheFile = createModel(file);
            // The stored type comes from AppConstants.indexes.indices at the same position as the
            // list's type number, here 0 for cache.
            cacheFile.setType(AppConstants.indexes.indices[0]);
            if (!this.cacheFiles.contains(cacheFile)) {
                this.cacheFiles.add(cacheFile);
            }
            this.cacheSize += cacheFile.getSize();
            notifySizeChanged(0);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void addResidueFile(File file) {
        CleanFileModel residueFile = createModel(file);
        if (!this.residueFiles.contains(residueFile)) {
            this.residueFiles.add(residueFile);
        }
        this.residueSize += residueFile.getSize();
        // The type is set after the model is put in the list. The list holds the same object, so
        // the listed entry still gets the type.
        residueFile.setType(AppConstants.indexes.indices[2]);
        notifySizeChanged(2);
    }

    private void addApkFile(File file) {
        CleanFileModel apk = createModel(file);
        apk.setType(AppConstants.indexes.indices[1]);
        if (!this.apkFiles.contains(apk)) {
            this.apkFiles.add(apk);
        }
        this.apkSize += apk.getSize();
        notifySizeChanged(1);
        // Each APK is also kept as an SdcardMediaModel record with type 0, which the app manager's
        // APK tab reads; one record per path, so a later scan adds no second one.
        if (LitePal.where("path=?", apk.getPath()).find(SdcardMediaModel.class).isEmpty()) {
            SdcardMediaModel mediaModel = new SdcardMediaModel();
            mediaModel.setName(apk.getName());
            mediaModel.setPath(apk.getPath());
            mediaModel.setType(0);
            mediaModel.save();
        }
    }

    private void addOtherFile(File file) {
        CleanFileModel otherFile = createModel(file);
        otherFile.setType(AppConstants.indexes.indices[3]);
        if (!this.otherFiles.contains(otherFile)) {
            this.otherFiles.add(otherFile);
        }
        this.otherSize += otherFile.getSize();
        notifySizeChanged(3);
    }

    /**
     * Size is file.length() at scan time. Every model starts checked, so every file found is
     * selected until the user changes it.
     */
    private CleanFileModel createModel(File file) {
        long size = file.length();
        CleanFileModel cleanFile = new CleanFileModel();
        cleanFile.setSize(size);
        cleanFile.setPath(file.getAbsolutePath());
        cleanFile.setName(file.getName());
        cleanFile.setChecked(true);
        return cleanFile;
    }

    /**
     * Nothing is queued while no listener is set. The listener is checked again when the message
     * is handled.
     */
    private void notifySizeChanged(int type) {
        if (this.listener != null) {
            Message message = new Message();
            message.what = msgSizeUpdated;
            message.arg1 = type;
            this.handler.sendMessage(message);
        }
    }

    private void notifyFilesChanged(int type, List<CleanFileModel> files) {
        if (this.listener != null) {
            Message message = new Message();
            message.what = msgFilesUpdated;
            message.arg1 = type;
            message.obj = files;
            this.handler.sendMessage(message);
        }
    }

    /**
     * Maps type 0 to 3 to its running total, 0 cache, 1 APK, 2 residue, 3 other; any other type
     * gives 0.
     */
    private long getSizeByType(int type) {
        switch (type) {
            case 0:
                try {
                    return this.cacheSize;
                } catch (Exception e) {
                    LogUtils.logException(e);
                    return 0L;
                }
            case 1:
                try {
                    return this.apkSize;
                } catch (Exception e) {
                    LogUtils.logException(e);
                    return 0L;
                }
            case 2:
                try {
                    return this.residueSize;
                } catch (Exception e) {
                    LogUtils.logException(e);
                    return 0L;
                }
            case 3:
                try {
                    return this.otherSize;
                } catch (Exception e) {
                    LogUtils.logException(e);
                    return 0L;
                }
            default:
                return 0L;
        }
    }

    /**
     * Lists one folder. A folder that cannot be read gives null and an empty one gives length 0;
     * both are passed over, so scanFiles never gets an empty array.
     */
    private void scanDirectory(int depth, File file) {
        try {
            if (shouldSkip(file, depth)) {
                return;
            }
            try {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    this.scanFiles(files, depth);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void scanFiles(File[] files, int depth) {
        try {
            // Post the current path as a progress event about ten times per directory
            long total = files.length;
            // The step is the entry count divided by ten, rounded up. 25 entries give 2 plus 1 =
            // 3, so entries 0, 3, 6 up to 24 are posted, nine events. 7 entries give 0 plus 1 = 1,
            // so every entry is posted. Since the array is never empty, the step is at least 1 and
            // the modulo below never divides by zero.
            long step = total / 10;
            if (total % 10 != 0) {
                step++;
            }
            long count = 0;
            int length = files.length;

            int position = 0;
            while (position < length) {
                File file = files[position];
                if (count % step == 0) {
                    EventBus.getDefault().post(file.getPath());
                }
                count++;
                // Anything that is not a plain file is treated as a folder. At depth 5 its
                // contents are not visited.
                if (file.isFile()) {
                    classifyFile(file);
                } else if (depth < 5) {
                    scanDirectory(depth + 1, file);
                }
                position++;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * The checks run in this order and the first match wins. A file that passes the cache check is
     * counted only as cache, even if it would also pass a later check; a file that passes none is
     * ignored.
     */
    private void classifyFile(File file) {
        try {
            if (FileTypes.isCacheFile(file)) {
                addCacheFile(file);
            } else if (FileTypes.isResidueFile(file) || FileTypes.isTempFile(file)) {
                addResidueFile(file);
            } else if (FileTypes.isApkFile(file)) {
                addApkFile(file);
            } else if (FileTypes.isOtherJunkFile(file)) {
                addOtherFile(file);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * These getters read the running totals without locking, so a call during a scan returns a
     * partial sum.
     */
    public long getCacheSize() {
        return this.cacheSize;
    }

    public long getApkSize() {
        return this.apkSize;
    }

    public long getResidueSize() {
        return this.residueSize;
    }

    public long getOtherSize() {
        return this.otherSize;
    }
}
