// SKELETON
package com.sybase.jdbcx;

public class SybStatement {
}
