package com.cn21.vgo.camcorder.utils;

import com.cn21.vgo.bean.config.MusicCfg;
import com.cn21.vgo.bean.config.SpecialEffects;
import com.cn21.vgo.bean.config.WatermarkCfg;
import com.cn21.vgo.bean.config.args.BaseArgs;
import com.cn21.vgo.bean.config.args.JpgWmArgs;
import com.cn21.vgo.bean.config.args.MusicArgs;
import com.cn21.vgo.bean.config.args.PngWmArgs;
import com.cn21.vgo.bean.config.args.SpecialEffectsArgs;
import com.cn21.vgo.bean.config.args.TextWmArgs;
import com.cn21.vgo.bean.resp.DecorationItem;
import com.cn21.vgo.util.FileUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the cfg file of an unpacked decoration into the args the player and the engine take. The
 * cfg is the JSON form of bean.config.SpecialEffects:
 * <pre>
 * {"filter": {"type": 3, "name": "sun"},                   player preset 0..6
 *  "music": {"name": "bgm", "url": "bgm.mp3", "time": 0},
 *  "watermark": [{"idx": 0, "type": 1, "defaultValue": "sun.png", "timestamp": 0,
 *                 "rect": {"x": 0, "y": 0, "width": 480, "height": 480},
 *                 "font": {"size": 26}}]}
 * </pre>
 * Watermark type 0 is text (defaultValue is the text), 1 a PNG and 2 a picture. rect is in the
 * 480 x 480 output frame, and a timestamp above 0 shows the watermark from that second on. File
 * names are relative to the cfg's directory.
 */
public class DecorationConfigUtils {

	public static final int WATERMARK_TEXT = 0;
	public static final int WATERMARK_PNG = 1;
	public static final int WATERMARK_PICTURE = 2;

	private DecorationConfigUtils() {
	}

	/**
	 * Reads item.mCfgSavedPath and sets the args matching item.type: watermark (0), music (1) or
	 * effects (2). Throws when the file is missing or is not such JSON.
	 */
	public static void parseConfig(DecorationItem item) throws Exception {
		saveConfig(item, readConfig(item.mCfgSavedPath));
	}

	public static void applyConfig(DecorationItem item) throws Exception {
		parseConfig(item);
	}

	/**
	 * Sets the item's args from an already read cfg. A null cfg clears them, which is how a broken
	 * config is dropped.
	 */
	public static void saveConfig(DecorationItem item, SpecialEffects config) {
		item.mJpgArgs = null;
		item.mPngArgs = null;
		item.mTextArgs = null;
		item.mMusicArgs = null;
		item.mSpecialEffectsArgs = null;
		if (config == null) {
			return;
		}
		String dir = new File(item.mCfgSavedPath).getParent();
		switch (item.type) {
		case 0:
			BaseArgs args = config.watermark != null && !config.watermark.isEmpty()
					? toWatermarkArgs(config.watermark.get(0), dir) : null;
			if (args instanceof PngWmArgs) {
				item.mPngArgs = (PngWmArgs) args;
			} else if (args instanceof JpgWmArgs) {
				item.mJpgArgs = (JpgWmArgs) args;
			} else if (args instanceof TextWmArgs) {
				item.mTextArgs = (TextWmArgs) args;
			}
			break;
		case 1:
			item.mMusicArgs = toMusicArgs(config.music, dir);
			break;
		default:
			item.mSpecialEffectsArgs = toEffectsArgs(config, dir, item.name);
			break;
		}
	}

	public static void setConfig(DecorationItem item, SpecialEffects config) {
		saveConfig(item, config);
	}

	public static void applyConfig(DecorationItem item, SpecialEffects config) {
		saveConfig(item, config);
	}

	/**
	 * Effects args of the cfg at cfgPath, named after its directory.
	 */
	public static SpecialEffectsArgs loadSpecialEffectsArgs(String cfgPath) throws Exception {
		File dir = new File(cfgPath).getParentFile();
		return toEffectsArgs(readConfig(cfgPath), dir.getAbsolutePath(), dir.getName());
	}

	private static SpecialEffects readConfig(String cfgPath) throws Exception {
		String text = cfgPath == null ? null : FileUtils.readFile(cfgPath);
		if (text == null) {
			throw new FileNotFoundException("No decoration config at " + cfgPath);
		}
		SpecialEffects config = new Gson().fromJson(text, SpecialEffects.class);
		if (config == null) {
			throw new IllegalArgumentException("Empty decoration config at " + cfgPath);
		}
		return config;
	}

	private static SpecialEffectsArgs toEffectsArgs(SpecialEffects config, String dir, String name) {
		SpecialEffectsArgs effects = new SpecialEffectsArgs();
		effects.name = name;
		effects.filterType = config.filter != null ? config.filter.type : 0;
		effects.musicArgs = toMusicArgs(config.music, dir);
		effects.watermarkArgs = new ArrayList<BaseArgs>();
		if (config.watermark != null) {
			for (WatermarkCfg watermark : config.watermark) {
				BaseArgs args = toWatermarkArgs(watermark, dir);
				if (args != null) {
					effects.watermarkArgs.add(args);
				}
			}
		}
		return effects;
	}

	private static MusicArgs toMusicArgs(MusicCfg music, String dir) {
		if (music == null || music.url == null) {
			return null;
		}
		MusicArgs args = new MusicArgs();
		args.musicPath = resolve(dir, music.url);
		return args;
	}

	private static BaseArgs toWatermarkArgs(WatermarkCfg watermark, String dir) {
		if (watermark == null) {
			return null;
		}
		int x = watermark.rect != null ? watermark.rect.x : 0;
		int y = watermark.rect != null ? watermark.rect.y : 0;
		int width = watermark.rect != null ? watermark.rect.width : 480;
		int height = watermark.rect != null ? watermark.rect.height : 480;
		String timeline = watermark.timestamp > 0 ? String.format(Locale.US, "gte(t,%d)", watermark.timestamp) : null;
		String value = watermark.defaultValue != null ? watermark.defaultValue : "";
		switch (watermark.type) {
		case WATERMARK_TEXT:
			TextWmArgs text = new TextWmArgs();
			text.fontSize = watermark.font != null ? watermark.font.size : 26;
			text.x = x;
			text.y = y;
			text.timelineDes = timeline;
			text.text = value;
			return text;
		case WATERMARK_PNG:
			PngWmArgs png = new PngWmArgs();
			png.pngsPath = resolve(dir, value);
			png.x = x;
			png.y = y;
			png.width = width;
			png.height = height;
			png.timelineDes = timeline;
			return png;
		case WATERMARK_PICTURE:
			JpgWmArgs picture = new JpgWmArgs();
			picture.picPath = resolve(dir, value);
			picture.scale = width + ":" + height;
			picture.position = x + ":" + y;
			picture.enableDes = timeline;
			return picture;
		default:
			return null;
		}
	}

	private static String resolve(String dir, String name) {
		return new File(name).isAbsolute() ? name : new File(dir, name).getAbsolutePath();
	}
}
