/*
 * Describes one installed app as a LitePal row: package name, label, path, cache and app sizes,
 * usage counters, and flags for system, checked and locked states. The package name is a unique
 * column, so two rows cannot share it. The icon is marked ignored, so the bitmap lives only in
 * memory and is not restored when a row is read back from the database.
 */
package play.amusing.net.excellentcleaner.model;

import android.graphics.Bitmap;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class AppModel extends LitePalSupport {
    private boolean isSystemApp;
    /**
     * Unique constraint: saving a second row with a package name already stored is rejected by the
     * database.
     */
    @Column(unique = true)
    private String pname;
    @Column(ignore = true)
    private Bitmap icon;
    private String name;
    private String path;
    /**
     * The selection flag is not marked ignored, so it is stored with the row like the other plain
     * fields.
     */
    private boolean isCheck;
    private long cacheSize;
    private long appSize;
    private int time;
    private int launchCount;
    private boolean isLocked;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSystemApp() {
        return isSystemApp;
    }

    public void setSystemApp(boolean systemApp) {
        isSystemApp = systemApp;
    }

    public int getTime(){
        return time;
    }

    public void setTime(int time){
        this.time=time;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public void setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public boolean isLocked() {
        return isLocked;
    }
}
