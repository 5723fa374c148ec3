package play.amusing.net.sdk.efinter;

/**
 * Receiver of a server reply: onResponse(String) the reply as text ("" when the request failed),
 * onResponse(byte[]) the reply as bytes.
 */
interface DataResponseListener {
    void onResponse(String response);

    void onResponse(byte[] data);
}
