package com.eg;

import java.io.File;
import java.math.BigDecimal;

/**
 * The database side of the measures: the table a test's results go to, and the form in which
 * numbers are stored.
 *
 * The tables are named in eg_tables.ini of the role, subject TEST_TABLES, "TestName=table". A
 * test not named there has no table of its own (getTableForTest gives null) and the caller uses
 * the test's name. Numbers are stored in plain decimal notation (no exponent, no trailing zeros).
 */
public class EgDbInfo {

	private static String tablesFile = null;
	private static IniFile tables = null;
	private static long tablesTime = -1;

	private String dbName;
	private boolean isViewer = false;

	/** dbName is the role whose files are used ("agent" or "manager"). */
	public EgDbInfo(String dbName) {
		this.dbName = dbName;
		new EgConfigInfo(dbName);
		setTablesFile(("agent".equals(dbName) ? EgConfigInfo.egAgentConfigDir : EgConfigInfo.egMgrConfigDir) + "eg_tables.ini");
	}

	/** The database of a manager; isViewer when it is only read. */
	public EgDbInfo(String server, boolean isViewer) {
		this(server);
		this.isViewer = isViewer;
	}

	private static synchronized void setTablesFile(String fileName) {
		if (!fileName.equals(tablesFile)) {
			tablesFile = fileName;
			tables = null;
		}
	}

	/** The table of a test, null when the test has none of its own. */
	public static synchronized String getTableForTest(String test) {
		if (test == null) return null;
		if (tablesFile == null) new EgDbInfo("agent");
		File f = new File(tablesFile);
		if (!f.isFile()) return null;
		if (tables == null || f.lastModified() != tablesTime) {
			tablesTime = f.lastModified();
			tables = new IniFile(tablesFile);
		}
		String name = test.trim();
		int dot = name.lastIndexOf('.');
		if (dot >= 0) name = name.substring(dot + 1);
		String table = tables.getValue("TEST_TABLES", name);
		if (table == null || table.length() == 0) return null;
		return table;
	}

	/** A number as stored: plain decimal notation; null when the text is not a number. */
	public static String formatValue(String value) {
		if (value == null) return null;
		try {
			return plain(new BigDecimal(value.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static String formatValue(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) return Double.toString(value);
		return plain(new BigDecimal(Double.toString(value)));
	}

	public static String formatValue(Double value) {
		if (value == null) return null;
		return formatValue(value.doubleValue());
	}

	private static String plain(BigDecimal d) {
		String s = d.stripTrailingZeros().toPlainString();
		return s.equals("-0") ? "0" : s;
	}
}
