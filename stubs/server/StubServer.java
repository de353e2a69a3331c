/*
 * Stand-in for the app's backend, which cannot be reached here: a small HTTP server on the JDK's
 * com.sun.net.httpserver. Every "*.do" path the app calls has one handler class in this folder that
 * answers per "method" parameter with real logic over an in-memory store seeded from seed.json;
 * uploaded and seeded files are served back by their path.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	private final HttpServer httpServer;
	private final Store store;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();

	private StubServer(int port) throws IOException {
		store = new Store();
		httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		httpServer.setExecutor(Executors.newFixedThreadPool(4));
		httpServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		register(new AppIndexImg(store));
		register(new AppProduct(store));
		register(new AppOrder(store));
		register(new AppAddress(store));
		register(new AppDictionaries(store));
		register(new AppCheckReport(store));
		register(new AppUser(store));
		register(new AppFeedback(store));
		register(new FileInfo(store));
		register(new AppShop(store));
		register(new AppSeller(store));
		register(new AppMoneyHistory(store));
		register(new AppMoneyBack(store));
		register(new AppMessage(store));
		register(new AppAppointment(store));
		register(new AppAppointmentSell2(store));
		register(new AppAppointmentRepair(store));
		register(new AppAppointmentAppraisal(store));
		register(new AppAppointmentService(store));
		register(new AppC(store));
		register(new AppKnow(store));
		register(new AppBuy(store));
		register(new AppUserProduct(store));
		register(new AppOrderGo(store));
	}

	private void register(Handler handler) {
		handlers.put("/" + handler.path(), handler);
	}

	/** Starts a server on the loopback address; port 0 takes any free port. */
	public static StubServer start(int port) throws IOException {
		StubServer server = new StubServer(port);
		server.httpServer.start();
		return server;
	}

	public int port() {
		return httpServer.getAddress().getPort();
	}

	/** The address the app's setting secondwatch.server takes to reach this server. */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public Store store() {
		return store;
	}

	public void stop() {
		httpServer.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "application/json;charset=utf-8";
		int status = 200;
		Handler handler = handlers.get(path);
		if (handler != null) {
			Params params = Params.read(exchange);
			String answer;
			try {
				Object result = handler.handle(params.get("method"), params);
				if (result instanceof String) {
					type = "text/html;charset=utf-8";
				}
				answer = result.toString();
			} catch (RuntimeException e) {
				e.printStackTrace();
				answer = Handler.fail("服务器错误：" + e.getMessage()).toString();
			}
			body = answer.getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/file/apk/") && (body = release()) != null) {
			type = "application/vnd.android.package-archive";
		} else if ((body = store.file(path)) != null) {
			type = path.endsWith(".apk") ? "application/vnd.android.package-archive"
					: path.endsWith(".html") ? "text/html;charset=utf-8" : "image/png";
		} else {
			status = 404;
			body = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * The apk of the newest release, named by the "version" row of settings, whatever file name
	 * the app's download asks for; each download is counted on that row.
	 */
	private byte[] release() {
		synchronized (store) {
			JSONObject version = store.find("settings", "id", "version");
			byte[] apk = version == null ? null : store.file("/apk/" + version.optString("name"));
			if (apk != null) {
				Handler.put(version, "downloads", version.optInt("downloads") + 1);
			}
			return apk;
		}
	}

	/** Runs the server until the process is stopped: StubServer [port], 8088 when none is given. */
	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("stub server at " + server.url());
	}
}
