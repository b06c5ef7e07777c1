package com.fenrovik.connectionpool.oracle;

import com.fenrovik.connectionpool.AccessOwner;
import com.fenrovik.connectionpool.DriverWrapperUtils;
import com.fenrovik.connectionpool.connectionLog.ConnectionLog;
import com.fenrovik.jdbc.ConnectionException;

import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

public class OracleJDBCAccess extends OracleAccess<OracleJDBCConnectionConfiguration> {

    private final AccessOwner owner;

    public OracleJDBCAccess(OracleJDBCConnectionConfiguration configuration,
            OracleWrapper odbcWrapper, AccessOwner owner) {
        super(configuration, odbcWrapper);
        this.owner = owner;
    }

    @Override
    public void connect(ConnectionLog connectionLog) throws SQLException {

        Driver d;
        try {
            d = DriverWrapperUtils.loadDriver(getDriverWrapper().getDetails());
        } catch (Exception e) {
            // Only the message is kept, so the original exception's cause is lost.
            throw new ConnectionException(e.getMessage());
        }
        // Thin-driver form: host db1, port 1521 and service orcl give
        // jdbc:oracle:thin:@//db1:1521/orcl. With useTNS the TNS entry follows the @ instead.
        String url = configuration.isUseTNS() ? "jdbc:oracle:thin:@"+configuration.getTns()
                : "jdbc:oracle:thin:@//"+configuration.getHost()+":"+configuration.getPort()+"/"+configuration.getService();
        Properties config = new Properties();
        // Properties rejects null values, so user and password must be set before connecting.
        config.put("user",configuration.getUser());
        config.put("password", configuration.getPassword());

       connection = d.connect(url, config);



       try{
           //Set connection to autocommit mode if appropriate.
           connection.setAutoCommit(getAutocommitMode() == 0);
       }catch(SQLException e){
           // Failing to set autocommit only adds a warning. The connection is kept.
           connectionLog.addWarning(e);
       }
       opened();
    }

    @Override
    public AccessOwner getOwner() {
        return owner;
    }
}
