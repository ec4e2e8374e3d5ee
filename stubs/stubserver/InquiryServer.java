// Stand-in for the app's server, for running and testing the app here: a small in-memory HTTP
// server (JDK only) that answers the service paths, pages and images the app asks for.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Only the path of a request counts (the app swaps scheme and host for this server's), matched
 * without regard to case. Service calls are dispatched on the Method parameter, read from the query
 * string and the form body together; parameter names are matched without regard to case too.
 */
public class InquiryServer {

	private static final int[] COLOURS = { 0xC0392B, 0x2980B9, 0x27AE60, 0xF39C12, 0x8E44AD, 0x16A085, 0x7F8C8D };

	private final HttpServer server;
	private final ExecutorService executor;
	private final Store store = new Store();

	private InquiryServer(HttpServer server, ExecutorService executor) {
		this.server = server;
		this.executor = executor;
	}

	/**
	 * Starts a server on 127.0.0.1; port 0 picks a free port. Its threads are daemons.
	 */
	public static InquiryServer start(int port) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			ExecutorService executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "inquiry-stub");
				t.setDaemon(true);
				return t;
			});
			InquiryServer s = new InquiryServer(server, executor);
			server.createContext("/", s::handle);
			server.setExecutor(executor);
			// The server's dispatcher thread takes its daemon flag from the thread that starts it.
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			return s;
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("cannot start the stub server on port " + port, e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/** Whether a device sent SubmitPhoneInfo with this registration id. */
	public boolean hasDevice(String registrationId) {
		return store.hasDevice(registrationId);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		InquiryServer s = start(port);
		System.out.println("Inquiry stub server at " + s.url());
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			// A trailing space (or %20) is dropped: one page URL of the app ends with a space.
			String path = ex.getRequestURI().getPath().trim().toLowerCase(Locale.ROOT);
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (name.endsWith(".ashx")) {
				Map<String, String> params = params(ex);
				if (name.equals("alipaynotify.ashx") || name.equals("wxpaynotify.ashx")) {
					String channel = name.startsWith("ali") ? "支付宝" : "微信支付";
					boolean ok = store.paid(params.get("out_trade_no"), channel);
					send(ex, 200, "text/plain", (ok ? "success" : "fail").getBytes(StandardCharsets.UTF_8));
				} else if (Store.SERVICES.contains(name)) {
					send(ex, 200, "application/json", store.call(params).getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 404, "text/plain", "no such service".getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.startsWith("/images/") && name.endsWith(".png")) {
				send(ex, 200, "image/png", png(COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)]));
			} else {
				String html = store.page(path);
				int code = html == null ? 404 : 200;
				if (html == null) html = Store.html("页面不存在", "<p>找不到该页面。</p>");
				send(ex, code, "text/html", html.getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/**
	 * Query string and form body merged (the body wins); a name matches whatever its case.
	 */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		parse(ex.getRequestURI().getRawQuery(), params);
		parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		return params;
	}

	private static void parse(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8).trim(),
						URLDecoder.decode(value, StandardCharsets.UTF_8).trim());
			} catch (IllegalArgumentException e) {
				// a malformed escape: the pair is skipped
			}
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * A 16 x 16 PNG of one colour.
	 */
	static byte[] png(int rgb) {
		int size = 16;
		byte[] raw = new byte[size * (1 + 3 * size)];
		for (int i = 0; i < raw.length; i++) {
			int x = i % (1 + 3 * size);
			raw[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] { 8, 2, 0, 0, 0 }).array());
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				d.write(raw);
			}
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
