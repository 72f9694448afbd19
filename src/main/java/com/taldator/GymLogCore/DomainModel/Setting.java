/*
 * Stores one named setting as a key/value string row, with key unique. Booleans are encoded as "1"
 * and "0" by setBooleanValue and read back by getBooleanValue. Static constants list the known key
 * names, and the build-wide VERSION selects which billing product id getProductId returns.
 */
package com.taldator.GymLogCore.DomainModel;

import com.j256.ormlite.field.DatabaseField;

public class Setting {
	@DatabaseField(columnName = ID, generatedId = true)
    int id;
	/**
	 * The unique constraint allows one row per key, so callers update an existing row rather than
	 * adding another.
	 */
	@DatabaseField(canBeNull = false, columnName = KEY, unique=true)
	String key;
	@DatabaseField(canBeNull = false, columnName = VALUE)
	String value;
	
	public static final String ID = "id";
	public static final String KEY = "key";
	public static final String VALUE = "value";
	
	public static final String WEIGHT_UNIT = "weight_unit";
	public static final String KEEP_SCREEN_ON = "keep_screen_on";
	public static final String TIMER_TONE = "timer_tone";
	public static final String TIMER_ALERT = "timer_alert";
	public static final String NOTIFICATION = "Notification";
	public static final String ANDROID_WEAR_ENABLED = "android_wear_enabled";
    public static final String RATE_APP = "rate_app";
    public static final String SETS_LOGGED_LAST_REMIND = "SetsLoggedLastRemind";
    public static final String TRACKER_EVENT = "event";
	public static final String SHOWCASE_1 = "showcase_1";
    public static final String SHOWCASE_2 = "showcase_2";
    public static final String SHOWCASE_3 = "showcase_3";
    public static final String SHOWCASE_4 = "showcase_4";
	public static final String SHOWCASE_5 = "showcase_5";
	public static final String PERSONAL_BEST_MEASUREMENT = "personal_best_measurement";
	
	public static final int TIME_BETWEEN_WORKOUTS_IN_MINUTES = 60;
	
	public static final int CURRENT_MAJOR = 74;
	
	private static final Version VERSION = Version.LIVE;
	
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public int getId() {
		return id;
	}

    public static Version getVersion() {
        return VERSION;
    }

    /**
     * BILLING_TEST selects the first id; BILLING_OFF and LIVE both select the second.
     */
    public static String getProductId() {
		return (VERSION == Version.BILLING_TEST) ? "android.test.purchased" : "redy_gym_log_pro_version";
	}
	/**
	 * Only the exact string "1" counts as true, so "true" or "0" give false. A null value throws
	 * NullPointerException.
	 */
	public boolean getBooleanValue()
	{
		return (value.equals("1"));
	}
	
	
	/**
	 * Writes the same "1"/"0" encoding that getBooleanValue expects.
	 */
	public void setBooleanValue(boolean booleanValue)
	{
		if(booleanValue) {
			value = "1";
		} else {
			value = "0";
		}
	}
	
	public static enum Version {
		BILLING_TEST, BILLING_OFF, LIVE;
	}
}
