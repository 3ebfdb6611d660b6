/*
 * Holds process-wide brightness settings as mutable static fields, defaulting to system
 * brightness.
 */
package com.talmemex.android.cartoondxd;

public class AppConfigure {
	public static boolean isUseSystemBrightness = true;
	public static int brightnessAdjustValues;
}
