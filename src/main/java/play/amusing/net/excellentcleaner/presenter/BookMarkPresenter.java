/*
 * Declares what a bookmark screen needs from its presenter: opening, loading, saving and deleting
 * bookmarks, clearing check marks, supplying adapter and unlock-panel listeners, and exposing the
 * full and checked bookmark lists.
 */
package play.amusing.net.excellentcleaner.presenter;

import java.util.List;

import play.amusing.net.excellentcleaner.adapter.BookMarkAdapter;
import play.amusing.net.excellentcleaner.model.BookMarkModel;
import play.amusing.net.excellentcleaner.view.customview.PatternUnlockPanel;

public interface BookMarkPresenter {

    void openBookMark(int pos);

    void loadBookMarks();

    void saveBookMark();

    void deleteCheckedBookMarks();

    void clearChecked();

    PatternUnlockPanel.UnlockListener getLockerListener();

    BookMarkAdapter.BookMarkItemListener getAdapterListener();

    List<BookMarkModel> getBookMarks();

    List<BookMarkModel> getCheckedBookMarks();
}
