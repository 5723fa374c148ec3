/*
 * Persists package names as LitePal rows, each name unique, with no other data.
 */
package play.amusing.net.excellentcleaner.model;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class NotifiIgnoreModel extends LitePalSupport {

    @Column(unique = true)
    String pname;

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }
}
