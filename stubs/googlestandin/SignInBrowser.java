/*
 * Stand-in for the web browser in which a user signs in to Google, for machines without one: it
 * opens the address given (the sign-in page) and follows its redirects, as a browser does, so the
 * sign-in stand-in's answer reaches the program's local receiver. Give it to the program with
 * -Dpimlical.google.browser="java -cp <classes> googlestandin.SignInBrowser".
 */
package googlestandin;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SignInBrowser {

	public static void main(String[] args) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(args[0]).openConnection();
		// Unlike a browser, redirects switching http and https aren't followed.
		connection.setInstanceFollowRedirects(true);
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(60000);
		int status = connection.getResponseCode();
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		String page = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
		System.out.println(status + " " + connection.getURL());
		System.out.println(page);
		System.exit(status < 400 ? 0 : 1);
	}
}
