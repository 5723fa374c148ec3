package play.amusing.net.excellentcleaner.view.activity;

/**
 * The settings' ignore list: ECNotifiAppActivity's list of apps over the NotifiIgnoreModel table,
 * where an unticked app is ignored by the notification cleaner. Being its own class gives it the
 * IGNORELIST ads in BaseActivity.
 */
public class ECIgnoreListActivity extends ECNotifiAppActivity {
}
