/*
 * Reports six measures per load-balancer pool read over SNMP: incoming and outgoing traffic in MB,
 * incoming and outgoing packets, current connections and total connections. computeMeasures first
 * walks the pool name column to learn the pools, then walks each counter column. The results of
 * each walk are read from the inherited lhs and rhs arrays straight after it. getMeasures turns
 * cumulative counters into rates per unit of timeSinceLastTest, using history maps kept between
 * cycles, while current connections are reported as read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * <code>F5PoolsTest</code> class extends EgSnmpGenericTest abstract class, which contains generic methods for Snmp tests.
 */
public class F5PoolsTest extends EgSnmpGenericTest {
	private static final String poolName = ".1.3.6.1.4.1.3375.1.1.7.2.1.1";
	private static final String poolBitsin = ".1.3.6.1.4.1.3375.1.1.7.2.1.5";
	private static final String poolBitsout = ".1.3.6.1.4.1.3375.1.1.7.2.1.6";
	private static final String poolPktsin = ".1.3.6.1.4.1.3375.1.1.7.2.1.9";
	private static final String poolPktsout = ".1.3.6.1.4.1.3375.1.1.7.2.1.10";
	private static final String poolCurrentConn = ".1.3.6.1.4.1.3375.1.1.7.2.1.14";
	private static final String poolTotalConn = ".1.3.6.1.4.1.3375.1.1.7.2.1.15";

	private static final int MEASURES_COUNT = 6;
	/**
	 * Divisor that turns byte counts into MB: 1,048,576.
	 */
	private static final double BYTE_TO_MB = 1024 * 1024;

	/**
	 * Last raw reading per instance key for each rate column, kept between cycles so that the next
	 * cycle can take a difference.
	 */
	private HashMap inTraffic = new HashMap();
	private HashMap outTraffic = new HashMap();
	private HashMap inPackets = new HashMap();
	private HashMap outPackets = new HashMap();
	private HashMap conns = new HashMap();

	public F5PoolsTest(String[] cl_args) {
		super(cl_args);
		setMeasureCount(MEASURES_COUNT);
	}

	/**
	 * Compute the test measures
	 * 
	 * @param data
	 *            Hashtable containing all the data from the current test cycle
	 */
	public void computeMeasures(Hashtable data) {

		HashMap pools = new HashMap();

		if (runSnmpCmdForOid(poolName)) {

			// A successful walk with no results leaves nothing to report.
			if (lhs == null)
				return;

			for (int i = 0; i < lhs.length; i++) {
				String poolOid = lhs[i];
				if (poolOid == null || poolOid.trim().length() == 0)
					continue;
				String name = rhs[i];
				if (name == null || name.trim().length() == 0)
					continue;
				// Maps the pool key from lhs to the display name from rhs; entries with a blank
				// key or name are dropped.
				pools.put(poolOid, name);
			}

			// execute snmp walk for each oid and find rates and store the
			// values in a map
			if (pools.size() == 0)
				return;

			HashMap bitsIn = getMeasures(poolBitsin, inTraffic, true);
			HashMap bitsOut = getMeasures(poolBitsout, outTraffic, true);
			HashMap pktsIn = getMeasures(poolPktsin, inPackets, false);
			HashMap pktsOut = getMeasures(poolPktsout, outPackets, false);
			HashMap totalConn = getMeasures(poolTotalConn, conns, false);

			// Current connections are a level, so they are reported as read, without history.
			HashMap currentConn = new HashMap();
			if (runSnmpCmdForOid(poolCurrentConn)) {
				for (int i = 0; i < lhs.length; i++) {
					double val = parseValue(i);
					currentConn.put(lhs[i], new Double(val));
				}

			} else {
				logToErrorFile("ERROR", entity, "Snmpwalk failed for " + targetHost + ", OID=" + poolCurrentConn);
			}

			Set ks = pools.keySet();
			if (ks == null)
				return;

			for (Iterator itr = ks.iterator(); itr.hasNext();) {
				String poolOid = (String) itr.next();
				String poolInstance = (String) pools.get(poolOid);

				// Each pool's value is looked up under the same key in every map; a pool missing
				// from a walk gets -5 for that measure.
				ArrayList measures = new ArrayList(MEASURES_COUNT);
				measures.add(getValue(bitsIn, poolOid));
				measures.add(getValue(bitsOut, poolOid));
				measures.add(getValue(pktsIn, poolOid));
				measures.add(getValue(pktsOut, poolOid));
				measures.add(getValue(currentConn, poolOid));
				measures.add(getValue(totalConn, poolOid));
				addNewMeasure(poolInstance, measures);
			}
		} else {
			logToErrorFile("ERROR", entity, "Snmpwalk failed for " + targetHost);
		}
	}

	private Double getValue(HashMap hm, String key) {
		Double val = (Double) hm.get(key);
		if (val == null)
			val = new Double(-5);
		return val;
	}

	/**
	 * Parses the rhs value at index, giving -5 when the walk returned nothing or the text is not a
	 * number.
	 */
	private double parseValue(int index) {

		if (lhs == null || lhs.length == 0)
			return -5;

		double val = -5.0;

		try {
			val = Double.parseDouble(rhs[index]);
		} catch (Exception e) {
		}

		return val;
	}

	/**
	 * Computes (current - previous) / timeSinceLastTest, first dividing the difference by
	 * 1,048,576 when convertToMB is set; 62,914,560 more than last time over 60 gives 60 MB / 60 =
	 * 1. The result is -5 on a key's first reading, when either reading is negative, when the
	 * counter went down, or when timeSinceLastTest is not positive.
	 */
	private HashMap getMeasures(String oid, HashMap history, boolean convertToMB) {
		HashMap map = new HashMap();
		if (runSnmpCmdForOid(oid)) {
			for (int i = 0; i < lhs.length; i++) {
				double current = parseValue(i);
				Double Old = (Double) history.get(lhs[i]);
				double previous = -5;
				if (Old != null)
					previous = Old.doubleValue();
				double measure = -5;
				if (previous >= 0 && current >= 0) {
					double diff = current - previous;
					if (convertToMB) {
						diff /= BYTE_TO_MB;
					}
					if (timeSinceLastTest > 0 && diff >= 0) {
						measure = diff / timeSinceLastTest;
					} else {
						measure = -5;
					}

				}
				map.put(lhs[i], new Double(measure));
				// History is overwritten even when no rate could be computed, so the next cycle
				// compares against this reading.
				history.put(lhs[i], new Double(current));
			}
		} else {
			logToErrorFile("ERROR", entity, "Snmpwalk failed for " + targetHost + ", OID=" + oid);
		}

		return map;
	}

}
