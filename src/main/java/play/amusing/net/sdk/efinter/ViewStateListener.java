package play.amusing.net.sdk.efinter;

/**
 * Told by ViewTreeWatcher when its view comes on screen and when it leaves it.
 */
public interface ViewStateListener {
    void onViewShown();

    void onViewHidden();
}
