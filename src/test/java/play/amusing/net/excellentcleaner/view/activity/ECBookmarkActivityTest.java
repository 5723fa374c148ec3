/*
 * Drives the bookmark page through Robolectric with records seeded straight into LitePal. It
 * covers reaching the page from the browser's toolbar menu and adding a bookmark, then returning a
 * tapped bookmark's address as the activity result. It also covers editing one row and deleting
 * the ticked rows, unlocking the menu's privacy pattern, and showing that reloads and deletions
 * reach the adapter only after the presenter's handler runs. Each test calls open first, which
 * fills the page and list fields that the helpers and assertions use.
 */
package play.amusing.net.excellentcleaner.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static play.amusing.net.excellentcleaner.view.activity.ECNotificationActivityTest.announced;
import static play.amusing.net.excellentcleaner.view.activity.ECNotificationActivityTest.clickArrow;
import static play.amusing.net.excellentcleaner.view.activity.ECNotificationActivityTest.waitForPost;
import static play.amusing.net.excellentcleaner.view.activity.ECNotificationActivityTest.waitUntil;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import net.amusing.play.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.model.BookMarkModel;
import play.amusing.net.excellentcleaner.view.customview.PatternUnlockPanelTest;

@RunWith(RobolectricTestRunner.class)
public class ECBookmarkActivityTest {
    private ECBookmarkActivity page;
    private RecyclerView list;

    /**
     * A null intent gives a bare launch. waitUntil is given the condition that the list has
     * exactly rows children, so the assertions that follow run against a filled list.
     */
    private void open(Intent intent, int rows) throws InterruptedException {
        page = Robolectric.buildActivity(ECBookmarkActivity.class, intent).setup().get();
        list = page.findViewById(R.id.l8);
        waitUntil(() -> list.getChildCount() == rows);
    }

    private void type(int field, String text) {
        ((EditText) page.findViewById(field)).setText(text);
    }

    /**
     * Seeds one bookmark in the database before the page is opened, so the page must load it on
     * its own.
     */
    private void save(String title, String url) {
        BookMarkModel model = new BookMarkModel();
        model.setBookMarkTitle(title);
        model.setBookMarkContent(url);
        model.save();
    }

    @Test
    public void browserBookmarksAddOneAndATapOnItLoadsItsUrlInTheBrowser() throws Exception {
        // One seeded record is why the page opened from the browser is expected to show one row.
        save("Old", "old.example");
        ECSafeBrowserActivity browser = Robolectric.buildActivity(ECSafeBrowserActivity.class).setup().get();
        // Runs pending main-looper work before the browser's toolbar menu item with id 1 is
        // triggered.
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) browser.findViewById(R.id.o1)).getMenu().performIdentifierAction(1, 0);
        // The browser starts the bookmark page for a result, so the result can later be handed
        // back to it with receiveResult.
        Intent sent = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(ECBookmarkActivity.class.getName(), sent.getComponent().getClassName());
        open(sent, 1);

        page.findViewById(R.id.jk).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.jn).getVisibility());
        // the toolbar arrow closes the add page first
        clickArrow(page.findViewById(R.id.o1));
        assertEquals(View.GONE, page.findViewById(R.id.jn).getVisibility());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.jk).performClick();
        View ok = page.findViewById(R.id.p3);
        type(R.id.jo, "News");
        // With only the title typed, the confirm view stays disabled; it becomes enabled only once
        // the address field is filled as well.
        assertFalse(ok.isEnabled());
        type(R.id.jp, "news.example");
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertEquals(View.GONE, page.findViewById(R.id.jn).getVisibility());
        // Confirming hides the add page and stores exactly one record titled News, so one confirm
        // does not save a duplicate.
        assertEquals(1, LitePal.where("bookMarkTitle=?", "News").find(BookMarkModel.class).size());

        // The new bookmark appears as the second row, after the seeded Old one.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("News", ((TextView) list.getChildAt(1).findViewById(R.id.js)).getText().toString());
        list.getChildAt(1).performClick();
        assertTrue(page.isFinishing());
        // Tapping a row finishes the page with result code 10010 and the address exactly as typed,
        // without a scheme.
        assertEquals(10010, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("news.example", result.getStringExtra(AppConstants.BOOKMARK_URL_KEY));
        shadowOf(browser).receiveResult(sent, 10010, result);
        assertEquals("http://news.example", shadowOf((WebView) browser.findViewById(R.id.browser_web)).getLastLoadedUrl());
    }

    @Test
    public void editModeEditsOneAndDeletesTheTickedOnes() throws Exception {
        // Seeded in the order A, B, C, so after the edit the first record from findAll is expected
        // to be the renamed A.
        save("A", "a.example");
        save("B", "b.example");
        save("C", "c.example");
        open(null, 3);
        page.findViewById(R.id.jl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The edit control of the first row fills the address field with that record's address,
        // and confirming renames it in place, as the record count stays at 3.
        list.getChildAt(0).findViewById(R.id.jr).performClick();
        assertEquals("a.example", ((TextView) page.findViewById(R.id.jp)).getText().toString());
        type(R.id.jo, "A2");
        page.findViewById(R.id.p3).performClick();
        List<BookMarkModel> all = LitePal.findAll(BookMarkModel.class);
        assertEquals(3, all.size());
        assertEquals("A2", all.get(0).getBookMarkTitle());

        shadowOf(Looper.getMainLooper()).idle();
        // Ticking the second and third rows (B and C) is counted in the delete label as "Delete
        // (2)".
        list.getChildAt(1).findViewById(R.id.jq).performClick();
        list.getChildAt(2).findViewById(R.id.jq).performClick();
        TextView delete = page.findViewById(R.id.jk);
        assertEquals("Delete (2)", delete.getText().toString());
        delete.performClick();
        // After the deletion only the edited record A2 remains, both in the list and in the
        // database.
        waitUntil(() -> list.getChildCount() == 1);
        all = LitePal.findAll(BookMarkModel.class);
        assertEquals(1, all.size());
        assertEquals("A2", all.get(0).getBookMarkTitle());
    }

    @Test
    public void aReloadAndADeletionChangeTheListOnlyOnTheMainThread() throws Exception {
        save("A", "a.example");
        save("B", "b.example");
        open(null, 2);
        // shown holds the count the adapter last announced. After C is saved and a reload starts,
        // the count must still equal it once the presenter's handler post with code 100 is
        // awaited, and the third row appears only afterwards.
        int[] shown = announced(list.getAdapter());
        save("C", "c.example");
        page.bookMarkPresenter.loadBookMarks();
        waitForPost(page.bookMarkPresenter, "handler", 100);
        assertEquals(shown[0], list.getAdapter().getItemCount());
        waitUntil(() -> list.getChildCount() == 3);

        page.findViewById(R.id.jl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.jq).performClick();
        list.getChildAt(1).findViewById(R.id.jq).performClick();
        page.findViewById(R.id.jk).performClick();
        // The same check for deletion with code 110: the adapter still holds all three items, and
        // then only C is left, since A and B were ticked.
        waitForPost(page.bookMarkPresenter, "handler", 110);
        assertEquals(3, list.getAdapter().getItemCount());
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("C", ((TextView) list.getChildAt(0).findViewById(R.id.js)).getText().toString());
    }

    @Test
    public void menuAsksForThePrivacyPattern() throws Exception {
        // No bookmarks are seeded, so the page is expected to open with zero rows.
        open(null, 0);
        ((Toolbar) page.findViewById(R.id.o1)).getMenu().performIdentifierAction(R.id.menu_bookmark_lock, 0);
        View panel = page.findViewById(R.id.av);
        assertEquals(View.VISIBLE, panel.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // Drawing the same pattern over cells 0, 3, 6 and 7 twice hides the panel and shows the
        // toast with string de.
        PatternUnlockPanelTest.draw(page.findViewById(R.id.kt), 0, 3, 6, 7);
        PatternUnlockPanelTest.draw(page.findViewById(R.id.kt), 0, 3, 6, 7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(page.getString(R.string.de), ShadowToast.getTextOfLatestToast());
    }
}
