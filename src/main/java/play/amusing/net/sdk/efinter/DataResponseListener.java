package play.amusing.net.sdk.efinter;

/**
 * Receiver of a server reply: a(String) the reply as text ("" when the request failed), a(byte[])
 * the reply as bytes.
 */
interface DataResponseListener {
    void a(String response);

    void a(byte[] data);
}
