package play.amusing.net.sdk.efinter;

import android.content.Context;

import org.json.JSONObject;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * List checks, and the config requests to the server: the reply's data and which keys are being
 * fetched.
 */
public class CollectionUtil {
    private static final Set<String> pendingRequests = new HashSet<>();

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
        return pendingRequests.add(key);
    }

    public static synchronized void markRequestFinished(Context context, String key) {
        pendingRequests.remove(key);
    }
}
