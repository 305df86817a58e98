// Stand-in for Sybase jConnect extensions (com.sybase.jdbcx): not served by any registry; the JDBC CallableStatement a jConnect connection hands out.
package com.sybase.jdbcx;

import java.sql.CallableStatement;

public interface SybCallableStatement extends SybPreparedStatement, CallableStatement {
}
