package play.amusing.net.excellentcleaner.c;

/**
 * Callback with no-op defaults; subclasses override what they need.
 */
public class ActionToggle {
    public void stop() { }
    public void start() { }
}
