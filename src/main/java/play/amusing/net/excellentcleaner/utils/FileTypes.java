package play.amusing.net.excellentcleaner.utils;

import java.io.File;
import java.util.Locale;

/**
 * File tests of the junk scan and of the junk list icons. They look only at the name, its
 * extension and the parent folders' names, so they are quick, never throw and also work for a bare
 * file name.
 */
public class FileTypes {

    /** A file in a "cache" or ".cache" folder, or with a .cache extension. */
    public static boolean isCacheFile(File file) {
        return inFolder(file, "cache") || inFolder(file, ".cache") || hasExtension(file, "cache");
    }

    /** What apps leave behind: logs and backups. */
    public static boolean isResidueFile(File file) {
        return hasExtension(file, "log", "bak", "old");
    }

    public static boolean isTempFile(File file) {
        return hasExtension(file, "tmp", "temp") || (file != null && file.getName().startsWith("~"));
    }

    public static boolean isApkFile(File file) {
        return hasExtension(file, "apk");
    }

    /** Thumbnail caches that the system and gallery apps rebuild. */
    public static boolean isOtherJunkFile(File file) {
        return inFolder(file, ".thumbnails") || hasExtension(file, "thumb", "thumbnails");
    }

    public static boolean isImage(File file) {
        return hasExtension(file, "jpg", "jpeg", "png", "gif", "bmp", "webp");
    }

    public static boolean isVideo(File file) {
        return hasExtension(file, "mp4", "3gp", "mkv", "avi", "mov", "webm");
    }

    public static boolean isAudio(File file) {
        return hasExtension(file, "mp3", "wav", "aac", "ogg", "m4a", "flac", "amr");
    }

    private static boolean hasExtension(File file, String... extensions) {
        if (file == null) {
            return false;
        }
        String name = file.getName().toLowerCase(Locale.US);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String extension = name.substring(dot + 1);
        for (String e : extensions) {
            if (e.equals(extension)) {
                return true;
            }
        }
        return false;
    }

    /** True when one of the parent folders has this name, ignoring case. */
    private static boolean inFolder(File file, String folder) {
        File parent = file == null ? null : file.getParentFile();
        while (parent != null) {
            if (folder.equalsIgnoreCase(parent.getName())) {
                return true;
            }
            parent = parent.getParentFile();
        }
        return false;
    }
}
