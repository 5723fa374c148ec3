/*
 * Carries one file or folder found during a clean scan: absolute path, name, size, type code and a
 * checked flag. Models sort by size with the largest first, through compareTo. Only the path
 * crosses a Parcel, so a model rebuilt from a Parcel has a null name, zero size, type zero and an
 * unchecked state. Equality and the hash code use path, name, checked flag, icon reference and
 * size, so toggling the checked flag changes both.
 */
package play.amusing.net.excellentcleaner.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.widget.ImageView;

import java.util.Objects;

public class CleanFileModel implements Parcelable, Comparable {
    //path为文件的绝对路径
    private String path;
    //name为文件/文件夹的名字
    private String name;
    private ImageView icon;

    private boolean checked = false;

    private long size;

    private int type;


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public int compareTo(@NonNull Object o) {
        // The cast is unchecked, so comparing with anything other than a CleanFileModel throws
        // ClassCastException.
        return compareBySize((CleanFileModel) o);
    }

    public static final Creator<CleanFileModel> CREATOR = new Creator<CleanFileModel>() {
        @Override
        public CleanFileModel createFromParcel(Parcel parcel) {
            return new CleanFileModel(parcel);
        }

        @Override
        public CleanFileModel[] newArray(int size) {
            return new CleanFileModel[size];
        }
    };

    public CleanFileModel() {
    }

    /**
     * Reads only the path, matching writeToParcel. Any field added there must be read here in the
     * same order.
     */
    public CleanFileModel(Parcel in) {
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public ImageView getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public long getSize() {
        return size;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof CleanFileModel)) {
            return false;
        }

        CleanFileModel other = (CleanFileModel) o;
        // Icons are compared by reference, not by content.
        return this.isChecked() == other.isChecked()
                && this.getIcon() == other.getIcon()
                && this.getSize() == other.getSize()
                && Objects.equals(this.getPath(), other.getPath())
                && Objects.equals(this.getName(), other.getName());
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public int hashCode() {
        return Objects.hash(this.getPath(), this.getName(), this.isChecked(), this.getIcon(), this.getSize());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(path);

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public int compareBySize(@NonNull CleanFileModel model) {
        // Reverses the usual order so the larger file comes first. For example, if this size is 10
        // and the model's size is 20, it returns 1. Equal sizes give 0.
        return model.size < this.size ? -1 : (model.size == this.size ? 0 : 1);
    }

}
