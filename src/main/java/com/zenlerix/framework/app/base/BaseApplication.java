package com.zenlerix.framework.app.base;

import android.app.Application;

import com.wiyun.engine.opengl.Texture2D;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Application base: the game's shared settings (base size, ad and IAP switches, folders) as
 * statics. The external folders are made in onCreate; their paths have no trailing separator.
 */
public class BaseApplication extends Application {

	/** Design size, portrait order; BaseActivity swaps them for landscape. */
	public static float BASE_WIDTH = 480;
	/**
	 * THUMBNAIL sizes below are a quarter of this size: 480 x 800 -> 120 x 200.
	 */
	public static float BASE_HEIGHT = 800;
	public static float SCREEN_WIDTH;
	public static float SCREEN_HEIGHT;
	public static float BEST_SCALE = 1;
	public static int BEST_WIDTH = 480;
	public static int BEST_HEIGHT = 800;
	public static boolean isLandscape = false;
	public static int THUMBNAIL_IMAGE_WIDTH = 120;
	public static int THUMBNAIL_IMAGE_HEIGHT = 200;

	/** Height of the banner in base units, set when a banner has loaded. */
	public static int AD_HEIGHT = 0;

	public static boolean DEBUG_INFO = false;
	public static boolean IAP_TEST = false;
	public static boolean IS_HAVE_IAP = true;
	/** true: the framework's template layouts and paths below; false: the game gives its own. */
	public static boolean useDefaultConfig = false;
	public static int VERSION = 0;
	public static int PLATFORM = BaseActivity.PLATFORM_GOOGLE_PLAY;
	public static String appPackageName;

	/** Manifest meta-data keys of the interstitial ad units. */
	public static final String MOPUB_PHONE_FULL_KEY = "MoPub_phone_fullscreen";
	public static final String MOPUB_TABLET_FULL_KEY = "MoPub_tablet_fullscreen";
	public static final String CROSS_PHONE_FULL_KEY = "Cross_phone_fullscreen";
	public static final String CROSS_TABLET_FULL_KEY = "Cross_tablet_fullscreen";

	/** Template config (used only with useDefaultConfig). */
	public static String BG = null;
	public static String bgPath = null;
	public static String tapPath = "";
	public static String[] listItems = new String[0];
	public static String[] lvChooseItem = new String[0];
	public static String[] currentCategory = new String[0];

	/** Folder of the category icons: ICON_PATH + "icon_" + category holds "icon_" + category + i + ".png". */
	public static String ICON_PATH = "images/ingredients/icons/";
	/** Category name -> its icons, in item order. */
	public static HashMap<String, ArrayList<Texture2D>> type_icons = new HashMap<String, ArrayList<Texture2D>>();

	/**
	 * Set only in onCreate, so they are null until the Application has been created.
	 */
	public static String EXTERNAL_FOLDER_TEMP;
	public static String EXTERNAL_FOLDER_SHARE_PATH;
	public static String EXTERNAL_FOLDER_FAVORITE_PATH;
	public static String EXTERNAL_FOLDER_FAVORITE_THUMBNAIL_PATH;
	public static String EXTERNAL_FOLDER_ALBUM_PATH;

	@Override
	public void onCreate() {
		super.onCreate();
		// Null when shared storage is not available; the app's internal files folder is used
		// instead.
		File root = getExternalFilesDir(null);
		if (root == null) {
			root = getFilesDir();
		}
		// Each is root + "/" + name. For example, "share" gives ".../files/share".
		EXTERNAL_FOLDER_TEMP = makeFolder(root, "temp");
		EXTERNAL_FOLDER_SHARE_PATH = makeFolder(root, "share");
		EXTERNAL_FOLDER_FAVORITE_PATH = makeFolder(root, "favorite");
		EXTERNAL_FOLDER_FAVORITE_THUMBNAIL_PATH = makeFolder(root, "favorite_thumbnail");
		EXTERNAL_FOLDER_ALBUM_PATH = makeFolder(root, "album");
	}

	/**
	 * The mkdirs result is ignored: the path is returned even if the folder could not be made, so
	 * writers must handle a missing folder.
	 */
	private static String makeFolder(File root, String name) {
		File f = new File(root, name);
		f.mkdirs();
		return f.getPath();
	}
}
