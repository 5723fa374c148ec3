/*
 * Drives the clipboard history page end to end. The keep service is started and three texts are
 * copied, then the page is opened from a tile on the main screen. Tests check select-all and batch
 * delete, the detail pane and its delete, and the browser tile on the finish page. They also check
 * that reloads and batch deletes change the adapter only after a post on the page's mHandler. The
 * clipboard field is used both to feed copies and to check what is left on it afterwards.
 */
package play.amusing.net.excellentcleaner.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static play.amusing.net.excellentcleaner.view.activity.ECNotificationActivityTest.announced;
import static play.amusing.net.excellentcleaner.view.activity.ECNotificationActivityTest.clickArrow;
import static play.amusing.net.excellentcleaner.view.activity.ECNotificationActivityTest.waitForPost;
import static play.amusing.net.excellentcleaner.view.activity.ECNotificationActivityTest.waitUntil;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import net.amusing.play.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import play.amusing.net.excellentcleaner.MainActivity;
import play.amusing.net.excellentcleaner.model.ClipBoardModel;
import play.amusing.net.excellentcleaner.service.ECKeepService;

@RunWith(RobolectricTestRunner.class)
public class ECClipboardActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    private ECClipboardActivity page;
    private RecyclerView list;

    /** Copies a, b and c while the keep service records them, then opens the page from Tools' tile. */
    private void copyThreeAndOpen() throws InterruptedException {
        // startCommand passes no flags and start id 1; the service is started before any copy is
        // made.
        Robolectric.buildService(ECKeepService.class).create().startCommand(0, 1);
        for (String text : new String[] {"a", "b", "c"}) {
            clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        }
        // The main screen is built only after the copies, and idling the main looper lets its
        // posted work run before the tile is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.hq).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ECClipboardActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(ECClipboardActivity.class, next).setup().get();
        list = page.findViewById(R.id.ej);
        // One row per copied text, with "a" expected in the first row.
        waitUntil(() -> list.getChildCount() == 3);
    }

    private View row(int i) {
        return list.getChildAt(i);
    }

    /**
     * True when at least one stored record has exactly this text as its content.
     */
    private boolean saved(String text) {
        return !LitePal.where("clipBoardContent=?", text).find(ClipBoardModel.class).isEmpty();
    }

    @Test
    public void selectAllThenUntickOneDeletesTheOthersAndLeavesAClipboardHoldingAnother() throws Exception {
        copyThreeAndOpen();
        assertEquals("a", ((TextView) row(0).findViewById(R.id.c6)).getText().toString());
        CheckBox all = page.findViewById(R.id.eh);
        // Select-all ticks all three rows, so the label reads "Delete (3)". Unticking the third
        // row clears select-all and drops the count to 2.
        all.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView delete = page.findViewById(R.id.ei);
        assertEquals("Delete (3)", delete.getText().toString());
        row(2).findViewById(R.id.c5).performClick();
        assertFalse(all.isChecked());
        assertEquals("Delete (2)", delete.getText().toString());

        // Deleting a and b leaves c both in the database and as the clipboard's first item, and
        // the finish page shows once the delete has completed.
        delete.performClick();
        waitUntil(() -> page.findViewById(R.id.bw).getVisibility() == View.VISIBLE);
        assertFalse(saved("a"));
        assertFalse(saved("b"));
        assertTrue(saved("c"));
        assertEquals("c", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the finish page's safe-browse tile
        page.findViewById(R.id.d_).performClick();
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(ECSafeBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // Building the browser from the captured intent also runs its setup against that intent.
        Robolectric.buildActivity(ECSafeBrowserActivity.class, browser).setup();

        // the toolbar arrow leaves the finish page for the record left, then leaves the page
        clickArrow(page.findViewById(R.id.o1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.bw).getVisibility());
        // After the first arrow click the single remaining row (c) is listed and the page stays
        // open, and only the second click finishes it.
        assertEquals(1, list.getChildCount());
        assertFalse(page.isFinishing());
        clickArrow(page.findViewById(R.id.o1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRowOpensItsDetailWhoseDeleteOfTheCurrentClipClearsTheClipboard() throws Exception {
        copyThreeAndOpen();
        // The third row holds c, the last text copied, so the detail pane shows "c".
        row(2).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.c3).getVisibility());
        assertEquals("c", ((TextView) page.findViewById(R.id.c1)).getText().toString());
        // Array cell so the observer's onChanged can set a flag that the waits below read.
        boolean[] reloaded = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        // the toolbar arrow closes the pane first
        clickArrow(page.findViewById(R.id.o1));
        assertEquals(View.GONE, page.findViewById(R.id.c3).getVisibility());
        assertFalse(page.isFinishing());

        // Waits for the reload started by closing the pane and for all three rows before the
        // detail of c is opened again.
        waitUntil(() -> reloaded[0] && list.getChildCount() == 3);
        row(2).performClick();
        // Reset after reopening, so the next wait only sees a reload started after this delete.
        reloaded[0] = false;
        page.findViewById(R.id.c2).performClick();
        assertFalse(saved("c"));
        assertTrue(saved("a"));
        // Deleting c, the current clip, removes only that record and leaves the clipboard with no
        // primary clip.
        assertNull(clipboard.getPrimaryClip());
        // the reload that closing the pane starts leaves the finish page over the list
        waitUntil(() -> reloaded[0]);
        assertEquals(View.VISIBLE, page.findViewById(R.id.bw).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.by).getVisibility());
    }

    @Test
    public void aReloadAndABatchDeleteChangeTheListOnlyOnTheMainThread() throws Exception {
        copyThreeAndOpen();
        // "d" is copied while the page is open, and opening and closing a row's detail starts a
        // reload. Until the mHandler post with code 100 has run, the adapter count must still be
        // the announced one, and the fourth row appears only afterwards.
        int[] shown = announced(list.getAdapter());
        clipboard.setPrimaryClip(ClipData.newPlainText("", "d"));
        row(0).performClick();
        clickArrow(page.findViewById(R.id.o1));
        waitForPost(page, "mHandler", 100);
        assertEquals(shown[0], list.getAdapter().getItemCount());
        waitUntil(() -> list.getChildCount() == 4);

        ((CheckBox) page.findViewById(R.id.eh)).performClick();
        page.findViewById(R.id.ei).performClick();
        // After select-all and delete, the adapter still holds four items until the post with code
        // 120 runs, then none once the finish page shows.
        waitForPost(page, "mHandler", 120);
        assertEquals(4, list.getAdapter().getItemCount());
        waitUntil(() -> page.findViewById(R.id.bw).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
