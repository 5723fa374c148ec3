/*
 * Holds the app's ad settings as static data, with no logic of its own. Four top-level strings are
 * produced by StringDecoder.decode, and two top-level ints hold adjustable defaults. There are 22
 * nested holder classes, one for each screen, and each exposes the same four arrays: ids, strings,
 * extras and flags. The PAGES enum lists 22 names that match the holder class names one to one.
 * Nothing in this file links an enum constant to its holder.
 */
package play.amusing.net.excellentcleaner.constant;

public class AdValues {
	/**
	 * These four strings are computed when AdValues is first initialised. A method call is not a
	 * compile-time constant, so callers read the field at runtime instead of having the value
	 * inlined into their own bytecode.
	 */
	public static final String adKey = StringDecoder.decode(new byte[]{});
	public static final String AD_CONFIG = StringDecoder.decode(new byte[]{});
	public static final String AD_SLOT_MAIN = StringDecoder.decode(new byte[]{});
	public static final String AD_SLOT_EXTRA = StringDecoder.decode(new byte[]{});
	/**
	 * This field is not final, so 21332 is only the starting value. Any code can reassign it, and
	 * every later reader sees the new value, because a non-final static is never inlined.
	 */
	public static int adVersion = 21332;
	/**
	 * This field is also mutable, starting at 4550. Its unit and meaning are not defined here.
	 */
	public static int adTimeout = 4550;

	/**
	 * All holders share one layout. They are static nested classes, so each one runs its own
	 * static initialiser, including its decode calls, only when that holder is first touched.
	 * Loading AdValues does not initialise them.
	 */
	public static class PageAdConfigAbout {
		/**
		 * The final modifier fixes only the array reference. Elements can still be overwritten in
		 * place through this public field, and the change is then visible to every reader.
		 */
		public static final int[] ids = 
		{ 21287, 21303,
		  21317 };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		/**
		 * Every holder declares extras as an empty array, so code that reads any of its elements
		 * must first check the length.
		 */
		public static final String[] extras = {};
		/**
		 * Across the holders, a non-empty flags array starts with a positive value (100, 110, 120
		 * or 130), and every later entry is -1. In most holders flags has the same length as ids;
		 * here both have three entries.
		 */
		public static final int[] flags = { 110, -1,
		                                    -1 };
	}

	public static class PageAdConfigApplock {
		/**
		 * As in PageAdConfigPersonal, ids and flags are empty here while strings still decodes
		 * five entries. Those five decodes run when this holder initialises.
		 */
		public static final int[] ids = 
		{ };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		public static final String[] extras = {};
		public static final int[] flags = {};
	}

	public static class PageAdConfigCharge {
		public static final int[] ids = 
		{ 21300, 21313,
		  21330 };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		public static final String[] extras = {};
		public static final int[] flags = { 110, -1,
		                                    -1 };
	}

	public static class PageAdConfigExtraUnins {
		public static final int[] ids = 
		{ 21301, 21314,
		  21331 };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		public static final String[] extras = {};
		/**
		 * This is the only holder whose first flag is 100.
		 */
		public static final int[] flags = { 100, -1,
		                                    -1 };
	}

	public static class PageAdConfigBrowser {
		public static final int[] ids = 
		{ 21285, 21302,
		  21315 };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		public static final String[] extras = {};
		public static final int[] flags = { 110, -1,
		                                    -1 };
	}

	public static class PageAdConfigCpu {
		public static final int[] ids = 
		{ 21286, 21316 };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		public static final String[] extras = {};
		public static final int[] flags = { 120, -1 };
	}

	public static class PageAdConfigAppManager {
		public static final int[] ids = 
		{ 21299, 21312,
		  21329 };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		public static final String[] extras = {};
		public static final int[] flags = { 110, -1,
		                                    -1 };
	}

	public static class PageAdConfigSetting {
		public static final int[] ids = 
		{ 21288, 21304,
		  21318 };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		public static final String[] extras = {};
		public static final int[] flags = { 110, -1,
		                                    -1 };
	}

	public static class PageAdConfigClipboard {
		public static final int[] ids = 
		{ 21293, 21323 };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		public static final String[] extras = {};
		/**
		 * This is the only holder whose first flag is 130. Cpu, ExtraSms and Battery use 120.
		 */
		public static final int[] flags = { 130, -1 };
	}

	public static class PageAdConfigBoost {
		public static final int[] ids = 
		{ 21286, 21316 };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		public static final String[] extras = {};
		public static final int[] flags = { 110, -1 };
	}

	public static class PageAdConfigSettemp {
		public static final int[] ids = 
		{ 21290, 21306,
		  21320 };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		public static final String[] extras = {};
		public static final int[] flags = { 110, -1,
		                                    -1 };
	}

	public static class PageAdConfigPersonal {
		public static final int[] ids = 
		{ };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		public static final String[] extras = {};
		public static final int[] flags = {};
	}

	public static class PageAdConfigExtraSms {
		public static final int[] ids = 
		{ 21291, 21321 };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		public static final String[] extras = {};
		public static final int[] flags = { 120, -1 };
	}

	public static class PageAdConfigIgnorelist {
		public static final int[] ids = 
		{ 21289, 21305,
		  21319 };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		public static final String[] extras = {};
		public static final int[] flags = { 110, -1,
		                                    -1 };
	}

	public static class PageAdConfigHome {
		public static final int[] ids = 
		{ 21296, 21308,
		  21326 };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		public static final String[] extras = {};
		public static final int[] flags = { 110, -1,
		                                    -1 };
	}

	public static class PageAdConfigAdvance {
		public static final int[] ids = 
		{ 21297, 21307,
		  21327 };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		public static final String[] extras = {};
		/**
		 * Here flags has two entries against three ids, so an index of 2 is valid in ids and
		 * strings but not in flags.
		 */
		public static final int[] flags = { 110, -1 };
	}

	public static class PageAdConfigUnlock {
		/**
		 * This is the largest holder, with eight ids made of two values each repeated four times.
		 * Each id is paired by position with one of eight separately decoded strings. The flags
		 * array is empty.
		 */
		public static final int[] ids = 
		{ 21295, 21295,
		  21295, 21295,
		  21325, 21325,
		  21325, 21325 };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		public static final String[] extras = {};
		public static final int[] flags = {};
	}

	public static class PageAdConfigNotifi {
		public static final int[] ids = 
		{ 21286, 21316 };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		public static final String[] extras = {};
		public static final int[] flags = { 110, -1 };
	}

	public static class PageAdConfigExtraWifi {
		public static final int[] ids = 
		{ 21298, 21309,
		  21328 };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		public static final String[] extras = {};
		public static final int[] flags = { 110, -1,
		                                    -1 };
	}

	public static class PageAdConfigJunk {
		public static final int[] ids = 
		{ 21286, 21316 };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		public static final String[] extras = {};
		public static final int[] flags = { 110, -1 };
	}

	public static class PageAdConfigBattery {
		public static final int[] ids = 
		{ 21286, 21316 };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		public static final String[] extras = {};
		public static final int[] flags = { 120, -1 };
	}

	public static class PageAdConfigExtraIns {
		public static final int[] ids = 
		{ 21286, 21316 };
		public static final String[] strings =
		{ StringDecoder.decode(new byte[]{}),
		  StringDecoder.decode(new byte[]{}) };
		public static final String[] extras = {};
		public static final int[] flags = { 110, -1 };
	}

	/**
	 * The enum has 22 constants in its own fixed order, which differs from the order of the
	 * holders above. Code that relies on ordinal() depends on this order, so inserting or
	 * reordering constants shifts every later ordinal.
	 */
	public enum PAGES{
		JUNK,
		BOOST,
		BATTERY,
		CPU,
		NOTIFI,
		EXTRA_INS,
		EXTRA_UNINS,
		EXTRA_SMS,
		EXTRA_WIFI,
		APPLOCK,
		BROWSER,
		CLIPBOARD,
		UNLOCK,
		APP_MANAGER,
		CHARGE,
		HOME,
		ADVANCE,
		PERSONAL,
		IGNORELIST,
		SETTEMP,
		ABOUT,
		SETTING
	}
}
