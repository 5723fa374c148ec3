/*
 * Receives a text string once it has been submitted.
 */
package play.amusing.net.excellentcleaner.c;

public interface TextCallback {
    void onTextSubmitted(String text);
}
