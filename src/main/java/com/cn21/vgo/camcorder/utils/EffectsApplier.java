package com.cn21.vgo.camcorder.utils;

import com.cn21.vgo.bean.config.args.BaseArgs;
import com.cn21.vgo.bean.config.args.JpgWmArgs;
import com.cn21.vgo.bean.config.args.SpecialEffectsArgs;
import com.renravia.VideoPlayer;

/**
 * Puts decoration args onto the preview player's filter graph. Call before playFile; the player
 * keeps them until clearFilters.
 */
public class EffectsApplier {

	private EffectsApplier() {
	}

	/**
	 * Sets the effect's filter preset and overlays its picture watermarks. PNG watermarks are shown
	 * by the preview's own image view and text ones only exist in the export, so the player gets
	 * neither. The effect's music is played by the caller.
	 */
	public static void applySpecialEffects(VideoPlayer player, SpecialEffectsArgs args) {
		player.setFilterPreset(args.filterType);
		if (args.watermarkArgs != null) {
			for (BaseArgs watermark : args.watermarkArgs) {
				if (watermark instanceof JpgWmArgs) {
					applyJpgWatermark(player, (JpgWmArgs) watermark);
				}
			}
		}
	}

	/**
	 * Overlays the picture at its scale, crop, rotation and position. Nothing happens without a
	 * picture, e.g. when the chosen watermark is a PNG or a text.
	 */
	public static void applyJpgWatermark(VideoPlayer player, JpgWmArgs args) {
		if (args == null || args.picPath == null) {
			return;
		}
		player.addMovie(args.picPath, args.scale, args.corp, args.rotateDegree, args.position, args.enableDes);
	}
}
