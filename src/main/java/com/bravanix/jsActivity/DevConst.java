/*
 * Holds fixed screen dimensions for several device classes, plus mutable static fields for the
 * adapted size (320x480 by default), the current size (0 by default) and DENSITY (160.0f).
 */
package com.bravanix.jsActivity;

public class DevConst {

	// 尺寸
	public static final int S_WIDTH_SCREEN = 320;
	public static final int S_HEIGHT_SCREEN = 480;

	public static final int M_HEIGHT_SCREEN = 800;
	public static final int NOTE_HEIGHT_SCREEN = 1280;
	public static final int NOTE_WIDTH_SCREEN = 800;

	public static final int H_WIDTH_SCREEN = 480;
	public static final int H_HEIGHT_SCREEN = 854;

	public static final int SAMSUNG_WIDTH_SCREEN = 600;
	public static final int SAMSUNG_HEIGHT_SCREEN = 1024;

	public static final int SAMSUNG_S3 = 1280;
	/**
	 * 适配的屏幕尺寸
	 */
	public static int DevWidth = 320;
	public static int DevHeight = 480;

	/**
	 * 开发的尺寸
	 */
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHHT = 0;
	public static float DENSITY = 160.0f;

}
