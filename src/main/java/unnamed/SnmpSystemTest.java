/*
 * Reports per-row SNMP statistics keyed by the row indexes of one table walk. Four walks become
 * per-interval rates by diffing against values cached from the previous run and dividing by
 * timeSinceLastTest, while two walks are reported as read. The four prev hashtables hold that
 * cache across calls, keyed by LHS; getResults updates them on every successful walk, and the row
 * names from getNames decide which rows produce a measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SnmpSystemTest extends EgSnmpGenericTest {

	// stores value of measures during the previous test run
	Hashtable prevIoSent;

	Hashtable prevIoRcv;

	Hashtable prevSysInterrupts;

	Hashtable prevContextSwitches;

	private static String ssIoSentOid = new String(".1.3.6.1.4.1.2021.11.57");
	private static String ssIoRcvOid = new String(".1.3.6.1.4.1.2021.11.58");
	private static String ssSysInterruptsOid = new String(".1.3.6.1.4.1.2021.11.59");
	private static String ssContextOid = new String(".1.3.6.1.4.1.2021.11.60");
	private static String ssUserCpuOid = new String(".1.3.6.1.4.1.2021.11.9");
	private static String ssSystemCpuOid = new String(".1.3.6.1.4.1.2021.11.10");
	private static String ssErrorOid = new String(".1.3.6.1.4.1.2021.11.2");
	private static int numMeasures = 6;
	
	public SnmpSystemTest(String args[]){
		super(args);
		prevIoSent = new Hashtable();
		prevIoRcv = new Hashtable();
		prevSysInterrupts = new Hashtable();
		prevContextSwitches = new Hashtable();
		setMeasureCount(numMeasures);
	}

	/**
	 * Reads row id of the most recent walk, so it must run before the next runSnmpCmdForOid
	 * replaces lhs and rhs; -5 when no rows or not numeric.
	 */
	private double getValue(int id) {
		if (lhs == null || lhs.length == 0) {
			return -5;
		}
		double result = -5;

		try {
			result = Double.parseDouble(rhs[id]);
		} catch (Exception ex) {

		}
		return result;
	}

	/**
	 * A failed walk or one without an LHS array gives an empty list, so no measures are added that
	 * run.
	 */
	private ArrayList getNames(String oid) {
		ArrayList al = new ArrayList();
		if ((runSnmpCmdForOid(oid)) && (lhs != null)) {
			if (lhs.length == 0) {
				return al;
			}
			// each name is the retrieved LHS value followed by ":" and the RHS value
			for (int i = 0; i < lhs.length; i++) {
				al.add( lhs[i] +":"+ rhs[i]);
			}
		}
		return al;
	}

	/*
	 * Returns the change of each value since the previous test run.
	 */
	private Hashtable getResults(String command, Hashtable prevTest) {
		Hashtable result = new Hashtable();
		double curVal, prevVal, diff;
		if ((runSnmpCmdForOid(command)) && (lhs != null)) {
			if (lhs.length == 0) {
				return result;
			}
			for (int i = 0; i < lhs.length; i++) {
				curVal = getValue(i);
				Double prevValueobj = (Double) prevTest.get(lhs[i]);
				// -5 unless a cached value exists and the counter did not fall; the current value
				// is cached either way, so after a drop the next run measures from the new
				// baseline. Example: cached 1000, now 1600 gives 600; now 900 gives -5.
				diff = -5;
				if (prevValueobj != null) {
					prevVal = prevValueobj.doubleValue();
					diff = curVal - prevVal;
					if (diff < 0) {
						diff = -5;
					}
				}

				// add current value to the prevTest hashtable
				prevTest.put(lhs[i], new Double(curVal));
				result.put(lhs[i], new Double(diff));
			}
		} else {
			// A failed walk leaves the cache untouched and returns an empty map, so every row
			// reads -5 for this measure.
			Hashtable emptyHashtable = new Hashtable();
			return result;
		}
		return result;
	}

	/**
	 * Single-walk variant with no cache: each LHS maps to its current value, or -5 if not numeric.
	 */
	private Hashtable getResults(String comand) {
		Hashtable result = new Hashtable();
		double curVal = -5, prevVal, diff;
		if ((runSnmpCmdForOid(comand)) && (lhs != null)) {
			if (lhs.length == 0) {
				return result;
			}
			for (int i = 0; i < lhs.length; i++) {
				curVal = getValue(i);
				result.put(lhs[i], new Double(curVal));
			}
		}
		return result;
	}

	public void computeMeasures(Hashtable hashTable) {
		ArrayList al;

		Hashtable ioSentResult = new Hashtable();
		Hashtable ioReceivedResult = new Hashtable();
		Hashtable systemInterruptsResult = new Hashtable();
		Hashtable contextSwitchResult = new Hashtable();
		Hashtable ssUserCpuResult = new Hashtable();
		Hashtable ssSystemCpuResult = new Hashtable();

		ArrayList ethernetNames = new ArrayList();
				
		// snmpwalk based measure collection
		ioSentResult = getResults(ssIoSentOid, prevIoSent);

		ioReceivedResult = getResults(ssIoRcvOid, prevIoRcv);

		systemInterruptsResult = getResults(ssSysInterruptsOid,
				prevSysInterrupts);

		contextSwitchResult = getResults(ssContextOid, prevContextSwitches);

		// These two are reported as read, not as rates.
		ssUserCpuResult = getResults(ssUserCpuOid);
		ssSystemCpuResult = getResults(ssSystemCpuOid);

		// measure names
		ethernetNames = getNames(ssErrorOid);

		// process and cache the result of snmpwalk
		double prevRXVal, curRXVal;
		double prevTXVal, curTXVal;
		double curVal;
		double netDiff;
		String tempName;
		int i;

		if (ethernetNames != null && ethernetNames.size() > 0) {
			for (i = 0; i < ethernetNames.size(); i++) {
				tempName =(String) ethernetNames.get(i);
				// Cutting at the first colon recovers the LHS from the name built in getNames,
				// which is the key into all six result maps.
				int indexVal = tempName.indexOf(":");
				if(indexVal >= 0) {
					tempName = tempName.substring(0, indexVal);
					al = new ArrayList();
					
					Double doubleObj = new Double(-5);
				
					// and add it to the measurement arraylist
					doubleObj = (Double) ioSentResult.get(tempName);
					if (doubleObj == null) {
						al.add(new Double(-5));
					} else {
						prevTXVal = doubleObj.doubleValue();
						// Delta per unit of timeSinceLastTest, e.g. a delta of 600 over 60 gives
						// 10; a -5 delta or a non-positive interval stays -5.
						if (timeSinceLastTest > 0 && prevTXVal >= 0) {
							netDiff = prevTXVal / timeSinceLastTest;
							al.add(new Double(netDiff));
						} else {
							al.add(new Double(-5));
						}
	
					}
	
					doubleObj = (Double) ioReceivedResult.get(tempName);
					if (doubleObj == null) {
						al.add(new Double(-5));
					} else {
						prevRXVal = doubleObj.doubleValue();
						// A -5 delta from getResults is not divided, so it reaches the measure
						// as -5.
						if (timeSinceLastTest > 0 && prevRXVal >= 0) {
							netDiff = prevRXVal / (timeSinceLastTest);
							al.add(new Double(netDiff));
						} else {
							al.add(new Double(-5));
						}
	
					}
	
					doubleObj = (Double) systemInterruptsResult.get(tempName);
					if (doubleObj == null) {
						al.add(new Double(-5));
					} else {
						curVal = doubleObj.doubleValue();
						if (timeSinceLastTest > 0 && curVal >= 0) {
							netDiff = curVal / timeSinceLastTest;
							al.add(new Double(netDiff));
						} else {
							al.add(new Double(-5));
						}
					}
	
					doubleObj = (Double) contextSwitchResult.get(tempName);
					if (doubleObj == null) {
						al.add(new Double(-5));
					} else {
						curVal = doubleObj.doubleValue();
						if (timeSinceLastTest > 0 && curVal >= 0) {
							netDiff = curVal / timeSinceLastTest;
							al.add(new Double(netDiff));
						} else {
							al.add(new Double(-5));
						}
					}
	
					// Values from the uncached walks pass through unchanged, including any -5.
					doubleObj = (Double) ssUserCpuResult.get(tempName);
					if (doubleObj == null) {
						al.add( new Double(-5));
					} else {
						curVal = doubleObj.doubleValue();
						al.add(new Double(curVal));
					}
	
					doubleObj = (Double) ssSystemCpuResult.get(tempName);
					if (doubleObj == null) {
						al.add(new Double(-5));
					} else {
						curVal = doubleObj.doubleValue();
						al.add( new Double(curVal));
					}
	
					// Each row adds exactly six values, one per result map in the order they were
					// read, matching numMeasures.
					addNewMeasure(tempName, al);
				}
			}

		}
	}
	
}
