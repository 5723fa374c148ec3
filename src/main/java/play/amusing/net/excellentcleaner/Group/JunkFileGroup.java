/*
 * Holds one expandable group of CleanFileModel items together with a size total and a
 * selected-item count. The selected count stays between 0 and totalCount when it is changed
 * through increaseCheckedCount and decreaseCheckedCount, but setCheckedCount writes any value
 * directly, with no bounds.
 */
package play.amusing.net.excellentcleaner.Group;

import com.thoughtbot.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;

import java.util.List;

import play.amusing.net.excellentcleaner.model.CleanFileModel;

public class JunkFileGroup extends MultiCheckExpandableGroup {
    /**
     * Total handed in by the constructor and returned unchanged by getTotalSize; it is not derived
     * from the items.
     */
    private long size;
    private boolean checked;
    /**
     * Moved only by the setters and the step methods below; the group never counts its own items.
     */
    private int selectedCount;
    private int totalCount;

    public JunkFileGroup(String name, List<CleanFileModel> items, Long size, boolean checked) {
        super(name, items);
        this.size = size;
        this.checked = checked;
    }

    public long getTotalSize() {
        return size;
    }

    public void setCheckedCount(int count) {
        selectedCount = count;
    }

    public int getCheckedCount() {
        return selectedCount;
    }

    /**
     * Stops at totalCount, which starts at 0, so this has no effect until setTotalCount is called.
     */
    public void increaseCheckedCount() {
        if (selectedCount < totalCount) selectedCount++;
    }

    public void decreaseCheckedCount() {
        // Floors at 0. For example, with the count at 0, a decrease leaves it at 0.
        if (selectedCount > 0) selectedCount--;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getFileCount() {
        return totalCount;
    }
}
