// Stand-in for Sybase jConnect extensions (com.sybase.jdbcx): not served by any registry; the JDBC Statement a jConnect connection hands out.
package com.sybase.jdbcx;

import java.sql.Statement;

public interface SybStatement extends Statement {
}
