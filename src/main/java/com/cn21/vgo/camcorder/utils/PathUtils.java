package com.cn21.vgo.camcorder.utils;

import android.content.Context;

import com.cn21.vgo.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Paths of the app's working files. Everything lives under one root, the app's external files
 * directory (its internal files directory when there is no external storage). What can be
 * fetched or made again lies in root/cache, the cache the settings page reports and clears; the
 * user's videos, their covers and the recorder's projects stay outside it:
 * <pre>
 * cache/decoration/&lt;url hash&gt;/cfg  downloaded watermarks and effects
 * cache/music/&lt;url hash&gt;           downloaded music
 * cache/page/&lt;url hash&gt;/cfg        bundled effects, unpacked from raw resources
 * cache/raw/&lt;url hash&gt;             bundled effect packages copied out of the apk
 * cache/config                       the lists copied from the assets, cached group lists
 * cache/download, cache/temp, cache/temp/frames
 * root/video, root/thumbnail
 * </pre>
 * The working directories are created by their getters (file getters create the parent). The
 * decoration and music directories are not: they appear with the first download, and the group
 * screens test their existence.
 */
public class PathUtils {

	private static final String CONFIG_FILE_NAME = "cfg";

	private PathUtils() {
	}

	public static String getRootPath(Context context) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		return mkdirs(root);
	}

	public static String getAppDir(Context context) {
		return getCacheDir(context);
	}

	public static String getBaseDir(Context context) {
		return getCacheDir(context);
	}

	public static String getStorageDir(Context context) {
		return getCacheDir(context);
	}

	/**
	 * The cache: downloads, copied and unpacked packages, lists and temp files.
	 */
	public static String getCacheDir(Context context) {
		return mkdirs(new File(getRootPath(context), "cache"));
	}

	public static String getSubDir(Context context, String name) {
		return new File(getCacheDir(context), name).getAbsolutePath();
	}

	public static String getDirPath(Context context, String name) {
		return getSubDir(context, name);
	}

	/**
	 * Creates the root and the working directories, so the first recording can be written.
	 */
	public static void initStorage(Context context) {
		getTempDir(context);
		getVideoDir(context);
		getDownloadDir(context);
	}

	/**
	 * Drops frames left by an earlier picture import and recreates the empty directories.
	 */
	public static void initCache(Context context) {
		FileUtils.deleteRecursively(new File(getTempDir(context), "frames"));
		getFramesDir(context);
	}

	public static String getDownloadDir(Context context) {
		return workDir(context, "download");
	}

	public static String getTempDir(Context context) {
		return workDir(context, "temp");
	}

	/**
	 * Frames of a video made from pictures.
	 */
	public static String getFramesDir(Context context) {
		return mkdirs(new File(getTempDir(context), "frames"));
	}

	public static String getVideoDir(Context context) {
		return mkdirs(new File(getRootPath(context), "video"));
	}

	/**
	 * A new file name for each export, e.g. root/video/VID_20150612_103015.mp4.
	 */
	public static String getOutputVideoPath(Context context) {
		String name = new SimpleDateFormat("'VID'_yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		return new File(getVideoDir(context), name + ".mp4").getAbsolutePath();
	}

	/**
	 * Cover image of a video: root/thumbnail/&lt;video name&gt;.jpg.
	 */
	public static String getThumbnailPath(Context context, String videoPath) {
		String name = new File(videoPath).getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		return new File(mkdirs(new File(getRootPath(context), "thumbnail")), name + ".jpg").getAbsolutePath();
	}

	public static String getThumbPath(Context context, String videoPath) {
		return getThumbnailPath(context, videoPath);
	}

	/**
	 * The cover of a file in the app's private directory is shown and uploaded from the thumbnail
	 * directory.
	 */
	public static String toPublicPath(Context context, String privatePath) {
		return getThumbnailPath(context, privatePath);
	}

	/**
	 * The effects list copied from the assets (tx.json).
	 */
	public static String getEffectsConfigPath(Context context) {
		return new File(workDir(context, "config"), "tx.json").getAbsolutePath();
	}

	public static String getWatermarkConfigPath(Context context) {
		return new File(workDir(context, "config"), "wartermark.json").getAbsolutePath();
	}

	public static String getMusicConfigPath(Context context) {
		return new File(workDir(context, "config"), "music.json").getAbsolutePath();
	}

	public static String getConfigFilePath(Context context) {
		return getEffectsConfigPath(context);
	}

	/**
	 * The cfg file of an unpacked decoration directory.
	 */
	public static String getConfigFilePath(Context context, String dirPath) {
		return new File(dirPath, CONFIG_FILE_NAME).getAbsolutePath();
	}

	/**
	 * Directory of one decoration: cache/dirName/&lt;url hash&gt;, the name DecorationRequest checks.
	 */
	public static String getCfgDirPath(Context context, String dirName, String url) {
		return new File(getSubDir(context, dirName), String.valueOf(url.hashCode())).getAbsolutePath();
	}

	public static String getCfgFilePath(Context context, String dirName, String url) {
		return getConfigFilePath(context, getCfgDirPath(context, dirName, url));
	}

	public static String getSavedDirPath(Context context, String subType, String url) {
		return getCfgDirPath(context, subType, url);
	}

	public static String getSavedPath(Context context, String subType, String url) {
		return getCfgFilePath(context, subType, url);
	}

	/**
	 * Where a bundled package is copied out of the raw resources.
	 */
	public static String getRawFilePath(Context context, String url) {
		return new File(workDir(context, "raw"), String.valueOf(url.hashCode())).getAbsolutePath();
	}

	/**
	 * The cached list of the built-in (11) groups.
	 */
	public static String getBuiltinGroupDir(Context context) {
		return new File(workDir(context, "config"), "groups_builtin.json").getAbsolutePath();
	}

	/**
	 * The cached list of the custom (13) groups.
	 */
	public static String getCustomGroupDir(Context context) {
		return new File(workDir(context, "config"), "groups_custom.json").getAbsolutePath();
	}

	private static String workDir(Context context, String name) {
		return mkdirs(new File(getCacheDir(context), name));
	}

	private static String mkdirs(File dir) {
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
