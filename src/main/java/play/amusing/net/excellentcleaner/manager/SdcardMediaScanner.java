/*
 * getTotalSize and deleteMedia each rebuild the match list with findMediaFiles, so a delete
 * removes whatever matches when it runs, not what an earlier size call counted. Matching is a
 * case-sensitive substring test on each entry's name, and folders are not excluded, so a folder
 * whose name matches is included too. Sizes are summed on the caller's thread, while deletion runs
 * on BackgroundExecutor and returns at once.
 */
package play.amusing.net.excellentcleaner.manager;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import play.amusing.net.excellentcleaner.executor.BackgroundExecutor;
import play.amusing.net.excellentcleaner.model.SdcardMediaModel;
import play.amusing.net.excellentcleaner.utils.FileUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;

/**
 * Singleton that finds and deletes files whose names contain a given string, looking only in the
 * sdcard root and its Download folder.
 */
public class SdcardMediaScanner {

    /**
     * One instance per process, made with the first Context given; every call locks.
     */
    private static SdcardMediaScanner instance;
    private static final byte[] LOCK = new byte[0];
    private Context context;

    public static SdcardMediaScanner getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new SdcardMediaScanner(context);
            }
        }
        return instance;
    }

    private SdcardMediaScanner(Context context) {
        this.context = context;
    }

    // Looks in the sdcard root and its Download folder for files whose name contains mediaName
    private List<SdcardMediaModel> findMediaFiles(String mediaName) {
        // Root matches come first, then Download matches. Each match is a separate entry, with no
        // merging.
        List<SdcardMediaModel> mediaList = new ArrayList<>();
        collectFiles(mediaName, mediaList, FileUtils.getSdCardPath());
        // No subfolders are searched; the folder is the storage's standard Download folder.
        collectFiles(mediaName, mediaList, new StringBuffer(FileUtils.getSdCardPath()).append(File.separator).append("Download").toString());
        return mediaList;
    }

    /**
     * A null or empty name returns 0 without reading storage.
     */
    public long getTotalSize(String mediaType) {
        if (TextUtils.isEmpty(mediaType)) {
            return 0L;
        }
        long size = 0;
        try {
            List<SdcardMediaModel> mediaList = findMediaFiles(mediaType);
            if (mediaList != null && mediaList.size() > 0) {
                for (int i = 0; i < mediaList.size(); i++) {
                    SdcardMediaModel model = mediaList.get(i);
                    // Sums the file.length() values recorded when each match was found.
                    size += model.getMediaSize();
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return size;
    }

    /**
     * Null or empty names are ignored, and no background task is queued.
     */
    public void deleteMedia(final String media) {
        if (TextUtils.isEmpty(media)) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SdcardMediaScanner.this.deleteMediaFiles(media);
            }
        });
    }

    private void deleteMediaFiles(String media) {
        try {
            List<SdcardMediaModel> mediaList = findMediaFiles(media);
            if (mediaList != null && mediaList.size() > 0) {
                for (int i = 0; i < mediaList.size(); i++) {
                    SdcardMediaModel model = mediaList.get(i);
                    deleteFile(model);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void deleteFile(SdcardMediaModel media) {
        try {
            String path = media.getPath();
            File file = new File(path);
            // Paths that no longer exist, for example removed between the listing and this call,
            // are passed over.
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * A base folder that is missing or unreadable lists as null and adds nothing; any exception is
     * logged and the list keeps what it had.
     */
    private void collectFiles(String namePattern, List<SdcardMediaModel> fileList, String basePath) {
        try {
            File baseFolder = new File(basePath);
            File[] files = baseFolder.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    // Entries with an empty name are skipped before the substring test.
                    if (!TextUtils.isEmpty(file.getName()) && file.getName().contains(namePattern)) {
                        addMediaFile(file, fileList);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void addMediaFile(File file, List<SdcardMediaModel> fileList) {
        if (file == null) {
            return;
        }
        if (fileList == null) {
            return;
        }
        try {
            SdcardMediaModel sdcardMedia = new SdcardMediaModel();
            sdcardMedia.setPath(file.getPath());
            // file.length() is read when the model is built and read again for the log line, so
            // the two values can differ if the file changes in between.
            sdcardMedia.setMediaSize(file.length());
            fileList.add(sdcardMedia);
            LogUtils.log("File " + file.getPath() + " " + file.length());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
}
