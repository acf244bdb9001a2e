/*
 * Stand-in for Google's sign-in service (OAuth 2 for installed applications), which cannot be
 * reached from here. A small HTTP server on the loopback interface with one client and one
 * account: its authorisation page approves at once and sends the browser back to the program's
 * redirect_uri with a code; its token endpoint trades codes and refresh tokens for access tokens;
 * tokeninfo describes an access token. The program reaches it through the system properties
 * pimlical.google.authUrl, pimlical.google.tokenUrl and pimlical.google.oauth2RootUrl
 * (CalendarStandIn.main starts it and prints them); writeClientSecrets makes the program's
 * PimlicalAppInfo.dat for this client.
 */
package googlestandin;

import BraviVan.MiscUtilities;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.jackson2.JacksonFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs an HTTP server whose three contexts share the code, refresh-token and access-token maps
 * under this object's lock: authorize stores a single-use code with its redirect_uri and scope,
 * token removes that code and, if the redirect_uri matches, issues a refresh token and an access
 * token, and tokenInfo and isValidAccessToken look access tokens up against their expiry time.
 */
public class SignInStandIn {

	public static final String CLIENT_ID = "pimlical-standin.apps.example";
	public static final String CLIENT_SECRET = "standin-secret";
	public static final String SECRETS_FILE = "PimlicalAppInfo.dat";
	public static final String CALENDAR_SCOPE = "https://www.googleapis.com/auth/calendar";
	private static final long TOKEN_LIFE_SECONDS = 3600;

	private final HttpServer server;
	private final String account;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String[]> codes = new HashMap<String, String[]>();	// code -> redirect_uri, scope
	private final Map<String, String> refreshTokens = new HashMap<String, String>();	// token -> scope
	private final Map<String, Object[]> accessTokens = new HashMap<String, Object[]>();	// token -> scope, expiry millis
	private int authorizations = 0;

	/** Starts the stand-in on the loopback address for the given account; port 0 picks a free port. */
	public SignInStandIn(int port, String account) throws IOException {
		this.account = account;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/o/oauth2/auth", exchange -> respond(exchange, authorize(exchange)));
		server.createContext("/token", exchange -> respond(exchange, token(exchange)));
		server.createContext("/oauth2/v2/tokeninfo", exchange -> respond(exchange, tokenInfo(exchange)));
		server.start();
	}

	public String getAccount() {
		return account;
	}

	public String getAuthUrl() {
		return base() + "/o/oauth2/auth";
	}

	public String getTokenUrl() {
		return base() + "/token";
	}

	/** The root of the OAuth2 API, where tokeninfo is. */
	public String getOauth2RootUrl() {
		return base() + "/";
	}

	private String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** How many times the authorisation page approved a sign-in. */
	public synchronized int getAuthorizationCount() {
		return authorizations;
	}

	/** True for an access token this stand-in issued, still valid, that carries the scope. */
	public synchronized boolean isValidAccessToken(String token, String scope) {
		Object[] entry = token == null ? null : accessTokens.get(token);
		return entry != null && (Long) entry[1] > System.currentTimeMillis()
				&& Arrays.asList(((String) entry[0]).split(" ")).contains(scope);
	}

	/** An access token for another device of the same account (to change the calendars from outside the program). */
	public synchronized String issueAccessToken() {
		return newAccessToken(CALENDAR_SCOPE);
	}

	public void stop() {
		server.stop(0);
	}

	/** Writes the program's client-secrets file for this client into the folder, scrambled as the program reads it. */
	public static File writeClientSecrets(File folder) throws IOException {
		GenericJson installed = new GenericJson();
		installed.set("client_id", CLIENT_ID);
		installed.set("client_secret", CLIENT_SECRET);
		installed.set("redirect_uris", Arrays.asList("http://localhost"));
		GenericJson secrets = new GenericJson();
		secrets.set("installed", installed);
		File file = new File(folder, SECRETS_FILE);
		String json = JacksonFactory.getDefaultInstance().toString(secrets);
		Files.write(file.toPath(), MiscUtilities.quickSc(json).getBytes(StandardCharsets.US_ASCII));
		return file;
	}

	static class Reply {
		int status;
		String type;
		String body;
		Map<String, String> headers = new HashMap<String, String>();

		Reply(int status, String type, String body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	static Reply json(int status, GenericJson body) throws IOException {
		return new Reply(status, "application/json; charset=UTF-8", JacksonFactory.getDefaultInstance().toPrettyString(body));
	}

	private static Reply error(int status, String error, String description) throws IOException {
		GenericJson body = new GenericJson();
		body.set("error", error);
		body.set("error_description", description);
		return json(status, body);
	}

	private static Reply page(int status, String text) {
		return new Reply(status, "text/html; charset=UTF-8", "<html><body><p>" + text + "</p></body></html>");
	}

	/** The authorisation page: checks the request and sends the browser to redirect_uri with a code. */
	private synchronized Reply authorize(HttpExchange exchange) throws IOException {
		Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
		if (!CLIENT_ID.equals(q.get("client_id")))
			return page(401, "Error 401: invalid_client. The OAuth client was not found.");
		String redirect = q.get("redirect_uri");
		if (redirect == null || !isLoopback(redirect))
			return page(400, "Error 400: redirect_uri_mismatch");
		String state = q.get("state") == null ? "" : "&state=" + encode(q.get("state"));
		String back = redirect + (redirect.contains("?") ? "&" : "?");
		// Any non-empty scope is granted exactly as requested, whereas Google's authorisation page
		// rejects scope names it does not know.
		String scope = q.get("scope") == null ? "" : q.get("scope").trim();
		if (!"code".equals(q.get("response_type")))
			back += "error=unsupported_response_type" + state;
		else if (scope.length() == 0)
			back += "error=invalid_scope" + state;
		else {
			String code = "4/" + randomString(30);
			codes.put(code, new String[] {redirect, scope});
			authorizations++;
			back += "code=" + encode(code) + "&scope=" + encode(scope) + state;
		}
		Reply reply = page(302, account + " allows this program to manage its calendars: <a href=\"" + back + "\">continue</a>");
		reply.headers.put("Location", back);
		return reply;
	}

	private static boolean isLoopback(String uri) {
		try {
			URI u = URI.create(uri);
			return "http".equals(u.getScheme()) && u.getHost() != null
					&& InetAddress.getByName(u.getHost()).isLoopbackAddress();
		} catch (Exception e) {
			return false;
		}
	}

	private synchronized Reply token(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod()))
			return error(405, "invalid_request", "POST only");
		Map<String, String> f = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String basic = exchange.getRequestHeaders().getFirst("Authorization");
		if (basic != null && basic.startsWith("Basic ")) {
			String[] pair = new String(Base64.getDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
			f.put("client_id", pair[0]);
			f.put("client_secret", pair.length > 1 ? pair[1] : "");
		}
		if (!CLIENT_ID.equals(f.get("client_id")) || !CLIENT_SECRET.equals(f.get("client_secret")))
			return error(401, "invalid_client", "Unauthorized");
		GenericJson body = new GenericJson();
		String grant = f.get("grant_type");
		if ("authorization_code".equals(grant)) {
			// The authorisation page ignores code_challenge and this check ignores code_verifier,
			// so PKCE is never enforced here, unlike Google, which verifies it when a challenge
			// was sent.
			String[] issued = codes.remove(f.get("code"));
			if (issued == null || !issued[0].equals(f.get("redirect_uri")))
				return error(400, "invalid_grant", "Bad Request");
			String refresh = "1/" + randomString(40);
			refreshTokens.put(refresh, issued[1]);
			body.set("refresh_token", refresh);
			body.set("scope", issued[1]);
			body.set("access_token", newAccessToken(issued[1]));
		} else if ("refresh_token".equals(grant)) {
			String scope = refreshTokens.get(f.get("refresh_token"));
			if (scope == null)
				return error(400, "invalid_grant", "Token has been expired or revoked.");
			body.set("scope", scope);
			body.set("access_token", newAccessToken(scope));
		} else
			return error(400, "unsupported_grant_type", "Invalid grant_type: " + grant);
		body.set("token_type", "Bearer");
		body.set("expires_in", TOKEN_LIFE_SECONDS - 1);
		return json(200, body);
	}

	private synchronized Reply tokenInfo(HttpExchange exchange) throws IOException {
		Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
		if ("POST".equals(exchange.getRequestMethod()))
			q.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		Object[] entry = accessTokens.get(q.get("access_token"));
		if (entry == null || (Long) entry[1] <= System.currentTimeMillis())
			return error(400, "invalid_token", "Invalid Value");
		GenericJson body = new GenericJson();
		body.set("issued_to", CLIENT_ID);
		body.set("audience", CLIENT_ID);
		// The user_id is derived from the hash of the account name rather than being a real
		// account identifier.
		body.set("user_id", Integer.toString(Math.abs(account.hashCode())));
		body.set("scope", entry[0]);
		body.set("expires_in", ((Long) entry[1] - System.currentTimeMillis()) / 1000);
		body.set("email", account);
		body.set("verified_email", true);
		body.set("access_type", "offline");
		return json(200, body);
	}

	private String newAccessToken(String scope) {
		String token = "ya29.standin-" + randomString(40);
		accessTokens.put(token, new Object[] {scope, System.currentTimeMillis() + TOKEN_LIFE_SECONDS * 1000});
		return token;
	}

	private String randomString(int length) {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
			sb.append(chars.charAt(random.nextInt(chars.length())));
		return sb.toString();
	}

	static String encode(String s) {
		return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** Decodes a query string or form body. */
	static Map<String, String> form(String text) {
		Map<String, String> map = new HashMap<String, String>();
		if (text == null)
			return map;
		for (String pair : text.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	static void respond(HttpExchange exchange, Reply reply) throws IOException {
		byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.getResponseHeaders().set("Cache-Control", "no-store");
		for (Map.Entry<String, String> header : reply.headers.entrySet())
			exchange.getResponseHeaders().set(header.getKey(), header.getValue());
		exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
