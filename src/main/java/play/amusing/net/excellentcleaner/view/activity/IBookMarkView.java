/*
 * Declares what a bookmark screen must provide: visibility checks for the list and bottom buttons,
 * opening and closing an edit page with keyboard control, and access to the adapter and to the
 * bookmark being edited. It also exposes the title and URL for adding a bookmark and a hook that
 * finishes a removal.
 */
package play.amusing.net.excellentcleaner.view.activity;

import play.amusing.net.excellentcleaner.adapter.BookMarkAdapter;
import play.amusing.net.excellentcleaner.model.BookMarkModel;

/**
 * showEditPage takes the bookmark to edit, and getCurEditMarkInfo returns the one currently being
 * edited. finishItemClick receives the removed items as a single String.
 */
public interface IBookMarkView {
    /**
     * 添加editTexy文本变化监听
     */
    void addTextChangeListener();

    /**
     * 检测编辑确定按钮状态
     */
    void checkEditOKBtn();

    /**
     * 检测结束删除页面
     */
    void checkEndDeletePage();

    /**
     * 检测书签列表是否显示
     */
    void checkShowBookMarkList();

    /**
     * 检测底部按钮是否显示
     */
    void checkShowBottomBtn();

    /**
     * 关闭编辑页面
     */
    void closeEditPage();

    /**
     * 收起键盘
     */
    void closeInputMethod();

    /**
     * 完成条目点击
     */
    void finishItemClick(String removeItems);

    /**
     * 获取书签适配器
     */
    BookMarkAdapter getBookMarkAdapter();

    /**
     * 获取当前编辑的条目
     */
    BookMarkModel getCurEditMarkInfo();

    /**
     * 获取添加书签的title
     */
    String initAddBookmarkItemTitle();

    /**
     * 方法描述：获取添加书签的URL
     */
    String initAddBookmarkItemUrl();

    /**
     * 方法描述：初始化书签适配器
     */
    void initBookMarkAdapter();

    /**
     * 方法描述：显示Lockerview视图
     */
    void initLockerView();

    /**
     * 方法描述：打开键盘
     */
    void openInputMethod();

    /**
     * 方法描述：打开编辑页面
     */
    void showEditPage(final BookMarkModel info);

    /**
     * Takes no arguments and returns nothing, so each implementer chooses what confirmation to
     * show.
     */
    void toastOk();
}
