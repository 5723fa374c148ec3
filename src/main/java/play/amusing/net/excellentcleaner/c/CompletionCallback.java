/*
 * Single callback signalling that an operation has finished, with no result.
 */
package play.amusing.net.excellentcleaner.c;

public interface CompletionCallback {
    void onFinished();
}
