/*
 * Copies a few display fields from an ad configuration into a plain object and turns its stat mode
 * and show flag into two booleans; a null configuration leaves every field null or false.
 */
package play.amusing.net.sdk.model;

import play.amusing.net.sdk.config.AdConfig;

/**
 * 广告配置类
 */
public class AdSettings {
    private String callToAction;
    private String title;
    private String adId;
    private boolean loadFlag;
    private boolean showFlag;

    public AdSettings(AdConfig config) {
        if (config != null) {
            setTitle(config.getTitle());
            setAdId(config.getAdId());
            setCallToAction(config.getCallToAction());
            // True only for stat mode 1; any other mode, zero or not, gives false.
            setLoadFlag((config.getStatMode() == 1));
            setShowFlag(config.isShowFlag());
        }
    }

    /**
     * loadFlag and showFlag are written only by the constructor.
     */
    private void setLoadFlag(boolean flag) {
        loadFlag = flag;
    }

    private void setShowFlag(boolean flag) {
        showFlag = flag;
    }


    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public String getCallToAction() {
        return callToAction;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

}
