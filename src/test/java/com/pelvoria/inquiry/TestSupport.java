/*
 * Shared setup and helpers for the Robolectric tests. setUp starts one InquiryServer (with port 0)
 * the first time it runs, stores its address in the inquiry.server system property, and then
 * resets per-test state. withServer swaps that property for the length of a block. Answers posted
 * to main-looper handlers only arrive when that looper runs, so waitFor idles it in a poll loop.
 * register and logIn build on waitFor to drive the app's own requests to completion. setUp must
 * run before the other helpers in each test.
 */
package com.pelvoria.inquiry;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelvoria.inquiry.data.UserInfo;
import com.pelvoria.inquiry.request.user.LoginRequest;
import com.pelvoria.inquiry.request.user.RegistRequest;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import stubserver.InquiryServer;
import stubserver.SmsGateway;

/**
 * The host's part for tests and the start: one stand-in server in-process, the app pointed at it
 * through the inquiry.server setting, and waits for answers that come back through the main looper.
 */
public final class TestSupport {
	public static final String PHONE = "13800000000";
	public static final String PASSWORD = "123456";
	/**
	 * Shared by every test in the JVM; null until the first setUp, then reused and never stopped
	 * in this class.
	 */
	private static InquiryServer server;

	private TestSupport() {
	}

	/** Starts the server once, points the app at it, and gives every test a logged-out user. */
	public static synchronized InquiryServer setUp() throws Exception {
		// The synchronized method and this null check mean the server starts, and the property is
		// set, only once per JVM; later calls go straight to the per-test resets.
		if (server == null) {
			server = InquiryServer.start(0);
			System.setProperty("inquiry.server", server.url());
		}
		// At sdk 35 under Robolectric, LocalActivityManager.startActivity fails (the host's ActivityThread has
		// no system context) unless the sdk-sandbox feature flags answer false.
		Class<?> ff = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		// Every method of this proxy returns Boolean false whatever its name or arguments, so each
		// flag the sandbox code reads comes back off.
		ReflectionHelpers.setStaticField(Class.forName("com.android.sdksandbox.flags.Flags"), "FEATURE_FLAGS",
				Proxy.newProxyInstance(ff.getClassLoader(), new Class<?>[] { ff }, (p, m, a) -> false));
		// Clearing the static user gives each test a logged-out start, even though the server and
		// its accounts persist across tests.
		UserInfo.userInfo = null;
		return server;
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The deadline is fixed before the loop, so the last check comes after the deadline has
		// passed and just before the failure is thrown.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first delivers whatever background request threads have posted since the last
			// pass; the condition is then read on the test thread.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The pause gives worker threads time to finish their calls and post results before
			// the next idle.
			Thread.sleep(20);
		}
	}

	/** Calls that may throw, for withServer. */
	public interface Calls {
		void run() throws Exception;
	}

	/** Runs the calls with the app pointed at the given address, then points it back at the server. */
	public static void withServer(String url, Calls calls) throws Exception {
		// Saving the old value lets nested calls unwind in order, and the finally block restores
		// it even when calls throws.
		String previousUrl = System.getProperty("inquiry.server");
		System.setProperty("inquiry.server", url);
		try {
			calls.run();
		} finally {
			System.setProperty("inquiry.server", previousUrl);
		}
	}

	/** Runs the calls with the app pointed at a closed port. */
	public static void withServerDown(Calls calls) throws Exception {
		withServer("http://127.0.0.1:1", calls);
	}

	/** A main-looper handler that adds each answer's what to the list. */
	public static Handler collect(List<Integer> whats) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only the what code is kept. The list is filled on the main looper, so tests read
				// it after waitFor has idled.
				whats.add(msg.what);
			}
		};
	}

	/** Registers a new account (balance 0) through the register screen's own requests. */
	public static void register(String phone, String password) throws InterruptedException {
		List<Integer> answers = new ArrayList<Integer>();
		Handler handler = collect(answers);
		// The code request must answer with what 302 before registering, because
		// SmsGateway.lastCode reads the code issued for this phone.
		new RegistRequest().verifyCodeRequest(phone, handler);
		waitFor(() -> answers.contains(302));
		new RegistRequest().registRequest(phone, password, SmsGateway.lastCode(phone), handler);
		waitFor(() -> answers.contains(301));
	}

	/** Logs in through the app's own request, as LoginActivity does. */
	public static void logIn(String phone, String password) throws InterruptedException {
		// This handler has no handleMessage, so success is detected from the shared UserInfo that
		// the request fills, not from the message.
		new LoginRequest().loginRequest(phone, password, new Handler(Looper.getMainLooper()));
		waitFor(() -> UserInfo.getInstance().getUserNode().getUserId() != null);
		UserInfo.getInstance().setLogin(true);
	}
}
