package play.amusing.net.sdk.efinter;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The encoding of the ad config as it is stored (Base64 of its UTF-8 text).
 */
public class DataCodec {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String data) {
        return Base64.encodeToString(data.getBytes(UTF8), Base64.NO_WRAP);
    }

    static String decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), UTF8);
    }
}
