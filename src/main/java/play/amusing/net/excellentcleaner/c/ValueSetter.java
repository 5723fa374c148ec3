package play.amusing.net.excellentcleaner.c;

/**
 * Callback with no-op defaults; subclasses override what they need.
 */
public class ValueSetter {
    public void setChecked(boolean checked) { }
    public void setProgress(int progress) { }
}
