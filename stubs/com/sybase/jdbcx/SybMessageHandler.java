// Stand-in for Sybase jConnect extensions (com.sybase.jdbcx): not served by any registry; callback that gets each server message as an SQLException and returns it (or null to drop it).
package com.sybase.jdbcx;

import java.sql.SQLException;

public interface SybMessageHandler {

	public SQLException messageHandler(SQLException sqe);
}
