// Stand-in for the Tibero JDBC data source (com.tmax.tibero.jdbc.ext): not served by any registry; hands the URL, user, password and properties on to java.sql.DriverManager.
package com.tmax.tibero.jdbc.ext;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class TbDataSource {

	private String url = null;
	private String user = null;
	private String password = null;
	private Properties connectionProperties = null;

	public TbDataSource() {
	}

	public void setURL(String url) {
		this.url = url;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setConnectionProperties(Properties props) {
		this.connectionProperties = props;
	}

	// Tibero's driver takes jdbc:tibero:thin:@host:port:sid; without it on the class path
	// DriverManager throws SQLException ("No suitable driver").
	public Connection getConnection() throws SQLException {
		if (url == null) {
			throw new SQLException("URL is not set");
		}
		Properties props = new Properties();
		if (connectionProperties != null) {
			props.putAll(connectionProperties);
		}
		if (user != null) {
			props.setProperty("user", user);
		}
		if (password != null) {
			props.setProperty("password", password);
		}
		return DriverManager.getConnection(url, props);
	}
}
