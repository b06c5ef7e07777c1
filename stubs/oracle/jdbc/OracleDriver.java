/*
 * Stand-in for the Oracle thin JDBC driver (oracle.jdbc.OracleDriver), which talks only to an
 * Oracle server. It takes jdbc:oracle:thin:@//host:port/service and the TNS descriptor form
 * jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=host)(PORT=port))(CONNECT_DATA=(SERVICE_NAME=service)))
 * and hands on to the H2 TCP server at host:port: the service names an in-memory database of
 * that server, opened in Oracle mode (the server must allow creating databases, -ifNotExists).
 */
package oracle.jdbc;

import com.fenrovik.jdbc.standin.HandOnDriver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleDriver extends HandOnDriver {

    private static final String PREFIX = "jdbc:oracle:thin:@";
    private static final Pattern EZCONNECT = Pattern.compile("//([^:/]+):(\\d+)/([^?]+)");

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public OracleDriver() {
        super(PREFIX, 1, 0);
    }

    /**
     * The H2 URL for an Oracle thin URL, or null when the URL does not name host, port and
     * service.
     */
    static String h2Url(String url) {
        String address = url.substring(PREFIX.length()).trim();
        Matcher m = EZCONNECT.matcher(address);
        String host = m.matches() ? m.group(1) : descriptorValue(address, "HOST");
        String port = m.matches() ? m.group(2) : descriptorValue(address, "PORT");
        String service = m.matches() ? m.group(3) : descriptorValue(address, "SERVICE_NAME");
        if (host == null || port == null || service == null)
            return null;
        return "jdbc:h2:tcp://" + host + ":" + port + "/mem:" + service + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
    }

    private static String descriptorValue(String descriptor, String key) {
        Matcher m = Pattern.compile("\\(\\s*" + key + "\\s*=\\s*([^)\\s]+)\\s*\\)", Pattern.CASE_INSENSITIVE)
                .matcher(descriptor);
        return m.find() ? m.group(1) : null;
    }

    @Override
    protected Connection handOn(String url, Properties info) throws SQLException {
        String h2Url = h2Url(url);
        if (h2Url == null)
            throw new SQLException("Invalid connection string: " + url, "08001");
        return new org.h2.Driver().connect(h2Url, info);
    }
}
