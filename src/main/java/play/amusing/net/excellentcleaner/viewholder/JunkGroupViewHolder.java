/*
 * Header row of an expandable junk-file list, showing the group title, total size, a select-all
 * checkbox and an arrow that rotates on expand and collapse. bindCheckBox derives the checkbox
 * state and drawable from the JunkFileGroup's checked and file counts. setOnCheckListener sets
 * every file in the group at once, rewrites the group's checked count and reports the change and
 * its size to a CleanFileListener. JunkFileViewHolder keeps the same checked count in step one
 * file at a time, so both holders must agree on it.
 */
package play.amusing.net.excellentcleaner.viewholder;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.Group.JunkFileGroup;
import play.amusing.net.excellentcleaner.c.CleanFileListener;
import play.amusing.net.excellentcleaner.model.CleanFileModel;
import play.amusing.net.excellentcleaner.model.ItemStat;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.SizeFormatter;

/**
 * 文件分类view holder
 */
public class JunkGroupViewHolder extends com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder {
    private TextView titleText;
    private ImageView arrowIcon;
    private TextView sizeText;
    private CheckBox checkBox;

    public JunkGroupViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.hj);
        arrowIcon = (ImageView) itemView.findViewById(R.id.hh);
        sizeText = (TextView) itemView.findViewById(R.id.hk);
        checkBox = (CheckBox) itemView.findViewById(R.id.hi);
    }

    /**
     * A null group, title or text view leaves the displayed title unchanged.
     */
    public void bindTitle(ExpandableGroup group) {
        if (null == group) {
            return;
        }

        try {
            if (null == titleText) {
                return;
            }
            String groupName = group.getTitle();
            if (null == groupName) {
                return;
            }
            titleText.setText(groupName);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void bindSize(ExpandableGroup group) {
        try {
            // Any group that is not a JunkFileGroup throws here, and the exception is logged with
            // the size text unchanged.
            JunkFileGroup junkGroup = (JunkFileGroup) group;
            long size = junkGroup.getTotalSize();

            ItemStat stat = SizeFormatter.formatSize(size);

            if (null != sizeText) {
                sizeText.setText(new StringBuffer(String.valueOf(stat.weight)).append(stat.label).toString());
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void bindCheckBox(ExpandableGroup group) {
        try {
            JunkFileGroup junkFileGroup = (JunkFileGroup) group;
            // Enabling depends on the item list size, while the checked state below uses the file
            // count.
            if (0 == junkFileGroup.getItemCount()) {
                checkBox.setEnabled(false);
            }else{
                checkBox.setEnabled(true);
            }
            int itemCount = junkFileGroup.getFileCount();
            int checkedCount = junkFileGroup.getCheckedCount();
            // All files checked gives a checked box with drawable bv; some checked, e.g. 2 of 4,
            // gives an unchecked box with drawable gq; none checked, or no files, gives an
            // unchecked box with drawable bv.
            if (itemCount > 0 && checkedCount >= itemCount){
                checkBox.setButtonDrawable(R.drawable.bv);
                checkBox.setChecked(true);
            }else{
                checkBox.setChecked(false);
                if (checkedCount > 0) {
                    checkBox.setButtonDrawable(R.drawable.gq);
                } else {
                    checkBox.setButtonDrawable(R.drawable.bv);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    public void setOnCheckListener(final ExpandableGroup expandableGroup, final CleanFileListener listener){
        if (null == checkBox) {
            return;
        }
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The drawable is reset to bv first because a tap always ends in all or none
                    // checked.
                    checkBox.setButtonDrawable(R.drawable.bv);
                    JunkFileGroup junkFileGroup = (JunkFileGroup) expandableGroup;
                    int groupFileCount = junkFileGroup.getFileCount();
                    // An empty group stays unchecked, and nothing is reported to the listener.
                    if (groupFileCount <= 0) {
                        checkBox.setChecked(false);
                        return;
                    }
                    final boolean isChecked;
                    long fileChangedSize = 0;
                    int checkedCount = junkFileGroup.getCheckedCount();
                    int fileCount = junkFileGroup.getFileCount();
                    // Any partial selection counts as not all, so tapping a group with 2 of 4
                    // checked selects all 4.
                    if (checkedCount >= fileCount) {
                        junkFileGroup.setCheckedCount(0);
                        isChecked = false;
                        checkBox.setChecked(false);
                    } else {
                        junkFileGroup.setCheckedCount(junkFileGroup.getFileCount());
                        isChecked = true;
                        checkBox.setChecked(true);
                    }
                    // Sums the sizes of files that were checked before they are all overwritten;
                    // each item is cast to CleanFileModel.
                    for (int i = 0; i < junkFileGroup.getItemCount(); i++) {
                        CleanFileModel model = (CleanFileModel) junkFileGroup.getItems().get(i);
                        boolean fileChecked = model.isChecked();
                        if (fileChecked) {
                            fileChangedSize = fileChangedSize + model.getSize();
                        }
                        model.setChecked(isChecked);
                    }
                    if (listener != null) {
                        if (isChecked) {
                            // only the size of files that were not selected before is added
                            listener.onFilesSelected(junkFileGroup.getItems(), junkFileGroup.getTotalSize() - fileChangedSize);
                        } else {
                            // Deselecting reports the full group total, since every file counted
                            // toward it was selected before the tap.
                            listener.onFilesDeselected(junkFileGroup.getItems(), junkFileGroup.getTotalSize());
                        }
                        // The group callback runs after the file callbacks.
                        listener.onGroupSelected(expandableGroup);
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        });
    }

    @Override
    public void expand() {
        expandArrow();
    }

    @Override
    public void collapse() {
        collapseArrow();
    }

    /**
     * Rotates from 180 to 360 degrees about the icon's centre over 300 ms, and fillAfter keeps the
     * final angle once the animation ends.
     */
    private void expandArrow() {
        RotateAnimation rotate = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        arrowIcon.startAnimation(rotate);
    }

    private void collapseArrow() {
        // The reverse of expandArrow, turning from 360 back to 180 degrees so the arrow ends in
        // the collapsed position.
        RotateAnimation rotate = new RotateAnimation(360, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        arrowIcon.startAnimation(rotate);
    }
}
