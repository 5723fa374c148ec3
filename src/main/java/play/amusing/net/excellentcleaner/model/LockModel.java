/*
 * Records, per package name, an integer lock state and an error count as a LitePal row. The
 * package name is unique, so each package has at most one row.
 */
package play.amusing.net.excellentcleaner.model;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class LockModel extends LitePalSupport {
    private int lockState;

    private int errorCount;

    @Column(unique = true)
    private String pname;

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setLockState(int lockState) {
        this.lockState = lockState;
    }

    public int getLockState() {
        return lockState;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPname() {
        return pname;
    }
}
