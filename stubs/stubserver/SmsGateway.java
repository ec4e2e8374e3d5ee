// Stand-in for the SMS gateway of the app's server (stubserver), for running and testing here: it
// prints each verify code instead of texting it, and keeps the last code per phone for tests.
package stubserver;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SmsGateway {

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Map<String, String> LAST = new ConcurrentHashMap<String, String>();

	private SmsGateway() {
	}

	/**
	 * Makes a random 6-digit code, "sends" it to the phone and returns it.
	 */
	static String send(String phone) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		LAST.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return code;
	}

	/**
	 * The last code sent to this phone by any server in this JVM, or null.
	 */
	public static String lastCode(String phone) {
		return LAST.get(phone);
	}
}
