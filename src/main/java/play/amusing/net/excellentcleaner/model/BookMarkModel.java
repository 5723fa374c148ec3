/*
 * Holds one bookmark's title and content, with a checked flag, as a LitePal-persisted row.
 */
package play.amusing.net.excellentcleaner.model;

import org.litepal.crud.LitePalSupport;

public class BookMarkModel extends LitePalSupport {
    //数据库存入的实际数据
    private long id = -1;
    private String bookMarkTitle;
    private String bookMarkContent;
    private boolean isChecked;

    public void setBookMarkTitle(String title) {
        bookMarkTitle = title;
    }

    public String getBookMarkTitle() {
        return bookMarkTitle;
    }

    public void setBookMarkContent(String content) {
        bookMarkContent = content;
    }

    public String getBookMarkContent() {
        return bookMarkContent;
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
