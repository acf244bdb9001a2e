/*
 * Stand-in for the JDBC-ODBC bridge, which left the JDK long ago. It is registered under the
 * bridge's class name and accepts the program's
 * "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=<path>;..." URLs, handing each
 * connection on to UCanAccess (a pure-Java Access driver) for the database file named by DBQ.
 */
package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JdbcOdbcDriver implements Driver {

	private static final String PREFIX = "jdbc:odbc:";
	private static final Pattern DBQ = Pattern.compile("DBQ=([^;}]+)", Pattern.CASE_INSENSITIVE);

	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	/**
	 * This stub ignores info, so user and password are dropped, unlike the real bridge, which
	 * passed them on to ODBC.
	 */
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		Matcher m = DBQ.matcher(url);
		if (!m.find())
			throw new SQLException("No database file (DBQ=) in " + url);
		// The bridge's charSet property has no counterpart: UCanAccess reads the file's own encoding
		return DriverManager.getConnection("jdbc:ucanaccess://" + m.group(1).trim(), new Properties());
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() { return 1; }

	public int getMinorVersion() { return 0; }

	public boolean jdbcCompliant() { return false; }

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
