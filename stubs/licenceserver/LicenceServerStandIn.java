/*
 * Stand-in for the vendor's licence server, which is not available here. It is a tiny HTTP
 * server on the loopback interface that ALWAYS refuses: every request gets "200 NOT_LICENSED".
 * Point the program at it with -Dpimlical.licenseServer=http://127.0.0.1:<port>/license
 * (PimlicalViewCode.lookupLicense). Run: java licenceserver.LicenceServerStandIn [port]
 */
package licenceserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class LicenceServerStandIn {

	public static final String REFUSAL = "NOT_LICENSED";

	private final HttpServer server;
	private volatile int requests = 0;

	/** Starts the stand-in on the loopback address; port 0 picks a free port. */
	public LicenceServerStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				requests++;
				byte[] body = (REFUSAL + "\n").getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream os = exchange.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The address to give the program through the system property pimlical.licenseServer. */
	public String getAddress() {
		return "http://127.0.0.1:" + getPort() + "/license";
	}

	public int getRequestCount() {
		return requests;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		LicenceServerStandIn s = new LicenceServerStandIn(port);
		System.out.println("Licence server stand-in (always refuses) at " + s.getAddress());
	}
}
