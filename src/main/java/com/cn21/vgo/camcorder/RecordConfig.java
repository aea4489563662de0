/*
 * Holds the parameters for one recording: encoder codes, frame rate, bit rates, channel count,
 * sample rate, maximum file size and container format, each behind a plain getter and setter. A
 * static flag, computed once from the platform SDK level, chooses between two sets of defaults for
 * video bit rate, sample rate and format. The choice is made in the field initializers, so it is
 * fixed when each instance is constructed.
 */
package com.cn21.vgo.camcorder;

import android.os.Build;

public class RecordConfig {

    /**
     * True when the SDK level is 10 or higher; shared by all instances and read only while a new
     * instance initializes its fields.
     */
    private static boolean highProfileSupported = Build.VERSION.SDK_INT >= 10;

    private int audioEncoder = 13;
	private int videoEncoder = 15;
	private int videoFrameRate = 12;
	/**
	 * With the flag true a new instance starts with the larger bit rate, 44100 sample rate and
	 * "mp4"; with it false, the smaller bit rate, 8000 and "3gp".
	 */
	private int videoBitRate = highProfileSupported ? 86018 : 73728;
	private int audioChannels = 1;
	private int audioBitRate = 96000;
	private int maxFileSize = 1000000;
	private int audioSampleRate = highProfileSupported ? 44100 : 8000;
	private String fileFormat = highProfileSupported ? "mp4" : "3gp";

	
	public static boolean getHighProfileSupported() {
		return highProfileSupported;
	}

	/**
	 * Changing the flag does not touch existing instances: after setting it false, an instance
	 * built earlier still reports "mp4", only later ones report "3gp".
	 */
	public static void setHighProfileSupported(boolean highProfileSupported) {
		RecordConfig.highProfileSupported = highProfileSupported;
	}

	public String getFileFormat() {
		return fileFormat;
	}

	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
	}

	public int getAudioSampleRate() {
		return audioSampleRate;
	}

	public void setAudioSampleRate(int audioSampleRate) {
		this.audioSampleRate = audioSampleRate;
	}

	public int getAudioEncoder() {
		return audioEncoder;
	}

	public void setAudioEncoder(int audioEncoder) {
		this.audioEncoder = audioEncoder;
	}

	public int getVideoEncoder() {
		return videoEncoder;
	}

	public void setVideoEncoder(int videoEncoder) {
		this.videoEncoder = videoEncoder;
	}

	public int getVideoFrameRate() {
		return videoFrameRate;
	}

	public void setVideoFrameRate(int videoFrameRate) {
		this.videoFrameRate = videoFrameRate;
	}

	public int getVideoBitRate() {
		return videoBitRate;
	}

	public void setVideoBitRate(int videoBitRate) {
		this.videoBitRate = videoBitRate;
	}

	public int getAudioChannels() {
		return audioChannels;
	}

	public void setAudioChannels(int audioChannels) {
		this.audioChannels = audioChannels;
	}

	public int getAudioBitRate() {
		return audioBitRate;
	}

	public void setAudioBitRate(int audioBitRate) {
		this.audioBitRate = audioBitRate;
	}

	public int getMaxFileSize() {
		return maxFileSize;
	}

	public void setMaxFileSize(int maxFileSize) {
		this.maxFileSize = maxFileSize;
	}
	
}
