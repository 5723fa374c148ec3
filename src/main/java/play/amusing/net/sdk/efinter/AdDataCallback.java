/*
 * Receives the server's reply to an ad-data request for one key and records when the fetch
 * happened. It then parses the data and stores it in three places (AdDataStore, an encoded
 * preference and AdConfigManager) before handing control back to the AdLoader. The finally block
 * runs on every path, so the request is marked finished and loading continues even when parsing or
 * storing throws.
 */
package play.amusing.net.sdk.efinter;

import android.text.TextUtils;

final class AdDataCallback
    implements DataResponseListener
{

    AdDataCallback(AdLoader adloader, String adKey, long fetchTime, long intervalSeconds, String unitId, int type, AdCallback adcallback)
    {
        adManager = adloader;
        key = adKey;
        startTime = fetchTime;
        timeoutSeconds = intervalSeconds;
        adUnitId = unitId;
        adType = type;
        callback = adcallback;
    }

    @Override
    public final void onResponse(String response)
    {
        // Example with an interval of 3600 s: the empty case stores startTime - 3,600,000 +
        // 600,000, which is 3,000,000 ms before the fetch, while a reply with content stores
        // startTime itself.
        try
        {
            // An empty response stores the fetch time shifted back by the interval plus ten minutes
            if(TextUtils.isEmpty(response))
                PreferenceUtil.putLong(adManager.context, (new StringBuilder()).append(key).append("time_get_ad_data").toString(), (startTime - timeoutSeconds * 1000L) + 600000L);
            else
                PreferenceUtil.putLong(adManager.context, (new StringBuilder()).append(key).append("time_get_ad_data").toString(), startTime);
            String data = CollectionUtil.parseServerData(response);
            AdDataStore.save(adManager.context, key, data);
            PreferenceUtil.putValue(adManager.context, (new StringBuilder()).append(key).append("ad_server_data").toString(), DataCodec.encode(data));
            AdConfigManager.getInstance(adManager.context).update(data, key, adUnitId, adType);
        }
        catch(Exception exception)
        {
            LogUtil.logException(exception);
        }
        finally
        {
            CollectionUtil.markRequestFinished(adManager.context, key);
            // The array order key, unit id, callback, type is what continueLoad receives.
            adManager.continueLoad(new Object[] {
                key, adUnitId, callback, adType
            });
        }
    }

    @Override
    public final void onResponse(byte data[])
    {
    }

    final AdLoader adManager;
    final String key;
    final long startTime;
    final long timeoutSeconds;
    final String adUnitId;
    final int adType;
    final AdCallback callback;
}
