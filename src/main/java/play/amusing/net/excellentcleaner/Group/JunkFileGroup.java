package play.amusing.net.excellentcleaner.Group;

import com.thoughtbot.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;

import java.util.List;

import play.amusing.net.excellentcleaner.model.CleanFileModel;

public class JunkFileGroup extends MultiCheckExpandableGroup {
    private long size;
    private boolean checked;
    private int selectedCount;
    private int maxCount;

    /**
     * size must not be null; unboxing a null Long into the long field throws NullPointerException.
     */
    public JunkFileGroup(String name, List<CleanFileModel> items, Long size, boolean checked) {
        super(name, items);
        this.size = size;
        this.checked = checked;
    }

    public long getSize() {
        return size;
    }

    public void setSelectedCount(int count) {
        selectedCount = count;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Stops at maxCount, which starts at 0, so this has no effect until setMaxCount is called.
     */
    public void incrementSelected() {
        if (selectedCount < maxCount) selectedCount++;
    }

    public void decrementSelected() {
        if (selectedCount > 0) selectedCount--;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }
}
