package play.amusing.net.sdk.efinter;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List checks, and the config requests to the server: the reply's data, which keys are being
 * fetched, and the loads ({key, slot id, callback, ad type}) that wait for each.
 */
public class CollectionUtil {
    private static final Map<String, List<Object[]>> pendingRequests = new HashMap<>();

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * The config data of a server reply: the reply when it is a JSON object, else "" (no ads).
     */
    public static String parseServerData(String response) {
        try {
            return new JSONObject(response).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * False when a request for the key is already running.
     */
    static synchronized boolean markRequestStarted(String key) {
        if (pendingRequests.containsKey(key)) {
            return false;
        }
        pendingRequests.put(key, new ArrayList<Object[]>());
        return true;
    }

    /**
     * Keeps the load until the key's running request ends; false when none is running.
     */
    static synchronized boolean waitForRequest(String key, Object[] load) {
        List<Object[]> waiting = pendingRequests.get(key);
        if (waiting == null) {
            return false;
        }
        waiting.add(load);
        return true;
    }

    /**
     * Ends the key's request; the loads that waited for it go on with the config now stored.
     */
    public static void markRequestFinished(Context context, String key) {
        List<Object[]> waiting;
        synchronized (CollectionUtil.class) {
            waiting = pendingRequests.remove(key);
        }
        for (int i = 0; waiting != null && i < waiting.size(); i++) {
            AdLoader.getInstance(context).continueLoad(waiting.get(i));
        }
    }
}
