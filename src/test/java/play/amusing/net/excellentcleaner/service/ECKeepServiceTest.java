package play.amusing.net.excellentcleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import play.amusing.net.excellentcleaner.model.ClipBoardModel;
import play.amusing.net.excellentcleaner.receiver.ECBroadcastReceiver;
import play.amusing.net.excellentcleaner.receiver.ScreenReceiver;

@RunWith(RobolectricTestRunner.class)
public class ECKeepServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private int registrations(Class<? extends BroadcastReceiver> type) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (type.isInstance(wrapper.broadcastReceiver) && wrapper.intentFilter.countActions() > 0) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void showsTheOngoingNotificationAndRegistersTheReceiversOnceAcrossARestart() {
        ECKeepService service = Robolectric.buildService(ECKeepService.class).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // BatteryNotifier refreshes its notification by calling onDestroy and starting the service again.
        service.onDestroy();
        assertEquals(0, registrations(ECBroadcastReceiver.class));
        service.onStartCommand(null, 0, 2);
        service.onStartCommand(null, 0, 3);
        assertEquals(2, registrations(ECBroadcastReceiver.class));
        assertEquals(1, registrations(ScreenReceiver.class));
    }

    @Test
    public void recordsEachClipOnceWithItsLatestTime() {
        Robolectric.buildService(ECKeepService.class).create().startCommand(0, 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "first"));
        clipboard.setPrimaryClip(ClipData.newPlainText("", "second"));
        clipboard.setPrimaryClip(ClipData.newPlainText("", "first"));
        List<ClipBoardModel> clips = LitePal.findAll(ClipBoardModel.class);
        assertEquals(2, clips.size());
        ClipBoardModel first = LitePal.where("clipBoardContent=?", "first").find(ClipBoardModel.class).get(0);
        ClipBoardModel second = LitePal.where("clipBoardContent=?", "second").find(ClipBoardModel.class).get(0);
        assertTrue(first.getClipBoardTime() >= second.getClipBoardTime());
    }
}
