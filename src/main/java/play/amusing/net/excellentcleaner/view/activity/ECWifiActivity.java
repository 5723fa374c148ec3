/*
 * Shows live upload and download speed and the current network type. While the activity is
 * resumed, a Timer thread reads the device-wide TrafficStats totals once a second and posts them
 * to a Handler on the main looper. The Handler subtracts the previous totals in lastTxB/lastRxB to
 * get per-interval amounts, formats and shows them, stores the new totals and refreshes the
 * network icon and name. The back key and the close icon both return to MainActivity.
 */
package play.amusing.net.excellentcleaner.view.activity;

import android.content.Intent;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.MainActivity;
import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.model.ItemStat;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.utils.NetworkUtil;
import play.amusing.net.excellentcleaner.utils.SizeFormatter;

public class ECWifiActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_netName, tv_speedtx, tv_speedrx;
    private ImageView iv_net_icon, iv_close;

    /**
     * Non-null only between onResume and onPause. A cancelled java.util.Timer cannot be scheduled
     * again, so each resume creates a new one.
     */
    private Timer trafficTimer;
    /**
     * Previous device-wide byte totals. Each sample is compared against them and then replaces
     * them.
     */
    private long lastTxB, lastRxB;

    private final int MSG_TRAFFIC = 10;
    /**
     * Bound to the main looper, so samples posted from the Timer thread are applied to the views
     * on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TRAFFIC) {
                try {
                    long newtx = msg.getData().getLong(AppConstants.KEY_TX_BYTES);
                    long newrx = msg.getData().getLong(AppConstants.KEY_RX_BYTES);

                    // Difference between consecutive totals. With samples 1000 ms apart this is
                    // roughly bytes per second: for example, 1,250,000 - 1,000,000 = 250,000.
                    long tx = newtx - lastTxB;
                    long rx = newrx - lastRxB;

                    ItemStat statTx = SizeFormatter.formatSize(tx);
                    ItemStat statRx = SizeFormatter.formatSize(rx);

                    tv_speedtx.setText(getString(R.string.f_, String.valueOf(statTx.weight), statTx.label));
                    tv_speedrx.setText(getString(R.string.f9, String.valueOf(statRx.weight), statRx.label));

                    // The new totals are stored only after display, so the next delta covers the
                    // next interval.
                    lastRxB = newrx;
                    lastTxB = newtx;
                    // The network type is refreshed with every sample, about once a second.
                    updateNetState();
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the layout is built. onIntersAdLoaded below calls checkAutoShowIntersAd when
        // an ad arrives.
        needCheckAutoShowIntersAd = true;

        setContentView(R.layout.av);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    private void initView() {
        try {
            initAdViews();
            tv_speedtx = (TextView) findViewById(R.id.p8);
            tv_speedrx = (TextView) findViewById(R.id.p7);
            iv_net_icon = (ImageView) findViewById(R.id.ga);
            tv_netName = (TextView) findViewById(R.id.ox);
            iv_close = (ImageView) findViewById(R.id.g4);
            iv_close.setOnClickListener(this);

            // Baselines taken at creation give the first sample something to subtract from.
            lastTxB = TrafficStats.getTotalTxBytes();
            lastRxB = TrafficStats.getTotalRxBytes();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (trafficTimer == null) {
            trafficTimer = new Timer();
            // The first sample fires immediately, then every 1000 ms on the Timer's own thread.
            trafficTimer.schedule(new TrafficSampleTask(), 0, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops sampling while the activity is hidden. Nulling the field lets onResume start a
        // fresh Timer.
        if (trafficTimer != null) {
            trafficTimer.cancel();
            trafficTimer = null;
        }
    }

    private void updateNetState() {
        try {
            int netType = NetworkUtil.getNetworkType(getApplicationContext());
            // Only types 0 and 1 change the views. Any other value leaves the last icon and name
            // in place.
            if (netType == 0) {
                iv_net_icon.setImageResource(R.drawable.e7);
                tv_netName.setText(getString(R.string.dp));
            } else if (netType == 1) {
                iv_net_icon.setImageResource(R.drawable.e8);
                tv_netName.setText(getString(R.string.hk));
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    protected void onIntersAdLoaded() {
        checkAutoShowIntersAd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack(MainActivity.class);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onBack(Class<?> aClass) {
        // Ignores the class passed in and always returns to MainActivity, then calls helpBack.
        super.onBack(MainActivity.class);

        helpBack();
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.g4:
                    onBack(MainActivity.class);
                    break;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    //采样总流量并发送给mHandler
    class TrafficSampleTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread and only reads totals. All view work waits until the
            // Message reaches mHandler.
            try {
                long newtx = TrafficStats.getTotalTxBytes();
                long newrx = TrafficStats.getTotalRxBytes();

                Bundle bundle = new Bundle();
                bundle.putLong(AppConstants.KEY_TX_BYTES, newtx);
                bundle.putLong(AppConstants.KEY_RX_BYTES, newrx);
                Message msg = new Message();
                msg.setData(bundle);
                msg.what = MSG_TRAFFIC;

                mHandler.sendMessage(msg);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

    }
}
