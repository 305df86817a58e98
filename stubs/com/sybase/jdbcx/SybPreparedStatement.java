// Stand-in for Sybase jConnect extensions (com.sybase.jdbcx): not served by any registry; the JDBC PreparedStatement a jConnect connection hands out.
package com.sybase.jdbcx;

import java.sql.PreparedStatement;

public interface SybPreparedStatement extends SybStatement, PreparedStatement {
}
