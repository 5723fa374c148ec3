/*
 * Reports, per integer type code, an updated total size or file list.
 */
package play.amusing.net.excellentcleaner.c;

import java.util.List;

import play.amusing.net.excellentcleaner.model.CleanFileModel;

public interface CleanResultListener {
    void onSizeUpdated(int type, long size);
    void onFilesUpdated(int type, List<CleanFileModel> list);
}
