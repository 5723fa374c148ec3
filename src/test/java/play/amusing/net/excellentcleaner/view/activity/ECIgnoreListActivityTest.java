/*
 * Checks the notification ignore list reached from the settings screen. After seeding with
 * saveQuietIgnoredAndShop, the Quiet row starts ticked and the Shop row unticked. Ticking Shop
 * stores one NotifiIgnoreModel record for com.shop and shows a status label with string d6, and
 * unticking removes the record again.
 */
package play.amusing.net.excellentcleaner.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static play.amusing.net.excellentcleaner.view.activity.ECNotificationActivityTest.saveQuietIgnoredAndShop;
import static play.amusing.net.excellentcleaner.view.activity.ECNotificationActivityTest.tickOf;
import static play.amusing.net.excellentcleaner.view.activity.ECNotificationActivityTest.waitUntil;

import android.content.Intent;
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

import play.amusing.net.excellentcleaner.model.NotifiIgnoreModel;

@RunWith(RobolectricTestRunner.class)
public class ECIgnoreListActivityTest {

    /**
     * Looks the label up in the checkbox's parent view, so it expects the box and its status label
     * to share one row container.
     */
    private static TextView statusOf(CheckBox tick) {
        return ((View) tick.getParent()).findViewById(R.id.op);
    }

    @Test
    public void settingsIgnoreRowOpensTheIgnoreListWhereTickingIgnoresAnAppAndUntickingTakesItBack() throws Exception {
        saveQuietIgnoredAndShop();
        ECSettingActivity settings = Robolectric.buildActivity(ECSettingActivity.class).setup().get();
        settings.findViewById(R.id.hy).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ECIgnoreListActivity.class.getName(), next.getComponent().getClassName());
        ECIgnoreListActivity page = Robolectric.buildActivity(ECIgnoreListActivity.class, next).setup().get();
        RecyclerView list = page.findViewById(R.id.la);
        // Waits for a row labelled Shop before asserting, since the rows are not guaranteed to be
        // present right after setup.
        waitUntil(() -> tickOf(list, "Shop") != null);

        assertTrue(tickOf(list, "Quiet").isChecked());
        CheckBox shop = tickOf(list, "Shop");
        assertFalse(shop.isChecked());
        shop.performClick();
        // Exactly one record is expected, so a single tick does not store a duplicate.
        assertEquals(1, LitePal.where("pname=?", "com.shop").find(NotifiIgnoreModel.class).size());
        assertEquals(View.VISIBLE, statusOf(shop).getVisibility());
        assertEquals(page.getString(R.string.d6), statusOf(shop).getText().toString());
        shop.performClick();
        // The second click must leave no com.shop record at all.
        assertTrue(LitePal.where("pname=?", "com.shop").find(NotifiIgnoreModel.class).isEmpty());
    }
}
