package play.amusing.net.sdk.efinter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import play.amusing.net.sdk.bean.AdInfo;
import play.amusing.net.sdk.model.AdWrapper;

/**
 * The network loader. A load of a slot tries the slot's configured ads in turn, as one LoadTask,
 * and gives the callback, on the main thread, every ad that loaded, or a failure when none did.
 * The config comes from the ad-config server, fetched again once it is older than the interval.
 */
public class AdLoader extends AdManagerBase {
    public static final int TYPE_NATIVE = 1000;
    public static final int TYPE_BANNER = 1001;
    public static final int TYPE_INTERSTITIAL = 1002;
    public static final int TYPE_REWARDED = 1003;
    /** The setting that holds the ad-config server's address; it defaults to this machine. */
    public static final String SERVER_URL_KEY = "ad_server_url";
    static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/adconfig";
    /** Seconds after which a key's config is fetched again. */
    static final long CONFIG_INTERVAL = 3600;
    private static final int MSG_NEXT = 1;
    private static AdLoader instance;
    /** The app's own config key, for loads that name no other. */
    private String appKey;

    private AdLoader(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_NEXT) {
                    loadNext((LoadTask) msg.obj);
                }
            }
        };
    }

    public static synchronized AdLoader getInstance(Context context) {
        if (instance == null || context != null && instance.context != context.getApplicationContext()) {
            instance = new AdLoader(context.getApplicationContext());
        }
        return instance;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Loads the slot's ads of the given type with the config of key appId; when that config is
     * stale it is fetched first, and a load that comes while it is being fetched waits for it. A
     * null callback only refreshes the config.
     */
    public void loadAd(String slotId, String appId, AdCallback callback, int adType) {
        try {
            long now = System.currentTimeMillis();
            long fetched = PreferenceUtil.getLong(context, appId + "time_get_ad_data");
            Object[] load = new Object[]{appId, slotId, callback, adType};
            if (now - fetched > CONFIG_INTERVAL * 1000L) {
                if (CollectionUtil.markRequestStarted(appId)) {
                    requestConfig(appId, new AdDataCallback(this, appId, now, CONFIG_INTERVAL, slotId, adType, callback));
                    return;
                }
                if (CollectionUtil.waitForRequest(appId, load)) {
                    return;
                }
            }
            continueLoad(load);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Loads a slot of the app's own config key.
     */
    void loadAd(int adType, String slotId, AdCallback callback) {
        loadAd(slotId, appKey, callback, adType);
    }

    /**
     * Goes on with a load once the config is there: {key, slot id, callback, ad type}.
     */
    void continueLoad(Object[] load) {
        AdCallback callback = (AdCallback) load[2];
        if (callback == null) {
            return;
        }
        String unitId = (String) load[1];
        LoadTask task = new LoadTask(unitId, (Integer) load[3], callback,
                AdConfigManager.getInstance(context).getSources((String) load[0], unitId));
        sendTaskMessage(task, MSG_NEXT);
    }

    /**
     * Ends the current attempt of the task, keeping its ad if one loaded; the next one starts on
     * the main thread. A null or finished task is left alone.
     */
    void finishLoadTask(LoadTask task) {
        if (task == null || task.finished) {
            return;
        }
        if (task.adWrapper != null) {
            task.loaded.add(task.adWrapper);
            task.adWrapper = null;
        }
        task.currentIndex++;
        sendTaskMessage(task, MSG_NEXT);
    }

    private void loadNext(LoadTask task) {
        if (task.currentIndex >= task.sources.size()) {
            task.finished = true;
            logAdMessage(null, "Load done,unit = " + task.unitId + ",type = " + task.adType + ",ads = " + task.loaded.size());
            if (task.loaded.isEmpty()) {
                task.callback.onAdFailed();
            } else {
                task.callback.onAdLoaded(task.loaded);
            }
            return;
        }
        AdInfo info = task.sources.get(task.currentIndex);
        try {
            if (!startSource(task, info)) {
                logAdMessage(info, "No loader for source " + info.getAdSource() + ",type = " + task.adType);
                finishLoadTask(task);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
            finishLoadTask(task);
        }
    }

    /**
     * Starts loading one ad with its network; false when there is no loader for its source and
     * type. A house ad ("pa", native or banner) is its config itself and is loaded at once.
     */
    private boolean startSource(LoadTask task, AdInfo info) {
        String source = info.getAdSource();
        String id = info.getAdId();
        int type = task.adType;
        if ("pa".equals(source) && (type == TYPE_NATIVE || type == TYPE_BANNER)) {
            AdWrapper wrapper = new AdWrapper(info, info);
            loadedAds.put(info.getCacheKey(), wrapper);
            task.setAdWrapper(wrapper);
            task.setAdSource(source);
            finishLoadTask(task);
        } else if ("facebook".equals(source) && type == TYPE_NATIVE) {
            NativeAd ad = new NativeAd(context, id);
            FacebookNativeListener listener = new FacebookNativeListener(this, info, task, ad);
            listener.callback = task.callback;
            ad.setAdListener(listener);
            ad.loadAd();
        } else if ("facebook".equals(source) && type == TYPE_BANNER) {
            AdView ad = new AdView(context, id);
            FacebookBannerListener listener = new FacebookBannerListener(this, info, task, task.currentIndex, ad);
            listener.callback = task.callback;
            ad.setAdListener(listener);
            ad.loadAd();
        } else if ("facebook".equals(source) && type == TYPE_INTERSTITIAL) {
            InterstitialAd ad = new InterstitialAd(context, id);
            FacebookInterstitialListener listener = new FacebookInterstitialListener(this, info, task, ad);
            listener.callback = task.callback;
            ad.setAdListener(listener);
            ad.loadAd();
        } else if ("admob".equals(source) && type == TYPE_NATIVE) {
            AdmobNativeListener listener = new AdmobNativeListener(this, task, info);
            listener.callback = task.callback;
            new com.google.android.gms.ads.AdLoader(context, id, new UnifiedNativeListener(this, info, listener, task), listener).loadAd();
        } else if ("admob".equals(source) && type == TYPE_BANNER) {
            com.google.android.gms.ads.AdView ad = new com.google.android.gms.ads.AdView(context);
            ad.setAdUnitId(id);
            AdmobBannerListener listener = new AdmobBannerListener(this, ad, info, task, task.currentIndex);
            listener.callback = task.callback;
            ad.setAdListener(listener);
            ad.loadAd();
        } else if ("admob".equals(source) && type == TYPE_INTERSTITIAL) {
            com.google.android.gms.ads.InterstitialAd ad = new com.google.android.gms.ads.InterstitialAd(context);
            ad.setAdUnitId(id);
            AdmobInterstitialListener listener = new AdmobInterstitialListener(this, ad, info, task);
            listener.callback = task.callback;
            ad.setAdListener(listener);
            ad.loadAd();
        } else if ("admob".equals(source) && type == TYPE_REWARDED) {
            RewardedVideoAd ad = new RewardedVideoAd(context);
            RewardedAdListener listener = new RewardedAdListener(this, info, ad, task, task.unitId);
            listener.callback = task.callback;
            ad.setRewardedVideoAdListener(listener);
            ad.loadAd(id);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Gives up a loaded ad: it leaves the loaded-ad map and is destroyed.
     */
    public void destroyAd(AdWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        try {
            if (wrapper.getConfig() != null && loadedAds.get(wrapper.getConfig().getCacheKey()) == wrapper) {
                loadedAds.remove(wrapper.getConfig().getCacheKey());
            }
            wrapper.destroy(context);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Fetches the key's config from the server on a background thread; the reply ("" when the
     * request fails) goes to the listener on the main thread.
     */
    private void requestConfig(String key, final DataResponseListener listener) {
        final String url = PreferenceUtil.getValue(context, SERVER_URL_KEY, DEFAULT_SERVER_URL) + "?key=" + Uri.encode(key);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = "";
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                        reply = scanner.hasNext() ? scanner.next() : "";
                        in.close();
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
                final String response = reply;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response);
                    }
                });
            }
        }).start();
    }
}
