// SKELETON
package com.sybase.jdbcx;

public class SybCallableStatement {
}
