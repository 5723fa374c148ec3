/*
 * Shows a lock screen for the package named in the launching intent, with that package's icon, its
 * name and a pattern view in check mode. A start() from the pattern controller records lock state
 * 1 for the package and closes the screen. A stop() counts one failed attempt in the package's
 * stored LockModel. When the count goes past 3, the front camera takes a photo into the surface
 * set up here, and the count is reset. The back key is swallowed. onCreate must run initViews
 * first, because initSurfaceHolder and setAppData use the views it finds.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.amusing.play.R;

import org.litepal.LitePal;

import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.c.ActionToggle;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.manager.FrontCameraCapturer;
import play.amusing.net.excellentcleaner.model.LockModel;
import play.amusing.net.excellentcleaner.utils.AppUtils;
import play.amusing.net.excellentcleaner.utils.ForegroundAppUtils;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.view.customview.PatternSetupController;

public class ECLockerActivity extends BaseActivity
{

    private PatternSetupController mLockView;

    private ImageView appBigIcon, appSmallIcon;
    private TextView appTitle;
    private String appName;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    /**
     * Epoch millis of the last photo. It is static, so the one-minute gap holds across every
     * instance of this screen. It starts at 0, so the first qualifying failure always passes the
     * interval check.
     */
    private static long takePhotoTime;
    /**
     * Minimum gap between two photos: 60 * 1000 = 60000 ms.
     */
    private final int TAKEPHOTO_INTER_TIME = 60 * 1000;

    /**
     * Holds the package being unlocked. It is replaced in setAppData by the intent extra, which
     * may be null, and checkTakePhoto turns a null into an empty query value.
     */
    private String pName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa);
        initViews();
        initSurfaceHolder();
        setAppData();
    }

    private void setAppData()
    {
        try
        {
            Intent intent = getIntent();
            if (intent == null)
            {
                return;
            }
            pName = intent.getStringExtra(AppConstants.StringKeys.pnameKey);
            if (TextUtils.isEmpty(pName))
            {
                return;
            }

            // The same bitmap fills both the small and the big icon. getAppIcon returns null when
            // the package lookup fails.
            Bitmap icon = getAppIcon();
            appSmallIcon.setImageBitmap(icon);
            appBigIcon.setImageBitmap(icon);
            appName = AppUtils.getAppName(this, pName);
            appTitle.setText(appName);
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
    }

    private void initSurfaceHolder()
    {
        try
        {
            surfaceHolder = surfaceView.getHolder();

            // Every callback is empty. The holder only matters because checkTakePhoto hands it to
            // FrontCameraCapturer.
            surfaceHolder.addCallback(new SurfaceHolder.Callback()
            {
                @Override
                public void surfaceCreated(SurfaceHolder holder)
                {
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
                {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder)
                {
                }
            });
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
    }

    private void initViews()
    {
        try
        {
            initAdViews();

            // The controller is set to non-setup mode, and its listener and pattern view id are
            // assigned before its initViews call.
            mLockView = new PatternSetupController(this, findViewById(R.id.iy));
            mLockView.setListener(mLockerListener);
            mLockView.setSetupMode(false);
            mLockView.setPatternViewId(R.id.ix);
            mLockView.initViews();

            appSmallIcon = (ImageView) findViewById(R.id.io);
            appBigIcon = (ImageView) findViewById(R.id.iq);
            appTitle = (TextView) findViewById(R.id.ip);
            surfaceView = (SurfaceView) findViewById(R.id.j_);
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
    }

    private ActionToggle mLockerListener = new ActionToggle()
    {
        @Override
        public void start()
        {
            ForegroundAppUtils.setLockState(pName, 1);
            finish();
        }

        @Override
        public void stop()
        {
            checkTakePhoto();
        }
    };

    private void checkTakePhoto()
    {
        try
        {

            // Looks up the stored row for this package. Without a row, no attempt is counted and
            // no photo is taken.
            List<LockModel> list = LitePal.where("pname = ? ", pName == null ? "" : pName).find(LockModel.class);
            if (list == null || list.size() == 0)
            {
                return;
            }
            LockModel model = list.get(0);
            if (model == null)
            {
                return;
            }
            // Worked example: a stored count of 3 becomes 4, which is greater than 3. A photo is
            // taken if more than 60 s have passed since the last one, and then 0 is saved. A
            // stored count of 1 simply becomes 2 and is saved.
            int num = model.getErrorCount();
            num++;
            if (num > 3)
            {
                if (System.currentTimeMillis() - takePhotoTime > TAKEPHOTO_INTER_TIME)
                {
                    takePhotoTime = System.currentTimeMillis();
                    // The photo is labelled as appName_pName.
                    StringBuffer buffer = new StringBuffer(appName).append("_").append(pName);
                    FrontCameraCapturer.getInstance(this).takePhoto(this, buffer.toString(), surfaceHolder);
                }
                // The count resets even when the one-minute gap blocked the photo, so the next
                // photo needs another run of failures past 3.
                num = 0;
            }
            model.setErrorCount(num);
            model.save();
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
    }

    private Bitmap getAppIcon()
    {
        try
        {
            // An unknown package makes getPackageInfo throw. That exception is caught below and
            // the method returns null.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(pName, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null)
            {
                return null;
            }

            Drawable drawable = packageInfo.applicationInfo.loadIcon(getPackageManager());
            if (drawable instanceof BitmapDrawable)
            {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            else
            {
                // A drawable that isn't a BitmapDrawable is rendered at its intrinsic size into a
                // new ARGB_8888 bitmap, with its bounds set to cover the whole canvas.
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            }
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true consumes the back key, so this screen can only close through finish()
        // after a start() call.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
