/*
 * Pairs a text label with a float weight in a plain mutable holder.
 */
package play.amusing.net.excellentcleaner.model;

public class ItemStat {
    public String label;

    public float weight;
}
