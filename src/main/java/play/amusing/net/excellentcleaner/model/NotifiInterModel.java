package play.amusing.net.excellentcleaner.model;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * A notification the notification cleaner intercepted, stored through LitePal.
 */
public class NotifiInterModel extends LitePalSupport {
    private String pname;
    private String title;
    private String content;
    /**
     * Only marks a row of the list that is playing its removal animation, so it is not stored.
     */
    @Column(ignore = true)
    private boolean showAnim;

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isShowAnim() {
        return showAnim;
    }

    public void setShowAnim(boolean showAnim) {
        this.showAnim = showAnim;
    }
}
