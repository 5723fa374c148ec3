package play.amusing.net.excellentcleaner.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import play.amusing.net.excellentcleaner.c.CleanResultListener;
import play.amusing.net.excellentcleaner.model.CleanFileModel;

@RunWith(RobolectricTestRunner.class)
public class JunkFileScannerTest {

    private static void write(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[10]);
        out.close();
    }

    @Test
    public void scanSortsStorageFilesIntoCacheApkResidueAndOther() throws Exception {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        write("Android/data/com.example.app/cache/img.dat");
        write("Android/data/com.example.app/cache/update.apk");
        write("logs/app.LOG");
        write("tmp/upload.tmp");
        write("Download/game.apk");
        write("DCIM/.thumbnails/1.jpg");
        write("DCIM/photo.jpg");
        final Map<Integer, List<String>> buckets = new TreeMap<>();

        JunkFileScanner.getInstance(RuntimeEnvironment.getApplication()).startScan(new CleanResultListener() {
            public void onSizeUpdated(int position, long size) { }

            public void onFilesUpdated(int position, List<CleanFileModel> list) {
                List<String> names = new ArrayList<>();
                for (CleanFileModel file : list) {
                    names.add(file.getName());
                }
                Collections.sort(names);
                buckets.put(position, names);
            }
        });
        for (int i = 0; i < 500 && buckets.size() < 4; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // A cache folder wins over the extension; files of no junk kind are left out.
        assertEquals("[img.dat, update.apk]", buckets.get(0).toString());
        assertEquals("[game.apk]", buckets.get(1).toString());
        assertEquals("[app.LOG, upload.tmp]", buckets.get(2).toString());
        assertEquals("[1.jpg]", buckets.get(3).toString());
    }
}
