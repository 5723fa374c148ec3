/*
 * Robolectric tests of JunkAdapter's expandable junk list. They check how group headers and file
 * rows format sizes and how initSelection reports the files already checked. They also check how
 * file rows get their icons from pool threads and an LruCache. The icon tests put real files on
 * the shadow external storage, including an APK copied from src/test/apk. They then wait for the
 * threads to post results and idle the main looper to apply them. Each test ends by calling
 * shutdown on the adapter.
 */
package play.amusing.net.excellentcleaner.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.util.LruCache;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.amusing.play.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import play.amusing.net.excellentcleaner.Group.JunkFileGroup;
import play.amusing.net.excellentcleaner.c.CleanFileListener;
import play.amusing.net.excellentcleaner.c.CleanResultListener;
import play.amusing.net.excellentcleaner.manager.JunkFileScanner;
import play.amusing.net.excellentcleaner.model.CleanFileModel;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.viewholder.JunkFileViewHolder;
import play.amusing.net.excellentcleaner.viewholder.JunkGroupViewHolder;

/** The junk list as the clean screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class JunkAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The name is the part of the path after the last slash: /sdcard/logs/a.log gives a.log.
     */
    private static CleanFileModel file(String path, long size, boolean checked) {
        CleanFileModel file = new CleanFileModel();
        file.setPath(path);
        file.setName(path.substring(path.lastIndexOf('/') + 1));
        file.setSize(size);
        file.setChecked(checked);
        return file;
    }

    private static String text(JunkGroupViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void sizesShowAsNumberAndUnitRoundedToOneDecimal() {
        // 1572864 bytes is 1.5 × 1048576, which the file row shows as 1.5MB.
        List<CleanFileModel> files = new ArrayList<>(Arrays.asList(file("/sdcard/logs/a.log", 1572864, true)));
        // 1342177280 bytes is exactly 1.25 × 1073741824; the header must show 1.3G, so the
        // one-decimal rounding takes 1.25 up.
        JunkFileGroup group = new JunkFileGroup("Residue", files, 1342177280L, true);
        JunkAdapter adapter = new JunkAdapter(context, Collections.singletonList(group));
        FrameLayout parent = new FrameLayout(context);

        // Group headers use the one-letter units, file rows the two-letter ones.
        JunkGroupViewHolder groupRow = adapter.createGroupViewHolder(parent, 0);
        adapter.bindGroupView(groupRow, 0, group);
        assertEquals("1.3G", text(groupRow, R.id.hk));
        // 1023 is below 1024, so no larger unit applies and the header shows bytes with one
        // decimal.
        group = new JunkFileGroup("Cache", files, 1023L, true);
        adapter.bindGroupView(groupRow, 0, group);
        assertEquals("1023.0B", text(groupRow, R.id.hk));

        JunkFileViewHolder fileRow = adapter.createChildViewHolder(parent, 0);
        // Flat position 1 is the row right under the header at 0; the last argument selects the
        // group's first file.
        adapter.bindChildView(fileRow, 1, group, 0);
        assertEquals("1.5MB", ((TextView) fileRow.itemView.findViewById(R.id.ho)).getText().toString());
        assertEquals("/sdcard/logs/a.log", ((TextView) fileRow.itemView.findViewById(R.id.hn)).getText().toString());
        adapter.shutdown();
    }

    @Test
    public void selectionStartsWithTheCheckedFilesOfEachGroup() {
        List<CleanFileModel> files = new ArrayList<>(Arrays.asList(
                file("/sdcard/a.tmp", 100, true), file("/sdcard/b.tmp", 20, false), file("/sdcard/c.tmp", 3, true)));
        JunkFileGroup group = new JunkFileGroup("Residue", files, 123L, true);
        // An empty group must add no report of its own.
        JunkFileGroup empty = new JunkFileGroup("Apk", new ArrayList<CleanFileModel>(), 0L, true);
        JunkAdapter adapter = new JunkAdapter(context, Arrays.asList(group, empty));
        final List<String> reported = new ArrayList<>();
        adapter.setListener(new CleanFileListener() {
            public void onGroupSelected(com.thoughtbot.expandablerecyclerview.models.ExpandableGroup g) { }
            public void onCheckedGroupSelected(com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup g) { }
            public void onFileSelected(CleanFileModel f) { }
            public void onFileDeselected(CleanFileModel f) { }
            public void onFilesSelected(List<CleanFileModel> list, long size) {
                reported.add(list.size() + " files, " + size + " bytes");
            }
            public void onFilesDeselected(List<CleanFileModel> list, long size) { }
        });

        adapter.initSelection();

        // One call covers both groups: the two checked files, 100 + 3 = 103 bytes.
        assertEquals(Collections.singletonList("2 files, 103 bytes"), reported);
        // The checked flags also become the group's selection: index 0 is selected, and the
        // unchecked index 1 is not.
        assertEquals(true, group.isChildChecked(0));
        assertEquals(false, group.isChildChecked(1));
        adapter.shutdown();
    }

    @Test
    public void scannedApkRowsShowTheApksIconAndCacheRowsLogNoError() throws Exception {
        // Puts an APK under Download and a 10-byte file under an app's cache folder, for
        // JunkFileScanner to find.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/game.apk");
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example/cache/a.dat");
        apk.getParentFile().mkdirs();
        cache.getParentFile().mkdirs();
        Files.copy(new File("src/test/apk/game.apk").toPath(), apk.toPath());
        Files.write(cache.toPath(), new byte[10]);
        final Map<Integer, List<CleanFileModel>> scanned = new TreeMap<>();
        // The scanner reports each list through onFilesUpdated by position. The test keeps them in
        // a map keyed by position, then uses position 0 as the cache list and position 1 as the
        // APK list.
        JunkFileScanner.getInstance(context).startScan(new CleanResultListener() {
            public void onSizeUpdated(int position, long size) { }

            public void onFilesUpdated(int position, List<CleanFileModel> list) {
                scanned.put(position, list);
            }
        });
        // Up to 500 rounds of 10 ms, idling the main looper each time so that results posted there
        // reach the listener, until four positions have reported.
        for (int i = 0; i < 500 && scanned.size() < 4; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Group sizes are set by hand: 10 bytes for the cache file, and the APK's own length for
        // the APK group.
        JunkFileGroup cacheGroup = new JunkFileGroup("Cache", scanned.get(0), 10L, true);
        JunkFileGroup apkGroup = new JunkFileGroup("Apk", scanned.get(1), apk.length(), true);
        JunkAdapter adapter = new JunkAdapter(context, Arrays.asList(cacheGroup, apkGroup));
        FrameLayout parent = new FrameLayout(context);
        JunkFileViewHolder cacheRow = adapter.createChildViewHolder(parent, 0);
        JunkFileViewHolder apkRow = adapter.createChildViewHolder(parent, 0);
        // Clears the log so the later check sees only what the two binds log.
        ShadowLog.clear();

        adapter.bindChildView(cacheRow, 1, cacheGroup, 0);
        // Flat position 3 is taken as the APK group's first row, after the cache header, the cache
        // row and the APK header.
        adapter.bindChildView(apkRow, 3, apkGroup, 0);
        // The icons load on other threads; the sleep gives them time, and the idle applies what
        // they posted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        BitmapDrawable icon = (BitmapDrawable) apkRow.getIcon().getDrawable();
        // sameAs compares pixels, so the row's bitmap must match the icon read straight from the
        // APK file.
        assertTrue(AppUtils.getAppIcon(context, apk.getPath()).sameAs(icon.getBitmap()));
        assertTrue(ShadowLog.getLogsForTag("ExcellentCleaner").isEmpty());
        adapter.shutdown();
    }

    /** Waits until a pool thread has posted its icon to the main looper. */
    private static void awaitPostedIcon() throws Exception {
        // isIdle stays true until a task is queued on the main looper. This waits up to five
        // seconds for the first post without running it.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void aRowReboundWhileAnIconLoadsKeepsItsNewFilesIconAndTheCacheCountsBytes() throws Exception {
        CleanFileModel video = file("/sdcard/DCIM/clip.mp4", 10, true);
        video.setType(1);
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/game.apk");
        apk.getParentFile().mkdirs();
        Files.copy(new File("src/test/apk/game.apk").toPath(), apk.toPath());
        CleanFileModel app = file(apk.getPath(), 10, true);
        app.setType(0);
        JunkFileGroup group = new JunkFileGroup("Cache", new ArrayList<>(Arrays.asList(video, app)), 20L, true);
        JunkAdapter adapter = new JunkAdapter(context, Collections.singletonList(group));
        JunkFileViewHolder row = adapter.createChildViewHolder(new FrameLayout(context), 0);
        // Binding the app first and running its posted result puts the app's icon in the cache.
        adapter.bindChildView(row, 1, group, 1);
        awaitPostedIcon();
        shadowOf(Looper.getMainLooper()).idle();

        // the row shows the video, then the app again, before the video's thumbnail arrives
        adapter.bindChildView(row, 1, group, 0);
        // The video's result is left queued but unrun. The idle after the rebind runs it, and the
        // row must still end with the app's icon.
        awaitPostedIcon();
        adapter.bindChildView(row, 1, group, 1);
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap icon = AppUtils.getAppIcon(context, apk.getPath());
        assertTrue(icon.sameAs(((BitmapDrawable) row.getIcon().getDrawable()).getBitmap()));
        // the app's bitmap counts its bytes, the video's fallback resource id one
        LruCache<String, Object> cache = ReflectionHelpers.getField(adapter, "cache");
        // The cache size is the sum of its entries' sizes. For example, a 48 × 48 icon at 4 bytes
        // a pixel is 9216 bytes, so the expected size is 9217, which also shows that both entries
        // are held.
        assertEquals(icon.getByteCount() + 1, cache.size());
        adapter.shutdown();
    }
}
