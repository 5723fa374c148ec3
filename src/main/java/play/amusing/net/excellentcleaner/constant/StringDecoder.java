package play.amusing.net.excellentcleaner.constant;

/**
 * Turns the constants' byte arrays back into their strings; AppConstants and AdValues build their
 * hidden values with it.
 */
class StringDecoder {

    static String decode(byte[] bytes) {
        return bytes != null ? new String(bytes) : "";
    }
}
