package com.renrinix.freeflight;

public final class BuildConfig {
	public final static boolean SHOULD_PURCHASE_FLIGHT_DIRECTOR = true;
	public final static boolean SHOULD_PURCHASE_FOLLOW_ME = false;
	public final static boolean SHOULD_PURCHASE_FLIGHT_PLAN = true;
	public final static String SYNC_ACCOUNT_TYPE = "com.renrinix.freeflight3.release";
	public final static boolean FLIGHT_DIRECTOR_AVAILABLE = true;
	public final static boolean FLIGHT_PLAN_AVAILABLE = true;
	public final static boolean FOLLOW_ME_WITH_PROMO_CODE_ONLY = false;
	public final static boolean THERMAL_AVAILABLE = false;

	public final static String APPLICATION_ID = "com.renrinix.freeflight3";
	public final static String VERSION_NAME = "5.2.7";
	public final static int VERSION_CODE = 50207201;
	public final static String BUILD_TYPE = "release";
	public final static String FLAVOR = "ff4Row";
	public final static String FLAVOR_version = "ff4";
	public final static String FLAVOR_declination = "row";
	public final static String COUNTRY_CODE = null;
	public final static boolean DEBUG = false;
	public final static int OBB_VERSION_CODE = 50206202;
	public final static int OBB_FILE_SIZE_IN_BYTES = 157857932;
	public final static boolean SHOULD_DOWNLOAD_OBB_FILE = true;
}
