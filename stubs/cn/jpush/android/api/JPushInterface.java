// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), for running and testing
// here. It delivers no pushes; it only gives each install a registration id that stays the same.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	private static final String PREFS_NAME = "jpush_standin";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	/**
	 * Registers this install: makes its registration id if it has none yet.
	 */
	public static void init(Context context) {
		// Only makes the id here; the SDK's init also starts the push service and registers with
		// JPush's server.
		getRegistrationID(context);
	}

	/**
	 * The id of this install: a UUID made on the first call and kept in SharedPreferences, so it
	 * works before init() as well.
	 */
	public static synchronized String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_REGISTRATION_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
		return id;
	}
}
