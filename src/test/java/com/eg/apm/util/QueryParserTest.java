package com.eg.apm.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The table QueryParser reports for the SQL of a transaction.
 */
public class QueryParserTest {

	@Test
	void tableOfDeleteAndOfSelectWithSubquery() {
		assertEquals("orders", QueryParser.getQueryInfo("delete from orders where id = 1").getTable());
		assertEquals("orders", QueryParser.getQueryInfo("select * from orders where id in (select id from items)").getTable());
	}
}
