// Stand-in for Sybase jConnect extensions (com.sybase.jdbcx): not served by any registry; the JDBC Connection a jConnect driver hands out, with its message-handler hook.
package com.sybase.jdbcx;

import java.sql.Connection;

public interface SybConnection extends Connection {

	public void setSybMessageHandler(SybMessageHandler handler);
}
