/*
 * Drives a bookmark screen whose data lives in BookMarkPresenterImpl, which is given this activity
 * at construction and supplies the bookmark list, the checked set and the adapter and locker
 * listeners. The activity owns the widgets and two flags: isShowEditPage switches one layout
 * between a list page and an add/edit page by visibility, and isEditMode turns on multi-select
 * deletion in the list. A PatternUnlockPanel in setup mode is shown from the menu and reports to
 * the presenter. finishItemClick returns a chosen URL to the caller with result code 10010.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.adapter.BookMarkAdapter;
import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.presenter.BookMarkPresenterImpl;
import play.amusing.net.excellentcleaner.presenter.BookMarkPresenter;
import play.amusing.net.excellentcleaner.model.BookMarkModel;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.view.customview.PatternUnlockPanel;

public class ECBookmarkActivity extends BaseActivity implements View.OnClickListener, IBookMarkView {
    private RecyclerView mRecyclerView;
    private LinearLayout markNoContentLayout;
    private TextView markBottomLeftBtn, markBottomRightBtn;
    /**
     * Back, home and the bottom buttons all branch on these two flags; both start false, so the
     * screen opens on the list without selection.
     */
    private boolean isShowEditPage = false, isEditMode = false;
    private LinearLayout markEditLayout;
    private RelativeLayout markListLayout;
    private EditText markTitleEditText, markUrlEditText;
    private TextView tv_save_mark;
    private PatternUnlockPanel lockerView;
    /**
     * Bookmark being edited, or null when adding a new one; set by showEditPage and read through
     * getCurEditMarkInfo.
     */
    private BookMarkModel curEditMarkInfo = null;
    private BookMarkAdapter bookMarkAdapter;
    BookMarkPresenter bookMarkPresenter;

    @Override
    public BookMarkAdapter getBookMarkAdapter() {
        return bookMarkAdapter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.a5);
            // The presenter must exist before initView, which reads its locker listener, adapter
            // listener and bookmark list; loadBookMarks runs last, once views and adapter are in
            // place.
            bookMarkPresenter = new BookMarkPresenterImpl(this);
            initToolBar();
            mToolbar.setTitle(R.string.fd);
            initView();
            bookMarkPresenter.loadBookMarks();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home closes the edit page if it is open and otherwise finishes.
            if (isShowEditPage) {
                closeEditPage();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.a, menu);
        return true;
    }

    /**
     * Any menu item opens the pattern panel; returning false leaves the click unconsumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (null != lockerView) lockerView.show();
        return false;
    }

    private void initView() {
        try {
            markListLayout = (RelativeLayout) findViewById(R.id.ju);
            mRecyclerView = (RecyclerView) findViewById(R.id.l8);
            markNoContentLayout = (LinearLayout) findViewById(R.id.jv);
            markBottomLeftBtn = (TextView) findViewById(R.id.jk);
            markBottomRightBtn = (TextView) findViewById(R.id.jl);

            markEditLayout = (LinearLayout) findViewById(R.id.jn);
            markTitleEditText = (EditText) findViewById(R.id.jo);
            markUrlEditText = (EditText) findViewById(R.id.jp);
            tv_save_mark = (TextView) findViewById(R.id.p3);

            lockerView = new PatternUnlockPanel(this, findViewById(R.id.av));
            lockerView.setSetupMode(true);
            // The panel's outcome goes to the presenter's listener, not to this activity.
            lockerView.setUnlockListener(bookMarkPresenter.getLockerListener());

            markBottomRightBtn.setOnClickListener(this);
            markBottomLeftBtn.setOnClickListener(this);
            tv_save_mark.setOnClickListener(this);

            addTextChangeListener();
            initBookMarkAdapter();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Each field reruns checkEditOKBtn after every change so the save button follows their
     * content; if the title field is null, neither watcher is added.
     */
    public void addTextChangeListener() {
        if (markTitleEditText == null) return;
        markTitleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEditOKBtn();
            }
        });
        if (markUrlEditText == null) return;
        markUrlEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEditOKBtn();
            }
        });
    }

    /**
     * Null Editable values count as empty strings, while a field holding only spaces counts as
     * filled, since TextUtils.isEmpty checks length only.
     */
    public void checkEditOKBtn() {
        if (markTitleEditText == null || markUrlEditText == null) return;
        try {
            String displayName, url;
            Editable titleText = markTitleEditText.getText();
            if (titleText != null) displayName = titleText.toString();
            else displayName = "";

            Editable urlText = markUrlEditText.getText();
            if (urlText != null) url = urlText.toString();
            else url = "";
            // saving needs both a title and a url
            if (TextUtils.isEmpty(displayName) || TextUtils.isEmpty(url)) {
                tv_save_mark.setEnabled(false);
            } else {
                tv_save_mark.setEnabled(true);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public BookMarkModel getCurEditMarkInfo() {
        return curEditMarkInfo;
    }

    /**
     * Builds the adapter over the presenter's list, routing row actions to the presenter's adapter
     * listener and row taps to openBookMark with the tapped position.
     */
    public void initBookMarkAdapter() {
        try {
            bookMarkAdapter = new BookMarkAdapter(this, bookMarkPresenter.getBookMarks());
            bookMarkAdapter.setActionListener(bookMarkPresenter.getAdapterListener());
            mRecyclerView.setAdapter(bookMarkAdapter);
            bookMarkAdapter.notifyDataSetChanged();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            bookMarkAdapter.setItemClickListener(new BookMarkAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    bookMarkPresenter.openBookMark(position);
                }
            });
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Returns the URL under BOOKMARK_URL_KEY with result code 10010 and closes, so the caller has
     * to match that code to read it.
     */
    public void finishItemClick(String url) {
        Intent intent = new Intent();
        intent.putExtra(AppConstants.BOOKMARK_URL_KEY, url);
        setResult(10010, intent);
        finish();
    }


    public void toastOk() {
        Toast.makeText(this, R.string.de, Toast.LENGTH_SHORT).show();
    }

    public void initLockerView() {
        if (lockerView != null) lockerView.hide();
    }

    /**
     * Return the field text as typed, without trimming.
     */
    public String initAddBookmarkItemTitle() {
        return markTitleEditText.getText().toString();
    }

    public String initAddBookmarkItemUrl() {
        return markUrlEditText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Left button deletes checked bookmarks in edit mode; otherwise it opens the add
                // page with empty fields.
                case R.id.jk:
                    if (isEditMode) {
                        bookMarkPresenter.deleteCheckedBookMarks();
                    } else {
                        showEditPage(null);
                    }
                    break;
                // Right button toggles edit mode; leaving it also clears the checked set before
                // the adapter redraws, and the bottom labels are refreshed either way.
                case R.id.jl:
                    if (isEditMode) {
                        isEditMode = false;
                        bookMarkPresenter.clearChecked();
                    } else {
                        isEditMode = true;
                    }
                    if (bookMarkAdapter != null) {
                        bookMarkAdapter.setEditMode(isEditMode);
                        bookMarkAdapter.notifyDataSetChanged();
                    }
                    checkShowBottomBtn();
                    break;
                case R.id.p3:
                    // Save does anything only while the edit page is showing.
                    if (isShowEditPage) bookMarkPresenter.saveBookMark();
                    break;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * In edit mode the left label shows the checked count, so three checked bookmarks fill the
     * format string with 3, and it is disabled at zero. Outside edit mode the left button is
     * always enabled and the right one is disabled when there are no bookmarks.
     */
    public void checkShowBottomBtn() {
        try {
            if (isEditMode) {
                int checkedSize = bookMarkPresenter.getCheckedBookMarks().size();
                markBottomLeftBtn.setText(String.format(getString(R.string.fc), String.valueOf(checkedSize)));
                if (checkedSize <= 0) {
                    markBottomLeftBtn.setEnabled(false);
                } else {
                    markBottomLeftBtn.setEnabled(true);
                }
                markBottomRightBtn.setText(R.string.aw);
            } else {
                markBottomLeftBtn.setEnabled(true);
                markBottomLeftBtn.setText(R.string.ay);
                markBottomRightBtn.setText(R.string.ax);

                if (bookMarkPresenter.getBookMarks().size() <= 0) {
                    markBottomRightBtn.setEnabled(false);
                } else {
                    markBottomRightBtn.setEnabled(true);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * A null or empty list shows the empty-state layout and disables the right button.
     */
    public void checkShowBookMarkList() {
        try {
            if (bookMarkPresenter.getBookMarks() != null && bookMarkPresenter.getBookMarks().size() != 0) {
                markNoContentLayout.setVisibility(View.GONE);
                markBottomRightBtn.setEnabled(true);
            } else {
                markNoContentLayout.setVisibility(View.VISIBLE);
                markBottomRightBtn.setEnabled(false);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * A null markInfo means adding: the fields are cleared and the toolbar gets the add title;
     * otherwise the fields are prefilled from the bookmark. curEditMarkInfo is set first, and the
     * save button starts enabled only when both prefilled values are non-empty.
     */
    public void showEditPage(BookMarkModel markInfo) {
        try {
            isShowEditPage = true;
            String title = "";
            String url = "";
            curEditMarkInfo = markInfo;
            if (markInfo != null) {
                title = markInfo.getBookMarkTitle();
                url = markInfo.getBookMarkContent();
                mToolbar.setTitle(R.string.ax);
            } else {
                mToolbar.setTitle(R.string.ay);
            }
            markTitleEditText.setText(title);
            markUrlEditText.setText(url);

            markListLayout.setVisibility(View.GONE);
            markEditLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                tv_save_mark.setEnabled(true);
            } else {
                tv_save_mark.setEnabled(false);
            }
            openInputMethod();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Switches back to the list page and hides the keyboard; curEditMarkInfo keeps its value until
     * the next showEditPage.
     */
    public void closeEditPage() {
        try {
            isShowEditPage = false;
            mToolbar.setTitle(R.string.ei);
            markEditLayout.setVisibility(View.GONE);
            markListLayout.setVisibility(View.VISIBLE);
            closeInputMethod();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void closeInputMethod() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The title field's window token serves for the whole window, so this hides the
                // keyboard whichever field has focus.
                imm.hideSoftInputFromWindow(markTitleEditText.getWindowToken(), 0);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void openInputMethod() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which
                // closeEditPage does through closeInputMethod.
                imm.showSoftInput(markTitleEditText, InputMethodManager.SHOW_FORCED);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Redraws the list and the bottom buttons after bookmarks change; while bookmarks remain, edit
     * mode stays on.
     */
    public void checkEndDeletePage() {
        try {
            // leave edit mode once the last bookmark is gone
            if (bookMarkPresenter.getBookMarks().size() <= 0) {
                markNoContentLayout.setVisibility(View.VISIBLE);
                isEditMode = false;
                bookMarkAdapter.setEditMode(isEditMode);
            }
            bookMarkAdapter.notifyDataSetChanged();
            checkShowBottomBtn();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }


    /**
     * Back first closes the edit page, then a visible pattern panel, each time consuming the key;
     * only when neither is open does default back handling run, and edit mode alone does not stop
     * it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (isShowEditPage) {
                    closeEditPage();
                    return true;
                } else if (lockerView != null && lockerView.isVisible()) {
                    lockerView.hide();
                    return true;
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
