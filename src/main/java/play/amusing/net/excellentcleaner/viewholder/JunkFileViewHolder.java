/*
 * Child row of a checkable expandable list of junk files, showing one file's icon, name, formatted
 * size and checkbox. The expandable-check library reaches the checkbox through getCheckable.
 * setCheckListener toggles the CleanFileModel's checked flag, keeps the parent JunkFileGroup's
 * checked count in step, and reports file and group changes to a CleanFileListener.
 */
package play.amusing.net.excellentcleaner.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.Group.JunkFileGroup;
import play.amusing.net.excellentcleaner.c.CleanFileListener;
import play.amusing.net.excellentcleaner.model.CleanFileModel;
import play.amusing.net.excellentcleaner.model.ItemStat;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.SizeFormatter;

public class JunkFileViewHolder extends com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder {
    private CheckBox checkBox;
    private ImageView icon;
    private TextView nameText;
    private TextView sizeText;

    public JunkFileViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        icon = (ImageView) itemView.findViewById(R.id.hm);
        nameText = (TextView) itemView.findViewById(R.id.hn);
        sizeText = (TextView) itemView.findViewById(R.id.ho);
        checkBox = (CheckBox) itemView.findViewById(R.id.hl);
    }

    @Override
    public Checkable getCheckable() {
        return checkBox;
    }

    public ImageView getIcon() {
        return icon;
    }


    /**
     * A null name or a missing text view leaves the previous text in place.
     */
    public void bindName(String name) {
        try {
            if (null == nameText) {
                return;
            }
            if (null == name) {
                return;
            }
            nameText.setText(name);
            if (null == sizeText) {
                return;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void bindSize(long size) {
        // The text is the formatted weight followed directly by its label, with no separator.
        ItemStat stat = SizeFormatter.formatSize(size, true);
        sizeText.setText(new StringBuffer(String.valueOf(stat.weight)).append(stat.label).toString());
    }

    /**
     * Sets only the visual state; setChecked does not fire the OnClickListener installed by
     * setCheckListener, so models and counts are not touched.
     */
    public void bindChecked(final CleanFileModel fileModel) {
        try {
            if (null == checkBox) {
                return;
            }

            if (null == fileModel) {
                return;
            }
            checkBox.setChecked(fileModel.isChecked());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void setCheckListener(final CleanFileModel fileModel, final CheckedExpandableGroup checkedGroup, final CleanFileListener listener) {
        if (null == checkBox) {
            return;
        }
        // A click listener rather than a checked-change listener, so only user taps update the
        // model and the group count.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If the group is not a JunkFileGroup, the cast throws before anything changes
                    // and the exception is logged.
                    JunkFileGroup junkFileGroup = (JunkFileGroup) checkedGroup;
                    // Both counts are read before the toggle, so the tests below compare against
                    // the old checked count.
                    int checkedCount = junkFileGroup.getCheckedCount();
                    int fileCount = junkFileGroup.getFileCount();

                    // the group is notified only when its state changes between none, partial and all
                    if (fileModel.isChecked()) {
                        fileModel.setChecked(false);
                        junkFileGroup.decreaseCheckedCount();
                        // With 3 files, unchecking from 3 to 2 and from 1 to 0 notifies the group,
                        // while 2 to 1 does not.
                        if ((checkedCount >= fileCount || checkedCount == 1)) {
                            if (listener != null) {
                                // The group callback runs before the per-file callback.
                                listener.onCheckedGroupSelected(checkedGroup);
                            }
                        }
                        if (null != listener) {
                            listener.onFileDeselected(fileModel);
                        }
                    } else {
                        fileModel.setChecked(true);
                        junkFileGroup.increaseCheckedCount();
                        // With 3 files, checking from 0 to 1 and from 2 to 3 notifies the group,
                        // while 1 to 2 does not.
                        if ((checkedCount == 0 || (checkedCount + 1) == fileCount)) {
                            if (listener != null) {
                                listener.onCheckedGroupSelected(checkedGroup);
                            }
                        }
                        if (null != listener) {
                            listener.onFileSelected(fileModel);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        });
    }
}
