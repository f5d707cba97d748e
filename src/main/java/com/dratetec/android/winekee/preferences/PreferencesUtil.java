/*
 * Static helpers that read and write values in the app's private SharedPreferences files, taking
 * the Context on every call. Most user fields share the file named by PID, stored under the key
 * constants below. Near-search, screen style and the boolean helpers each use their own files.
 * Each setter writes straight away. Most getters return "" for a missing key, but
 * getSharedPreferencesData and the two-argument getString return null. The static sp field is
 * overwritten by the three generic file helpers on each call.
 */
package com.dratetec.android.winekee.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.utils.SharePreferenceDelegate;

/*******************************************************************************
 * 
 * 文件名称: PreferencesUtil.java 类描述：SharedPreferences读写工具
 * 
 *******************************************************************************/
public class PreferencesUtil {

	/**
	 * File used by the boolean helpers when isPersonal is false.
	 */
	private static final String PREFERENCES_NAME = "preference";
	/*
	 * 用于存放需隐私保护的数据的SharedPreferences文件
	 */
	private static final String PREFERENCES_PERSONAL_NAME = "preference_per";

	/**
	 * This is the name of the shared file, not a key, and nearly every getter and setter opens it,
	 * as do contain and clearDate; because it is not final, reassigning it would send all of those
	 * calls to another file.
	 */
	private static String PID = "redwine";
	private static String PMNAME = "pmname";

	/**
	 * Key constants used inside the PID file; NEARSEARCH is the exception and lives in the
	 * "search" file.
	 */
	private static String JZT_LOCATION = "wine_location";
	/**
	 * Holds whichever file the generic helpers opened last; each of them reassigns it and uses it
	 * at once, so no value is carried from one call to the next.
	 */
	private static SharedPreferences sp = null;
	private static String PMLEVEL = "pmlevel";
	private static String ACCOUNT = "account";
	private static String ACCOUNTID = "uid";// 用户Id
	private static String PASSWORD = "pass";
	private static String PHONE = "phone";
	private static String TAG = "tag";
	/**
	 * Public so that callers can pass it to contain to check whether a token has been saved.
	 */
	public static String PMTID = "PMTID";
	private static String NEARSEARCH = "pmphone";

	/**
	 * 用户地理位置
	 * 
	 * @param lat
	 * @param lng
	 * @param context
	 */
	public static void setLocation(String lat, String lng, Context context) {
		// Both coordinates are stored as one string, so lat "31.2" and lng "121.5" become
		// "31.2,121.5"; getLocation returns that string unsplit.
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PID, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(JZT_LOCATION, lat + "," + lng);
		// commit writes synchronously and returns whether the write succeeded, but the result is
		// not checked here.
		editor.commit();
	}

	public static String getLocation(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PID,
				Activity.MODE_PRIVATE);
		// Returns "" if setLocation has never been called, so callers must handle the empty string
		// before splitting on the comma.
		String name = sharedPreferences.getString(JZT_LOCATION, "");
		return name;
	}

	public static String getName(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PID,
				Activity.MODE_PRIVATE);
		String name = sharedPreferences.getString(PMNAME, "");
		return name;
	}

	public static void setName(String username, Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PID, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(PMNAME, username);
		editor.commit();
	}

	public static String getLevel(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PID,
				Activity.MODE_PRIVATE);
		String name = sharedPreferences.getString(PMLEVEL, "");
		return name;
	}

	/**
	 * The parameter is named username, but the value it holds is stored as the level.
	 */
	public static void setLevel(String username, Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PID, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(PMLEVEL, username);
		editor.commit();
	}

	public static String getTag(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PID,
				Activity.MODE_PRIVATE);
		String tag = sharedPreferences.getString(TAG, "");
		return tag;
	}

	public static void setTag(String tag, Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PID, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(TAG, tag);
		editor.commit();
	}

	public static String getPhone(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PID,
				Activity.MODE_PRIVATE);
		String name = sharedPreferences.getString(PHONE, "");
		return name;
	}

	public static void setPhone(String phone, Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PID, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(PHONE, phone);
		editor.commit();
	}

	public static String getAccount(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PID,
				Activity.MODE_PRIVATE);
		String name = sharedPreferences.getString(ACCOUNT, "");
		return name;
	}

	public static void setAccount(String username, Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PID, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(ACCOUNT, username);
		editor.commit();
	}

	public static String getUserId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PID,
				Activity.MODE_PRIVATE);
		String name = sharedPreferences.getString(ACCOUNTID, "");
		return name;
	}

	public static void setUserId(String userId, Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PID, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(ACCOUNTID, userId);
		editor.commit();
	}

	public static String getPwd(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PID,
				Activity.MODE_PRIVATE);
		String name = sharedPreferences.getString(PASSWORD, "");
		return name;
	}

	public static void setPwd(String psw, Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PID, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(PASSWORD, psw);
		editor.commit();
	}

	/**
	 * Reads the value written by setTokenId under the PMTID key.
	 */
	public static String getTokenid(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PID,
				Activity.MODE_PRIVATE);
		String name = sharedPreferences.getString(PMTID, "");
		return name;
	}

	public static void setTokenId(String TokenId, Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PID, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(PMTID, TokenId);
		editor.commit();
	}

	/**
	 * Reads from the separate "search" file, so clearDate does not clear this value.
	 */
	public static String getNearSearch(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"search", Activity.MODE_PRIVATE);
		String near = sharedPreferences.getString(NEARSEARCH, "");
		return near;
	}

	public static void setNearSearch(String near, Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"search", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(NEARSEARCH, near);
		editor.commit();
	}

	/**
	 * The "login" key defaults to false, so a user counts as logged out until setLogin(true) is
	 * called.
	 */
	public static boolean getLogin(Context context) {
		boolean login = context.getSharedPreferences(PID,
				Activity.MODE_PRIVATE).getBoolean("login", false);
		return login;
	}

	public static void setLogin(boolean login, Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PID, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("login", login);
		editor.commit();
	}

	/***
	 * 样式选择
	 */
	public static String getScreen(Context context) {
		// The style choice is kept in its own "Screen" file under the key "screen", and an empty
		// string means none has been chosen.
		String screen = context.getSharedPreferences("Screen",
				Activity.MODE_PRIVATE).getString("screen", "");
		return screen;
	}

	public static void setScreen(String screen, Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"Screen", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("screen", screen);
		editor.commit();
	}

	/**
	 * 是否是推送用户 //true 是 false 否
	 */
	public static void setIsPush(String tag, Context context) {
		// The flag is stored as a string, not a boolean, so getIsPush returns "" when unset and
		// callers must tell that apart from "false".
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PID, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("isPush", tag);
		editor.commit();
	}

	public static String getIsPush(Context context) {
		String tag = context.getSharedPreferences(PID, Activity.MODE_PRIVATE)
				.getString("isPush", "");
		return tag;
	}

	// Default false, read from the personal file
	public static final boolean getBooleanValue(Context context,
			final String key) {
		return getBooleanValue(context, key, false, true);
	}

	/**
	 * isPersonal picks the file through getSharedPreferences, and defValue is returned only when
	 * the key is absent from that file.
	 */
	public static final boolean getBooleanValue(Context context,
			final String key, final boolean defValue, boolean isPersonal) {
		SharedPreferences pref = getSharedPreferences(context, isPersonal);
		return pref.getBoolean(key, defValue);
	}

	// Written to the personal file by default
	public static final void keepBooleanValue(Context context,
			final String key, final boolean value) {
		keepBooleanValue(context, key, value, true);
	}

	/**
	 * Unlike the other setters, this one hands the editor to SharePreferenceDelegate.commit
	 * instead of calling commit itself.
	 */
	public static final void keepBooleanValue(Context context,
			final String key, final boolean value, boolean isPersonal) {
		SharedPreferences pref = getSharedPreferences(context, isPersonal);
		final SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		SharePreferenceDelegate.commit(editor);
	}

	/**
	 * Generic string store in any named private file; getSharedPreferencesData and
	 * deleteSharedPreferencesData take the same file name.
	 */
	public static void saveSharedPreferencesData(String key, String value,
			String fileName, Context context) {

		sp = context.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		edit.commit();
	}

	public static String getSharedPreferencesData(String key, String fileName,
			Context context) {
		sp = context.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
		// Returns null, not "", when the key is missing.
		return sp.getString(key, null);

	}

	/**
	 * When isPersonal is true it opens "preference_per", otherwise "preference".
	 */
	private static SharedPreferences getSharedPreferences(Context context,
			boolean isPersonal) {
		return isPersonal ? context.getSharedPreferences(
				PREFERENCES_PERSONAL_NAME, Activity.MODE_PRIVATE) : context
				.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE);
	}

	/**
	 * Removes every key from the named file in a single commit.
	 */
	public static void deleteSharedPreferencesData(String fileName,
			Context context) {
		sp = context.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.clear();
		edit.commit();
	}

	/**
	 * Only checks the PID file, so keys kept in other files always report false here.
	 */
	public static boolean contain(Context ctx, String key) {
		SharedPreferences sp = ctx.getSharedPreferences(PID,
				Context.MODE_PRIVATE);
		return sp.contains(key);
	}

	/**
	 * The key is used as both the file name and the key name, so getString(ctx, "x") reads key "x"
	 * from file "x" and never sees values stored in the PID file.
	 */
	public static String getString(Context ctx, String key) {
		return ctx.getSharedPreferences(key, Context.MODE_PRIVATE).getString(
				key, null);
	}

	public static String getString(Context ctx, String key, String defautValue) {
		return ctx.getSharedPreferences(key, Context.MODE_PRIVATE).getString(
				key, defautValue);
	}

	/**
	 * 清除sp
	 */
	public static void clearDate() {
		// Uses the application singleton's context, so no Context argument is needed. Only the PID
		// file is cleared, which leaves the "search", "Screen", "preference" and "preference_per"
		// files untouched.
		SharedPreferences.Editor editer = MyApplication
				.getInstance()
				.getApplicationContext()
				.getSharedPreferences(PID, Context.MODE_PRIVATE).edit();
		editer.clear().commit();
	}

}
