package play.amusing.net.sdk.efinter;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import play.amusing.net.sdk.bean.AdInfo;

/**
 * The ad config per key: for each slot (ad unit), the list of its ads in the order they are
 * loaded. Server data: {"<unit>": [{"source": ..., "id": ..., ...}, ...], ...}.
 */
public class AdConfigManager {
    private static AdConfigManager instance;
    private final Context context;
    private final Map<String, JSONObject> configs = new HashMap<>();

    private AdConfigManager(Context context) {
        this.context = context;
    }

    public static synchronized AdConfigManager getInstance(Context context) {
        if (instance == null || context != null && instance.context != context.getApplicationContext()) {
            instance = new AdConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Replaces the key's config with data that the server gave for it.
     */
    public synchronized void update(String data, String key, String adUnitId, int adType) {
        configs.put(key, parse(data));
        LogUtil.log("Ad config updated,key = " + key + ",unit = " + adUnitId + ",type = " + adType);
    }

    /**
     * The ads configured for a slot; before the first fetch of this run, the stored config counts.
     */
    synchronized List<AdInfo> getSources(String key, String unitId) {
        JSONObject config = configs.get(key);
        if (config == null) {
            config = parse(AdDataStore.get(context, key));
            configs.put(key, config);
        }
        List<AdInfo> sources = new ArrayList<>();
        JSONArray list = config.optJSONArray(unitId);
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            if (entry != null) {
                sources.add(new AdInfo(entry, unitId));
            }
        }
        return sources;
    }

    private static JSONObject parse(String data) {
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
