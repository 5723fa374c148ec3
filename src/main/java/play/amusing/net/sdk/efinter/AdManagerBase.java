/*
 * Base for the ad loader, holding the Android context, a cache of loaded ad wrappers keyed by
 * string, and an optional Handler that LoadTask messages are posted to.
 */
package play.amusing.net.sdk.efinter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import play.amusing.net.sdk.model.AdWrapper;
import play.amusing.net.sdk.bean.AdInfo;

import java.util.HashMap;

public class AdManagerBase
{

    public AdManagerBase(Context context)
    {
        this.context = context;
    }

    protected static void logAdMessage(AdInfo adinfo, String message)
    {
        String adId = "";
        if(adinfo != null)
            adId = adinfo.getAdId();
        // An empty or missing ad id leaves the message unchanged, so a null adinfo still logs.
        if(!TextUtils.isEmpty(adId))
            message = (new StringBuffer(message)).append(",adID = ").append(adId).toString();
        LogUtil.log(message);
    }

    protected final void sendTaskMessage(LoadTask loadtask, int what)
    {
        try
        {
            // The handler is never assigned in this class, so task messages are dropped until
            // another class sets it.
            if(handler == null)
            {
                return;
            } else
            {
                Message message = new Message();
                message.what = what;
                message.obj = loadtask;
                handler.sendMessage(message);
                return;
            }
        }
        catch(Exception exception)
        {
            LogUtil.logException(exception);
        }
    }

    protected Context context;
    protected HashMap<String, AdWrapper> loadedAds = new HashMap<>();
    protected Handler handler;
}
