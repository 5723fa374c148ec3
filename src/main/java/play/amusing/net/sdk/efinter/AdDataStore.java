package play.amusing.net.sdk.efinter;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad config text per key: as fetched while the app runs, else as stored encoded under
 * "<key>ad_server_data" by an earlier run.
 */
public class AdDataStore {
    private static final Map<String, String> fetched = new HashMap<>();
    private static Context owner;

    private static Map<String, String> fetched(Context context) {
        if (owner != context.getApplicationContext()) {
            owner = context.getApplicationContext();
            fetched.clear();
        }
        return fetched;
    }

    public static synchronized void save(Context context, String key, String data) {
        fetched(context).put(key, data);
    }

    static synchronized String get(Context context, String key) {
        String data = fetched(context).get(key);
        if (data != null) {
            return data;
        }
        try {
            return DataCodec.decode(PreferenceUtil.getValue(context, key + "ad_server_data", ""));
        } catch (Exception e) {
            LogUtil.logException(e);
            return "";
        }
    }
}
