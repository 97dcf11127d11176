/*
 * init picks the document folder, a package-named folder under DBUtility's SD path when that is
 * non-empty or doc/ in the app's files folder, and needs Config.curActivity set; the getters give
 * "" and "res/" before init.
 */
package db.op.lib;

// 游戏文档和资源的路径
public class PathConfig {
	private static boolean ISBIG = false; // 是否放在SD卡上
	private static String gameDocPath = "";

	public static void init() {
		String sdPath = DBUtility.getSDPath();
		ISBIG = !sdPath.equals("");
		if (ISBIG) {
			gameDocPath = sdPath + "/" + Config.curActivity.getPackageName() + "/";
		} else {
			gameDocPath = Config.curActivity.getFilesDir().getPath() + "/doc/";
		}
	}

	public static boolean getISBIG() {
		return ISBIG;
	}

	public static String getGameDocPath() {
		return gameDocPath;
	}

	public static String getGameResPath() {
		return gameDocPath + "res/";
	}
}
