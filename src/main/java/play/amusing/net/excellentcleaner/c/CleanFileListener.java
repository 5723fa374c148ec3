/*
 * Selection callbacks for cleanable files: single groups or files, plus bulk changes that report a
 * list together with a size.
 */
package play.amusing.net.excellentcleaner.c;

import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

import play.amusing.net.excellentcleaner.model.CleanFileModel;

public interface CleanFileListener {
    /**
     * Two group callbacks separate plain expandable groups from checkable ones.
     */
    void onGroupSelected(ExpandableGroup group);
    void onCheckedGroupSelected(CheckedExpandableGroup group);
    void onFileSelected(CleanFileModel file);
    void onFileDeselected(CleanFileModel file);
    void onFilesSelected(List<CleanFileModel> list, long size);
    void onFilesDeselected(List<CleanFileModel> list, long size);
}
