/*
 * Keeps the bookmark list shown by an IBookMarkView and the subset the user has checked, and tells
 * the view when to refresh. LitePal queries and deletes run on BackgroundExecutor. Their results
 * come back as messages to a main-looper Handler, which applies them to the lists and calls the
 * view. Saving a bookmark and changing check marks happen directly on the calling thread. The
 * adapter and the unlock panel get their callbacks from getAdapterListener and getLockerListener,
 * and the view reads the same list objects through getBookMarks and getCheckedBookMarks.
 */
package play.amusing.net.excellentcleaner.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

import play.amusing.net.excellentcleaner.adapter.BookMarkAdapter;
import play.amusing.net.excellentcleaner.executor.BackgroundExecutor;
import play.amusing.net.excellentcleaner.model.BookMarkModel;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.view.activity.IBookMarkView;
import play.amusing.net.excellentcleaner.view.customview.PatternUnlockPanel;

public class BookMarkPresenterImpl implements BookMarkPresenter {

    private IBookMarkView bookMarkView;
    private BookMarkAdapter bookMarkAdapter;

    //消息对象
    private final int loadMessage = 100;
    /**
     * Message codes for the handler: loadMessage carries the LitePal result list, deleteMessage
     * carries the bookmarks that were actually deleted, and toastMessage carries nothing.
     */
    private final int deleteMessage = 110;
    private final int toastMessage = 120;
    /**
     * Background tasks check this for null before posting to it.
     */
    private Handler handler;

    //Lists
    private List<BookMarkModel> bookMarks = new ArrayList<>();
    /**
     * Kept in step with each row's checked flag by onItemChecked, emptied by clearChecked, and
     * trimmed by deleteMessage.
     */
    private List<BookMarkModel> checkedBookMarks = new ArrayList<>();

    private BookMarkModel editModel;

    /**
     * While true, openBookMark drops every click.
     */
    private boolean clickLocked = false;

    /**
     * The handler already exists here, because the instance initializer at the end of the class
     * runs before the constructor body.
     */
    public BookMarkPresenterImpl(IBookMarkView view) {
        this.bookMarkView = view;
        editModel = new BookMarkModel();
    }

    //item点击
    @Override
    public void openBookMark(int pos) {

        // Passes the clicked bookmark's URL to the view. Example: with three bookmarks, pos 3
        // fails the 3 > 2 test and the click is dropped, while pos 1 sends the second bookmark's
        // content. Any exception is logged instead of thrown.
        try {
            if (clickLocked) {
                return;
            }
            if (bookMarks == null) {
                return;
            }
            if (pos > bookMarks.size() - 1) {
                return;
            }
            //获取点击的item对象
            BookMarkModel curBookMark = bookMarks.get(pos);
            if (curBookMark == null) {
                return;
            }
            //得到链接
            String curUrl = curBookMark.getBookMarkContent();
            bookMarkView.finishItemClick(curUrl);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    @Override
    public void loadBookMarks() {

        // The LitePal query runs off the main thread. The list is only changed, from the query's
        // result, when the handler's load message arrives on the main thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // If findAll returns null, the load message leaves the list empty rather than
                    // keeping old entries.
                    List<BookMarkModel> models = LitePal.findAll(BookMarkModel.class);
                    if (handler != null) {
                        handler.obtainMessage(loadMessage, models).sendToTarget();
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        });
    }

    @Override
    public void saveBookMark() {
        // Reads the title and URL from the view's input fields. If getCurEditMarkInfo returns a
        // bookmark, that bookmark is updated; otherwise a new one is created. Both paths save
        // through LitePal on the calling thread.
        try {

            String bookMarkTitle = bookMarkView.initAddBookmarkItemTitle();
            String bookMarkContent = bookMarkView.initAddBookmarkItemUrl();

            BookMarkModel curBookMarkModel = bookMarkView.getCurEditMarkInfo();

            if (curBookMarkModel != null) {
                curBookMarkModel.setBookMarkTitle(bookMarkTitle);
                curBookMarkModel.setBookMarkContent(bookMarkContent);
                curBookMarkModel.save();
            } else {
                curBookMarkModel = new BookMarkModel();
                curBookMarkModel.setBookMarkTitle(bookMarkTitle);
                curBookMarkModel.setBookMarkContent(bookMarkContent);
                curBookMarkModel.save();
                // Only a newly created bookmark is appended. This runs on the main thread, like
                // every other change to the list.
                bookMarks.add(curBookMarkModel);
            }

            // The adapter is fetched from the view again on each save, and it is refreshed before
            // the edit page closes and the empty-state check runs.
            bookMarkAdapter = bookMarkView.getBookMarkAdapter();
            if (bookMarkAdapter != null) {
                bookMarkAdapter.notifyDataSetChanged();
            }
            bookMarkView.closeEditPage();
            bookMarkView.checkShowBookMarkList();
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    /**
     * Row callbacks from BookMarkAdapter, handed out through getAdapterListener.
     */
    private BookMarkAdapter.BookMarkItemListener adapterListener = new BookMarkAdapter.BookMarkItemListener() {


        @Override
        public void onItemChecked(BookMarkModel item) {

            if (item == null) {
                return;
            }
            try {
                // Copies the item's checked flag into checkedBookMarks. The contains check keeps
                // one entry per item, and unchecking removes it. Example: checking A twice leaves
                // [A], and unchecking A then leaves []. The view then decides whether to show the
                // bottom button.
                if (item.isChecked()) {
                    if (!checkedBookMarks.contains(item)) {
                        checkedBookMarks.add(item);
                    }
                } else {
                    checkedBookMarks.remove(item);
                }
                bookMarkView.checkShowBottomBtn();
            } catch (Exception e) {
                LogUtils.logException(e);
            }

        }

        @Override
        public void onItemSelected(BookMarkModel item) {
            //编辑
            bookMarkView.showEditPage(item);
        }
    };

    @Override
    public void deleteCheckedBookMarks() {

        // Deletion runs in the background, on a copy of the checked list. The deleted bookmarks
        // leave both lists through deleteMessage, on the main thread, once the loop ends.
        final List<BookMarkModel> checked = new ArrayList<>(checkedBookMarks);
        final List<BookMarkModel> deleted = new ArrayList<>();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // With nothing checked, no message is sent, so checkEndDeletePage is not
                    // called.
                    if (checked.size() <= 0) {
                        return;
                    }
                    // A failed delete is logged, and the item is kept out of deleted, so it stays
                    // in both lists. Example: with checked [A, B, C] and B failing, C and then A
                    // are deleted and the message carries [C, A].
                    for (int i = checked.size() - 1; i >= 0; i--) {
                        try {
                            BookMarkModel curItem = checked.get(i);
                            LitePal.delete(BookMarkModel.class, curItem.getId());
                            deleted.add(curItem);
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }

                    }
                    if (handler != null) {
                        handler.obtainMessage(deleteMessage, deleted).sendToTarget();
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        });

    }


    @Override
    public void clearChecked() {
        // Clears the checked flag on every model in the list, then empties the list. An empty list
        // returns at once.
        try {
            if (checkedBookMarks == null) {
                return;
            }
            if (checkedBookMarks.size() <= 0) {
                return;
            }
            for (int i = 0; i < checkedBookMarks.size(); i++) {

                BookMarkModel bookMarkModel = checkedBookMarks.get(i);
                if (bookMarkModel != null) {
                    bookMarkModel.setChecked(false);
                }
            }
            checkedBookMarks.clear();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public PatternUnlockPanel.UnlockListener getLockerListener() {
        return lockerListener;
    }


    //锁屏完成的逻辑
    private PatternUnlockPanel.UnlockListener lockerListener = new PatternUnlockPanel.UnlockListener() {
        // Resets the locker view directly, then posts toastMessage so that toastOk runs on the
        // main thread.
        @Override
        public void onUnlocked() {

            bookMarkView.initLockerView();
            if (handler != null) {
                handler.sendEmptyMessage(toastMessage);
            }

        }
    };

    @Override
    public BookMarkAdapter.BookMarkItemListener getAdapterListener() {

        return adapterListener;
    }

    /**
     * Returns the list object itself, so callers see every later change made by the handler and by
     * saveBookMark.
     */
    @Override
    public List<BookMarkModel> getBookMarks() {
        return bookMarks;
    }

    @Override
    public List<BookMarkModel> getCheckedBookMarks() {
        return checkedBookMarks;
    }


    //消息对象
    {

        // Bound to the main looper, so every list change and view call below happens on the main
        // thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {

                        case loadMessage: {
                            if (bookMarks == null) {
                                return;
                            }
                            // The query's result replaces the list here; if nothing was loaded, the
                            // adapter is still refreshed and checkShowBookMarkList shows the empty
                            // state.
                            bookMarks.clear();
                            if (msg.obj != null) {
                                bookMarks.addAll((List<BookMarkModel>) msg.obj);
                            }
                            bookMarkAdapter = bookMarkView.getBookMarkAdapter();
                            if (bookMarkAdapter != null) {
                                bookMarkAdapter.notifyDataSetChanged();
                            }

                            bookMarkView.checkShowBookMarkList();
                            break;
                        }

                        // removeAll matches by equals, so each deleted model leaves both lists,
                        // including any duplicate entries.
                        case deleteMessage: {
                            checkedBookMarks.removeAll((List<BookMarkModel>) msg.obj);
                            bookMarks.removeAll((List<BookMarkModel>) msg.obj);
                            bookMarkView.checkEndDeletePage();
                            break;
                        }

                        case toastMessage: {
                            bookMarkView.toastOk();
                            break;
                        }

                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }

            }
        };


    }
}
