/*
 * Holds fixed build-time settings for the Unity SDK bridge: identifiers, keys and feature
 * switches. doInit logs appId.
 */
package com.valvilix.unity;

/**
 * All these fields are compile-time constants, so their values are copied into the code that reads
 * them, and changing one means rebuilding that code.
 */
public class SDKConstants {
	public static final String appId = "YOUR_APP_ID";
	public static final String appKey = "YOUR_APP_KEY";
	public static final int channelId = 104;
	public static final String TalkingDataKey = "YOUR_TALKINGDATA_KEY";
	public static final String TalkingDataKeyInMeta = "TalkingDataKey";
	public static final String channelIdKeyInMeta = "ChannelIdKey";
	public static final String TalkingDataChannel = "ANDROID";
	public static final boolean EnableBugly = true;
	public static final boolean EnableTalkingData = true;
	public static final boolean EnableFirebase = true;
	public static final boolean EnableXG = false;
	public static final boolean IsSmallPackage = false;
	public static final boolean IsAAB = true;
	public static final String GoogleProjectNumber = "YOUR_GOOGLE_PROJECT_NUMBER";
	public static final boolean BuildWithAS = true;
	public static final String AppsflyerKey = "YOUR_APPSFLYER_KEY";
}
