package play.amusing.net.excellentcleaner.view.activity;

/**
 * The junk clean page as its own type. ECCleanActivity implements it; no caller needs a member.
 */
public interface ECICleanView {
}
