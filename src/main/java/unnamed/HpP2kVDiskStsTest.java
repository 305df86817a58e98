package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Reports two measures per vdisk, a status code and a health code, and keeps a health-reason line
 * per disk for the detailed diagnosis upload.
 */
public class HpP2kVDiskStsTest extends HpP2kHelper {

	/**
	 * Number of measures per Disk
	 */
	private static final int VDISK_STATUS_MEASURE_COUNT = 2;
	/**
	 * Holds different Disk health DD in a Hashtable.
	 */
	public Hashtable healthDDHashtable = new Hashtable();;
	/**
	 * separator used for agent daemon
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock used to synchronize block
	 */
	private static String lock = new String("x");

	/**
	 * HashMap constants
	 */
	private final HashMap STATUS = new HashMap();
	private final HashMap HEALTHSTATUS = new HashMap();

	/**
	 * Constructor
	 * 
	 * @param argList
	 *            is the arguments required. This is a name=value pair
	 */
	public HpP2kVDiskStsTest(String argList[]) {
		super(argList);
		setMeasureCount(VDISK_STATUS_MEASURE_COUNT);
		needAgentlessDD = true;

		if (fieldSep.length() == 0) {
			// Double-checked so that only one constructor call reads the separator. The field is
			// not volatile, so more than one thread may still load it.
			synchronized (lock) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}// end if
			}// end syncronized
		}// end if

		// Status text is mapped to numeric codes 0 to 9; lookup happens through getStatus in the
		// superclass.
		STATUS.put("OFFL", new Double(0));
		STATUS.put("CRIT", new Double(1));
		STATUS.put("FTDN", new Double(2));
		STATUS.put("QTCR", new Double(3));
		STATUS.put("QTOF", new Double(4));
		STATUS.put("QTDN", new Double(5));
		STATUS.put("STOP", new Double(6));
		STATUS.put("UNKN", new Double(7));
		STATUS.put("FTOL", new Double(8));
		STATUS.put("UP", new Double(9));

		// 0=FAULT,1=DEGRADED,2=OK,3=UNKNOWN
		HEALTHSTATUS.put("Fault", new Double(0));
		HEALTHSTATUS.put("Degraded", new Double(1));
		HEALTHSTATUS.put("OK", new Double(2));
		HEALTHSTATUS.put("Unknown", new Double(3));

	}// end HpP2kVDiskStsTest

	/**
	 * All the main logic to compute the measures.
	 * 
	 * @param dummyHash
	 *            Not used
	 */
	public void computeMeasures(Hashtable dummyHash) {
		try {
			Hashtable diffHash = new Hashtable();
			Object[] arrObjHash = null;
			String diskName = "";
			double iops = 0;
			double stamp5to9 = 0;

			// set HpP2kVDisk Status data
			setStatusData();
			Hashtable newhash = getStatusData("VDISK_STATUS");
			if (newhash != null && newhash.size() != 0) {
				// Iterate the disk name and set the respective values
				for (Enumeration keys = newhash.keys(); keys.hasMoreElements();) {
					String key = (String) keys.nextElement();
					if (debug)
						System.out.println("[" + entity + "]Hp2   key  :" + key);
					HpP2kVDiskStatus curr = (HpP2kVDiskStatus) newhash.get(key);
					if (curr == null) {
						// set default value
						setDefaultMeasures(key);
						continue;
					}
					// get the new status and health
					double newStatus = getStatus(curr.status, STATUS);
					double health = getStatus(curr.health, HEALTHSTATUS);
					String healthReason = curr.healthReason;

					// compute new measures
					if (debug) {
						System.out.println("[ " + entity + " ] status  "
								+ newStatus);
						System.out.println("[ " + entity + " ] health   "
								+ health);
						System.out.println("[ " + entity
								+ " ] healthReason   " + healthReason);
					}// end if debug

					// create the result array
					ArrayList arrValues = new ArrayList();
					// now add the two measures
					arrValues.add(new Double(newStatus));// VDISK_STATUS
					arrValues.add(new Double(health));// HEALTH_STATUS
					if (debug) {
						System.out.println("[" + entity + "] key ==>" + key
								+ " measures ===>" + arrValues);
					}
					// call the super class to add the measures
					addNewMeasure(key, arrValues);

					DD singleDD = null;
					// A line is stored only when the reason has visible text, so a disk whose
					// reason is cleared keeps its old line until freeTest() runs.
					if (healthReason != null
							&& healthReason.trim().length() > 0) {
						ArrayList listLines = new ArrayList();
						// The line is the disk key, then the agent separator, then the reason, for
						// example "vd01" + sep + "Disk missing".
						String ddLineHealth = key + fieldSep + healthReason;
						listLines.add(ddLineHealth);
						healthDDHashtable.put(key, listLines);
						if (debug)
							System.out.println("[ " + entity
									+ " ] Health DD Line :" + ddLineHealth);
					}// end if healthReason

				}// end for key
			}// end if newhash!=null
		}// end try
		catch (Exception e) {
			logToErrorFile("ERROR:", entity,
					" Unable to collect measures " + e.toString());
			e.printStackTrace();
		}
	}// end computeMeasures

	/**
	 * Clearing different DD Hashtables used to hold DDs
	 */
	public void freeTest() {
		// Replaces the table instead of clearing it, so an instance the DD class already obtained
		// is left unchanged.
		healthDDHashtable = new Hashtable();
	}// end freeTest()

	/**
	 * -5.0 marks both measures as unavailable.
	 */
	private void setDefaultMeasures(String key) {
		ArrayList arrValues = new ArrayList();
		// now add the two measures
		arrValues.add(new Double(-5.0));// VDISK_STATUS
		arrValues.add(new Double(-5.0));// HEALTH_STATUS
		// call the super class to add the measures
		if (debug) {
			System.out.println("[" + entity + "]NotAvaliablevalue key==>" + key
					+ " value===>" + arrValues);
		}
		addNewMeasure(key, arrValues);
	}// end setDefaultMeasures

	/**
	 * Main function to test this standalone.
	 */
	public static void main(String s[]) {
		HpP2kVDiskStsTest vDiskSts = new HpP2kVDiskStsTest(s);
		Hashtable htDummy = new Hashtable();
		vDiskSts.computeMeasures(htDummy);
	}// end main

}// end class HpP2kVDiskStsTest
