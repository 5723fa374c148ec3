package play.amusing.net.sdk.config;

import org.json.JSONObject;

/**
 * Config of one ad of a slot, as the ad-config server gives it: a network placement, or a house ad
 * that is shown from this config itself.
 */
public class AdConfig {
    private final String unitId;
    private final String adId;
    private final String title;
    private final String callToAction;
    private final String statKey;
    private final int statMode;
    private final int expireSeconds;
    private final boolean showFlag;

    /**
     * Reads one entry of a slot's list in the server data; the expiry defaults to ten minutes.
     */
    public AdConfig(JSONObject json, String unitId) {
        this.unitId = unitId;
        adId = json.optString("id");
        title = json.optString("title");
        callToAction = json.optString("cta");
        statKey = json.optString("statKey");
        statMode = json.optInt("statMode");
        expireSeconds = json.optInt("expire", 600);
        showFlag = json.optBoolean("show");
    }

    public String getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getStatKey() {
        return statKey;
    }

    public int getStatMode() {
        return statMode;
    }

    public int getExpireSeconds() {
        return expireSeconds;
    }

    public boolean isShowFlag() {
        return showFlag;
    }

    /**
     * One key per ad of a slot, for the loaded-ad map and the slot's view cache.
     */
    public String getCacheKey() {
        return unitId + "_" + adId;
    }
}
