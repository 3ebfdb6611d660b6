package com.talmemex.android.cartoondxd.utils;

/**
 * The current network's name ("WIFI", "MOBILE", ...; "" without a network), kept up to date by
 * NetStateReceiver.
 */
public class ChangeAPN {
    public static String netName = "";
}
