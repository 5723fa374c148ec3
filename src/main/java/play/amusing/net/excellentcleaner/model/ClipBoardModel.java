/*
 * Stores one clipboard entry's text, capture time and checked flag as a LitePal row. The text is a
 * unique column, so the same text is kept at most once.
 */
package play.amusing.net.excellentcleaner.model;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class ClipBoardModel extends LitePalSupport {
    //数据库存入的实际数据
    private long id = -1;
    @Column(unique = true)
    private String clipBoardContent;
    private long clipBoardTime;
    private boolean isChecked;

    public void setClipBoardContent(String content) {
        clipBoardContent = content;
    }

    public String getClipBoardContent() {
        return clipBoardContent;
    }

    public void setClipBoardTime(long time) {
        clipBoardTime = time;
    }

    public long getClipBoardTime() {
        return clipBoardTime;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
