package play.amusing.net.excellentcleaner.manager;

import static org.junit.Assert.assertEquals;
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

import play.amusing.net.excellentcleaner.TestStatics;
import play.amusing.net.excellentcleaner.model.SdcardMediaModel;

@RunWith(RobolectricTestRunner.class)
public class FrontCameraCapturerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void openDatabase() throws Exception {
        LitePal.initialize(app);
        TestStatics.freshSingletons(FrontCameraCapturer.class);
    }

    private int photos() {
        shadowOf(Looper.getMainLooper()).idle();
        return LitePal.where("type = ? ", "10").find(SdcardMediaModel.class).size();
    }

    /** The photo itself is taken through the lock screen (AppLockTest). */
    @Test
    public void takesNoPhotoWithoutTheCameraPermissionOrAFrontCamera() {
        FrontCameraCapturer.getInstance(app).takePhoto(app, "Chat_com.chat", null);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FrontCameraCapturer.getInstance(app).takePhoto(app, "Chat_com.chat", null);
        assertEquals(0, photos());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        FrontCameraCapturer.getInstance(app).takePhoto(app, "Chat_com.chat", null);
        assertEquals(1, photos());
    }
}
