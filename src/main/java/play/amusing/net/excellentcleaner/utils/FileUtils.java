package play.amusing.net.excellentcleaner.utils;

import android.os.Environment;

public class FileUtils {

    /** The root of shared external storage, such as /storage/emulated/0. */
    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
