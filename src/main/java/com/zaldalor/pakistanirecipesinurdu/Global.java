/*
 * Holds app-wide values read statically: the preference file and rating keys, ad unit IDs, base
 * URLs to which item file names and service paths are appended, the site name that prefixes saved
 * image names, the store link prefix completed by a package name, and notification registration
 * values. The non-final fields can be reassigned at run time, and every reader sees the change.
 */
package com.zaldalor.pakistanirecipesinurdu;

public class Global {

	public static final String PREFS_NAME = "AvixSol";
	public static final String RatingKey = "RatingKey";
	public static final String RatingAttempt = "RatingAttempt";

	public static String BannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
	public static String InterstialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";

	public static String CategoryImageUrl = "http://www.apps.sampleapps.example/Images/AppImages/";
	/**
	 * Item file names are appended directly, so this must end with a slash.
	 */
	public static String WallpaperImageUrl = "http://apps.sampleapps.example/Images/wallpapers/";
	public static String ServiceUrl = "http://www.apps.sampleapps.example/Services/VideoApps.asmx";
	public static String SiteName = "www.sampleapps.example";
	public static String SiteNameComplete = "http://www.sampleapps.example";

	/**
	 * A package name is appended to form the store link shared with images.
	 */
	public static String PlayStoreUrl = "https://play.google.com/store/apps/details?id=";

	// For Notification Only

	public static final String appId = "YOUR_APP_ID";
	public static final String SERVER_URL = "http://notify.sampleapps.example/Registeration.asmx/AddRegisteration";
	public static final String SENDER_ID = "YOUR_SENDER_ID";

}
