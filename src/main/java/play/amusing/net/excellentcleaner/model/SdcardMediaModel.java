package play.amusing.net.excellentcleaner.model;

import org.litepal.crud.LitePalSupport;

/**
 * A file on shared storage, stored through LitePal. type tells the records apart: 0 for APK
 * files the junk scan found, 10 for the app lock's intruder photos.
 */
public class SdcardMediaModel extends LitePalSupport {
    private String name;
    private String path;
    private long mediaSize;
    private int type;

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

    public long getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }

    public void setType(int type) {
        this.type = type;
    }
}
