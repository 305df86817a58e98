/*
 * Reads four cache counters by SNMP, one OID each, and reports three values per run: current
 * entries, maximum entries and a hit ratio. The ratio is hits divided by initial database opens,
 * times 100. executeTest calls initTest, builds the prefix, queries, then writes all three slots
 * before updateAllResultSets. When timeSinceLastTest is negative, every slot is reported as -1.
 */
package unnamed;

public class DominoDbTest extends EgSnmpTest {
	public static final boolean verbose = false;

	/**
	 * Slot positions in the output row, matching numOutputFields of 3.
	 */
	private static int cacheCurrEntriesIndex = 0;
	private static int cacheMaxEntriesIndex = 1;
	private static int cacheHitRatioIndex = 2;

	private long cacheCurrEntries = -1;
	private double cacheHitRatio = 0;
	private long cacheLookups = -1;
	private long cacheMaxEntries = -1;
	private long cacheInitialDbOpens = 0;
	private long cacheHits = 0;

	private static String cacheCurrEntriesOid = ".1.3.6.1.4.1.334.72.1.1.10.15";
	private static String cacheInitialDbOpensOid = ".1.3.6.1.4.1.334.72.1.1.10.18";
	private static String cacheHitsOid = ".1.3.6.1.4.1.334.72.1.1.10.17";
	private static String cacheMaxEntriesOid = ".1.3.6.1.4.1.334.72.1.1.10.20";

	public DominoDbTest(String[] args) {
		super(args);
		numOutputFields = 3;
	}

	public static void main(String[] args) {
		String[] argv = { "-host", "192.168.10.40", "-snmpPort", "161", "-port", "25", "-snmpCommunity", "public" };

		DominoDbTest domino_mem_test = new DominoDbTest(argv);
		try {
			for (int i = 0; i < 2; i++) {
				domino_mem_test.executeTest();
				Thread.sleep(5000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean executeTest() {
		// setup the test if not set up yet
		initTest();

		// Construct the result set prefix: "siteName separator"
		String prefix = siteName + siteAndInfoSeparator + infoFieldSeparator;

		cacheCurrEntries = getMeasure(cacheCurrEntriesOid);
		cacheHits = getMeasure(cacheHitsOid);
		cacheInitialDbOpens = getMeasure(cacheInitialDbOpensOid);
		cacheMaxEntries = getMeasure(cacheMaxEntriesOid);

		// For example, 30 hits over 120 opens gives 25.0. With opens at 0, or at -1 from a failed
		// read, the ratio is reported as 100.
		if (cacheInitialDbOpens > 0) {
			cacheHitRatio = 100 * (1.0 * cacheHits / cacheInitialDbOpens);
		} else {
			cacheHitRatio = 100;
		}
		// A negative ratio collapses to -1. For example, a failed hits read of -1 over 120 opens
		// gives about -0.83, which becomes -1.
		cacheHitRatio = (cacheHitRatio >= 0) ? cacheHitRatio : -1;

		if (timeSinceLastTest < 0) {
			addValueToResultSet(prefix, cacheCurrEntriesIndex, -1.0);
			addValueToResultSet(prefix, cacheHitRatioIndex, -1.0);
			addValueToResultSet(prefix, cacheMaxEntriesIndex, -1.0);
			updateAllResultSets();
		} else {
			addValueToResultSet(prefix, cacheCurrEntriesIndex, cacheCurrEntries);
			addValueToResultSet(prefix, cacheHitRatioIndex, cacheHitRatio);
			addValueToResultSet(prefix, cacheMaxEntriesIndex, cacheMaxEntries);
			updateAllResultSets();
		}

		return true;
	}

	/**
	 * Keeps the value from the last row the SNMP call returned. Gives -1 when the call fails or
	 * returns no rows.
	 */
	private long getMeasure(String oid) {
		String answer = null;
		if (runSnmpCmdForOid(oid)) {
			for (int i = 0; i < lhs.length; i++) {
				answer = rhs[i];
			}
		}
		if (answer != null) {
			return Long.parseLong(answer);
		} else {
			return -1l;
		}
	}
}
