package com.cn21.vgo.camcorder;

/**
 * Names of the camcorder's directories under PathUtils' root.
 */
public class CamcorderConstants {

	/**
	 * 特效和水印的配置目录：列表加载（DecorationLoader）和下载分组（GroupDownloadRunnable）都读写这里，
	 * 所以水印、特效与默认分组共用同一个目录
	 */
	public static final String DECORATION_DIR = "decoration";
	public static final String DEFAULT_DIR = DECORATION_DIR;
	public static final String WATERMARK_DIR = DECORATION_DIR;
	public static final String WATERMARK_DIR_NAME = WATERMARK_DIR;

	/**
	 * 配乐目录
	 */
	public static final String MUSIC_DIR = "music";

	/**
	 * 内置特效（raw资源）的解压目录
	 */
	public static final String PAGE_DIR = "page";

	/**
	 * DecorationItem.type 0 水印、1 配乐、2 特效 对应的目录
	 */
	public static final String DIR_0 = WATERMARK_DIR;
	public static final String DIR_1 = MUSIC_DIR;
	public static final String DIR_2 = DECORATION_DIR;

	private CamcorderConstants() {
	}
}
