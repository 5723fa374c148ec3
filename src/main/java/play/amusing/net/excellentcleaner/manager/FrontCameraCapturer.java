package play.amusing.net.excellentcleaner.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import play.amusing.net.excellentcleaner.model.SdcardMediaModel;
import play.amusing.net.excellentcleaner.utils.LogUtils;

/**
 * Takes the intruder photo of the lock screen: one silent front-camera picture, previewed into
 * the lock screen's surface, saved as "<label>_<package>_<time>.jpg" in the app's own picture
 * folder and recorded as a SdcardMediaModel row of type 10, which ECLockerPhotosActivity lists.
 * Without the camera permission or a front camera nothing happens.
 */
public class FrontCameraCapturer {
    /** The SdcardMediaModel type of an intruder photo. */
    private static final int TYPE_PHOTO = 10;
    private static volatile FrontCameraCapturer instance;

    private final Context context;
    /** The camera of the picture being taken; the capture outlives the lock screen that asked. */
    private Camera camera;

    private FrontCameraCapturer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FrontCameraCapturer getInstance(Context context) {
        if (instance == null) {
            synchronized (FrontCameraCapturer.class) {
                if (instance == null) {
                    instance = new FrontCameraCapturer(context);
                }
            }
        }
        return instance;
    }

    /** name: "<app label>_<package>"; a picture still being taken makes this call do nothing. */
    public synchronized void takePhoto(Context ctx, final String name, SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            int cameraId = findFrontCamera();
            if (cameraId < 0) {
                return;
            }
            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    savePhoto(name, data);
                    release();
                }
            });
        } catch (Exception e) {
            LogUtils.logException(e);
            release();
        }
    }

    private int findFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    private void savePhoto(String name, byte[] data) {
        try {
            File dir = new File(context.getFilesDir(), "photos");
            dir.mkdirs();
            String time = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.getDefault()).format(new Date());
            File file = new File(dir, name + "_" + time + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            SdcardMediaModel model = new SdcardMediaModel();
            model.setName(file.getName());
            model.setPath(file.getAbsolutePath());
            model.setType(TYPE_PHOTO);
            model.save();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private synchronized void release() {
        try {
            if (camera != null) {
                camera.release();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        camera = null;
    }
}
