// Stand-in for the maker's library: its MySQL connection pool, handed on to hutool-db's pooled data source.
// The settings lib.mysql.url, lib.mysql.user and lib.mysql.password point it at this machine by default.
package me.lorsalix.lib;

import cn.hutool.db.ds.pooled.DbConfig;
import cn.hutool.db.ds.pooled.PooledDataSource;

import javax.sql.DataSource;

public class SimpleLib {
    private static ConnectionPoolHandler connectionPoolHandler;

    public static synchronized ConnectionPoolHandler getConnectionPoolHandler() {
        if (connectionPoolHandler == null) connectionPoolHandler = new ConnectionPoolHandler();
        return connectionPoolHandler;
    }

    public static class ConnectionPoolHandler {
        public final DataSource dataSource = new PooledDataSource(new DbConfig(
                System.getProperty("lib.mysql.url", "jdbc:mysql://localhost:3306/minecraft"),
                System.getProperty("lib.mysql.user", "root"), System.getProperty("lib.mysql.password", "")));
    }
}
