package play.amusing.net.sdk.bean;

import org.json.JSONObject;

import play.amusing.net.sdk.config.AdConfig;

/**
 * An ad config with the source that loads it: "facebook", "admob", or "pa" for a house ad.
 */
public class AdInfo extends AdConfig {
    private final String adSource;

    public AdInfo(JSONObject json, String unitId) {
        super(json, unitId);
        adSource = json.optString("source");
    }

    public String getAdSource() {
        return adSource;
    }
}
