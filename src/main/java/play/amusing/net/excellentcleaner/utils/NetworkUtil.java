package play.amusing.net.excellentcleaner.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * The type of the connected active network, ConnectivityManager.TYPE_MOBILE (0) or TYPE_WIFI
     * (1) for instance, or -1 when there is no connection.
     */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() ? info.getType() : -1;
        } catch (Exception e) {
            LogUtils.logException(e);
            return -1;
        }
    }
}
