package play.amusing.net.excellentcleaner.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The models stored as the app calls LitePal. */
@RunWith(RobolectricTestRunner.class)
public class LitePalModelTest {

    @Before
    public void setUp() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bookmarkIsSavedFoundUpdatedAndDeletedById() {
        BookMarkModel bookmark = new BookMarkModel();
        bookmark.setBookMarkTitle("Docs");
        bookmark.setBookMarkContent("https://example.org/");
        assertTrue(bookmark.save());
        assertTrue(bookmark.getId() > 0);

        bookmark.setBookMarkTitle("Docs 2");
        bookmark.setChecked(true);
        assertTrue(bookmark.save());
        List<BookMarkModel> found = LitePal.findAll(BookMarkModel.class);
        assertEquals(1, found.size());
        assertEquals("Docs 2", found.get(0).getBookMarkTitle());
        assertTrue(found.get(0).isChecked());
        assertEquals(bookmark.getId(), found.get(0).getId());

        assertEquals(1, LitePal.delete(BookMarkModel.class, bookmark.getId()));
        assertTrue(LitePal.findAll(BookMarkModel.class).isEmpty());
    }

    @Test
    public void uniqueColumnRefusesASecondRowWithoutThrowing() {
        NotifiIgnoreModel first = new NotifiIgnoreModel();
        first.setPname("com.example.chat");
        NotifiIgnoreModel second = new NotifiIgnoreModel();
        second.setPname("com.example.chat");

        assertTrue(first.save());
        assertFalse(second.save());
        assertEquals(1, LitePal.where("pname=?", "com.example.chat").find(NotifiIgnoreModel.class).size());
    }

    @Test
    public void appsAreQueriedByBooleanColumnAndDeletedByCondition() {
        AppModel user = new AppModel();
        user.setPname("com.example.user");
        AppModel system = new AppModel();
        system.setPname("com.example.system");
        system.setSystemApp(true);
        assertTrue(user.save());
        assertTrue(system.save());

        List<AppModel> userApps = LitePal.where("isSystemApp=?", "0").find(AppModel.class);
        assertEquals(1, userApps.size());
        assertEquals("com.example.user", userApps.get(0).getPname());

        assertEquals(1, LitePal.deleteAll(AppModel.class, "pname = ? ", "com.example.system"));
        assertEquals(1, LitePal.findAll(AppModel.class).size());
        assertEquals(1, userApps.get(0).delete());
        assertTrue(LitePal.findAll(AppModel.class).isEmpty());
    }
}
