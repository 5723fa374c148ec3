package play.amusing.net.excellentcleaner.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.List;

import play.amusing.net.excellentcleaner.model.SdcardMediaModel;

@RunWith(RobolectricTestRunner.class)
public class FrontCameraCapturerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void openDatabase() {
        LitePal.initialize(app);
    }

    private List<SdcardMediaModel> photos() {
        shadowOf(Looper.getMainLooper()).idle();
        return LitePal.where("type = ? ", "10").find(SdcardMediaModel.class);
    }

    @Test
    public void savesOneFrontCameraPhotoWhereTheIntruderPhotosAreListed() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        FrontCameraCapturer.getInstance(app).takePhoto(app, "Chat_com.chat", null);
        assertEquals(0, photos().size());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FrontCameraCapturer.getInstance(app).takePhoto(app, "Chat_com.chat", null);
        List<SdcardMediaModel> photos = photos();
        assertEquals(1, photos.size());
        assertTrue(new File(photos.get(0).getPath()).exists());
        String[] parts = photos.get(0).getName().split("_");
        assertEquals("Chat", parts[0]);
        assertEquals("com.chat", parts[1]);
        assertEquals(3, parts.length);
    }
}
