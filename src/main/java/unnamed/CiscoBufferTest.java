/*
 * Polls a Cisco router's buffer counters over SNMP and reports how much each one grew since the
 * previous run. executeTest reads up to seven single counters in a fixed order. For each it
 * subtracts the value kept from the last run and stores the delta at a fixed result-set index. A
 * failed read ends the run: it fills that slot and the later miss slots with -1, flushes the
 * result sets in error mode and returns false. The seventh counter is read only when the
 * configured measurement list has more than six entries.
 */
package unnamed;

public class CiscoBufferTest extends EgSnmpTest {

	/**
	 * Each OID is read with runSnmpCmdForOid and only rhs[0] is used, so each is treated as a
	 * single value.
	 */
	private static String bufNoMem = ".1.3.6.1.4.1.9.2.1.47";
	private static String bufSmMiss = ".1.3.6.1.4.1.9.2.1.19";
	private static String bufMdMiss = ".1.3.6.1.4.1.9.2.1.27";
	private static String bufBgMiss = ".1.3.6.1.4.1.9.2.1.35";
	private static String bufLgMiss = ".1.3.6.1.4.1.9.2.1.43";
	private static String bufHgMiss = ".1.3.6.1.4.1.9.2.1.67";
	private static String bufHits = ".1.3.6.1.4.1.9.2.1.11";

	private double bufNoMemVal = 0.0;
	/**
	 * Previous readings start at 0.0, so the first run reports the raw counter value as its delta.
	 */
	private double prevNoMemVal = 0.0;

	private double bufSmMissVal = 0.0;
	private double prevSmMissVal = 0.0;

	private double bufMdMissVal = 0.0;
	private double prevMdMissVal = 0.0;

	private double bufBgMissVal = 0.0;
	private double prevBgMissVal = 0.0;

	private double bufLgMissVal = 0.0;
	private double prevLgMissVal = 0.0;
	
	private double bufHgMissVal = 0.0;
	private double prevHgMissVal = 0.0;

	private double bufHitsVal = 0.0;
	private double prevHitsVal = 0.0;

	/**
	 * Fixed result-set positions; each delta goes to its slot, and the failure branches use them
	 * to mark the remaining slots.
	 */
	private static int bufNoMemIndex = 0;
	private static int bufSmMissIndex = 1;
	private static int bufMdMissIndex = 2;
	private static int bufBgMissIndex = 3;
	private static int bufLgMissIndex = 4;
	private static int bufHgMissIndex = 5;
	private static int bufHitsIndex = 6;

	/**
	 * Static, so only the first instance in the JVM loads the measurement list; later instances
	 * reuse numMeasures as that load left it.
	 */
	public static  boolean ft = true;
	/**
	 * Defaults to six, which leaves out the hits counter unless the threshold configuration lists
	 * more measures.
	 */
	private static int numMeasures = 6;

	public CiscoBufferTest(String [] params) {
		super(params);
		if(ft) {
			ft = false;
			EgThresholdInfo t = new EgThresholdInfo ("agent");
			String[] tmMsrs = t.getMeasurementsForTest("CiscoBufferTest");
			if (tmMsrs != null) {
				numMeasures = tmMsrs.length;
			}
			tmMsrs = null;

		}
		// executeTest checks numOutputFields to decide whether the seventh counter is polled.
		numOutputFields = numMeasures;
	}

	public boolean executeTest() {

		double diff = 0.0, val = 0.0;

		initTest();

		// Every value added in this run shares this prefix built from the site name and the
		// separators.
		String prefix = siteName+siteAndInfoSeparator+infoFieldSeparator;

		boolean status = runSnmpCmdForOid(bufNoMem);
		if (status && (rhs.length >= 1)) {
			bufNoMemVal = Double.parseDouble(rhs[0]);
			// Delta since the last run, e.g. 500 then 520 gives 20; if the counter drops, say to
			// 10 after a restart, -1 is reported instead.
			diff = bufNoMemVal - prevNoMemVal;
			if (diff < 0) {
				val = -1.0;
			} else {
				val = diff;
			}
			// The baseline moves even when the delta was negative, so the next run measures from
			// the new, lower value.
			prevNoMemVal = bufNoMemVal;
			addValueToResultSet(prefix, bufNoMemIndex, val);
		} else {
			// Nothing has been added yet in this run, so the result sets are flushed in error mode
			// with no -1 slots.
			updateAllResultSets(true);
			errorMsg = new String(" Failed to get results while executing CiscoBufferTest "+bufNoMem);
			return false;
		}

		status = runSnmpCmdForOid(bufSmMiss);
		if (status && (rhs.length >= 1)) {
			bufSmMissVal = Double.parseDouble(rhs[0]);
			diff = bufSmMissVal - prevSmMissVal;
			if (diff < 0) {
				val = -1.0;
			} else {
				val = diff;
			}
			prevSmMissVal = bufSmMissVal;
			addValueToResultSet(prefix, bufSmMissIndex, val);
		} else {
			// The failing slot and every later miss slot get -1 before flushing, so the output has
			// no gaps; the hits slot is not filled here.
			addValueToResultSet(prefix, bufSmMissIndex, -1.0);
			addValueToResultSet(prefix, bufMdMissIndex, -1.0);
			addValueToResultSet(prefix, bufBgMissIndex, -1.0);
			addValueToResultSet(prefix, bufLgMissIndex, -1.0);
			addValueToResultSet(prefix, bufHgMissIndex, -1.0);
			updateAllResultSets(true);
			errorMsg = new String(" Failed to get results while executing CiscoBufferTest "+bufSmMiss);
			return false;
		}

		status = runSnmpCmdForOid(bufMdMiss);
		if (status && (rhs.length >= 1)) {
			bufMdMissVal = Double.parseDouble(rhs[0]);
			diff = bufMdMissVal - prevMdMissVal;
			if (diff < 0) {
				val = -1.0;
			} else {
				val = diff;
			}
			prevMdMissVal = bufMdMissVal;
			addValueToResultSet(prefix, bufMdMissIndex, val);
		} else {
			addValueToResultSet(prefix, bufMdMissIndex, -1.0);
			addValueToResultSet(prefix, bufBgMissIndex, -1.0);
			addValueToResultSet(prefix, bufLgMissIndex, -1.0);
			addValueToResultSet(prefix, bufHgMissIndex, -1.0);
			updateAllResultSets(true);
			errorMsg = new String(" Failed to get results while executing CiscoBufferTest "+bufMdMiss);
			return false;
		}

		status = runSnmpCmdForOid(bufBgMiss);
		if (status && (rhs.length >= 1)) {
			bufBgMissVal = Double.parseDouble(rhs[0]);
			diff = bufBgMissVal - prevBgMissVal;
			if (diff < 0) {
				val = -1.0;
			} else {
				val = diff;
			}
			prevBgMissVal = bufBgMissVal;
			addValueToResultSet(prefix, bufBgMissIndex, val);
		} else {
			addValueToResultSet(prefix, bufBgMissIndex, -1.0);
			addValueToResultSet(prefix, bufLgMissIndex, -1.0);
			addValueToResultSet(prefix, bufHgMissIndex, -1.0);
			updateAllResultSets(true);
			errorMsg = new String(" Failed to get results while executing CiscoBufferTest "+bufBgMiss);
			return false;
		}

		status = runSnmpCmdForOid(bufLgMiss);
		if (status && (rhs.length >= 1)) {
			bufLgMissVal = Double.parseDouble(rhs[0]);
			diff = bufLgMissVal - prevLgMissVal;
			if (diff < 0) {
				val = -1.0;
			} else {
				val = diff;
			}
			prevLgMissVal = bufLgMissVal;
			addValueToResultSet(prefix, bufLgMissIndex, val);
		} else {
			addValueToResultSet(prefix, bufLgMissIndex, -1.0);
			addValueToResultSet(prefix, bufHgMissIndex, -1.0);
			updateAllResultSets(true);
			errorMsg = new String(" Failed to get results while executing CiscoBufferTest "+bufLgMiss);
			return false;
		}

		status = runSnmpCmdForOid(bufHgMiss);
		if (status && (rhs.length >= 1)) {
			bufHgMissVal = Double.parseDouble(rhs[0]);
			diff = bufHgMissVal - prevHgMissVal;
			if (diff < 0) {
				val = -1.0;
			} else {
				val = diff;
			}
			prevHgMissVal = bufHgMissVal;
			addValueToResultSet(prefix, bufHgMissIndex, val);
		} else {
			addValueToResultSet(prefix, bufHgMissIndex, -1.0);
			updateAllResultSets(true);
			errorMsg = new String(" Failed to get results while executing CiscoBufferTest "+bufHgMiss);
			return false;
		}

		// Only when the measurement list has more than six entries; otherwise slot 6 is never
		// written.
		if (numOutputFields > 6) {
			status = runSnmpCmdForOid(bufHits);
			if (status && (rhs.length >= 1)) {
				bufHitsVal = Double.parseDouble(rhs[0]);
				diff = bufHitsVal - prevHitsVal;
				if (diff < 0) {
					val = -1.0;
				} else {
					val = diff;
				}
				prevHitsVal = bufHitsVal;
				addValueToResultSet(prefix, bufHitsIndex, val);
			} else {
				addValueToResultSet(prefix, bufHitsIndex, -1.0);
				updateAllResultSets(true);
				errorMsg = new String(" Failed to get results while executing CiscoBufferTest "+bufHits);
				return false;
			}
		}
		// Reached only when every read succeeded; flushes the result sets normally.
		updateAllResultSets();
		return true;
	}
}
