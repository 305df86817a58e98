/*
 * Collects measures for one server by delegating to a single helper chosen from two parameters:
 * use_sapcontrol picks sapcontrol, JCo, or an automatic choice by connection state, and
 * Jco_version picks between the JCo 2 and JCo 3 helpers. computeMeasures has the chosen helper
 * fill its tables, copies the helper's info-to-measure-list table into measureHashtable, and
 * passes each entry to addNewMeasure. The table getters and freeTest then reach into that same
 * helper. In automatic mode, jcoMode is set by the constructor and refreshed by computeMeasures,
 * and the later calls read it, so they should run after computeMeasures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Facade over three data sources: JCo 2, JCo 3 or sapcontrol. Only the helpers picked in the
 * constructor, or a sapcontrol fallback built later in automatic mode, are non-null, so every
 * method below must route by the same rules or it dereferences
 * a null helper.
 */
public class AsAbapWorkTest extends GenericTest {

	/**
	 * Built only when Jco_version is null or starts with "2" and use_sapcontrol is not "true"; a
	 * connection is detected by comparing its getConnection() result against null.
	 */
	AsAbapWorkJco2Test jco2Support = null;
	/**
	 * Built only when Jco_version starts with "3" and use_sapcontrol is not "true"; unlike the JCo
	 * 2 helper, its getConnection() yields a boolean that is tested directly.
	 */
	AsAbapWorkJco3Test jco3Support = null;
	/**
	 * Non-null from construction when use_sapcontrol is "true" or no JCo helper connected at
	 * start; otherwise null until computeMeasures first takes the fallback path.
	 */
	AsAbapGetWPTableTest sapcontrolWPTableTest = null;

	/**
	 * Kept so computeMeasures can build the sapcontrol fallback later with the same arguments the
	 * constructor received.
	 */
	private String[] ctorArgs = null;

	/**
	 * Maps an info name to an ArrayList of measures; each computeMeasures call replaces it with
	 * the active helper's table rather than merging into it.
	 */
	private Hashtable measureHashtable = new Hashtable();

	/**
	 * Null or a value starting with "2" selects JCo 2, and one starting with "3" selects JCo 3;
	 * any other value, such as "4", selects neither, so no JCo helper is built.
	 */
	String jcoVersion = null;;
	/**
	 * Compared case-insensitively: "true" forces sapcontrol, "false" forces JCo, and null or any
	 * other value means an automatic choice by connection state.
	 */
	String isSapcontrol = null;
	/**
	 * Steers routing only in automatic mode; the forced modes route on isSapcontrol and jcoVersion
	 * and merely set this flag.
	 */
	boolean jcoMode = false;

	// constructor
	public AsAbapWorkTest(String[] args) {

		super(args);
		ctorArgs = args;

		jcoVersion = getValueForParam("Jco_version");
		isSapcontrol = getValueForParam("use_sapcontrol");

		System.out.println("isSapcontrol = " + isSapcontrol);

		if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true")) {

			jcoMode = false;
			sapcontrolWPTableTest = new AsAbapGetWPTableTest(args);

		} else if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("false")) {
			jcoMode = true;
			if (jcoVersion == null || jcoVersion.startsWith("2")) {
				jco2Support = new AsAbapWorkJco2Test(args);
			} else if (jcoVersion.startsWith("3")) {
				jco3Support = new AsAbapWorkJco3Test(args);
			}

		} else {

			if (jcoVersion == null || jcoVersion.startsWith("2")) {
				jco2Support = new AsAbapWorkJco2Test(args);
			} else if (jcoVersion.startsWith("3")) {
				jco3Support = new AsAbapWorkJco3Test(args);
			}

			// fall back to sapcontrol when no JCo connection could be made
			if ((jco2Support != null && jco2Support.getConnection() != null) || (jco3Support != null && jco3Support.getConnection()) ){
				jcoMode = true;
			} else {
				jcoMode = false;
				// The fallback helper is built here when neither JCo helper connected, or later by
				// computeMeasures when the connection is lost. Later calls
				// reach it only while jcoMode is false.
				sapcontrolWPTableTest = new AsAbapGetWPTableTest(args);
			}
		}

		System.out.println("jcoMode = " + jcoMode);

	} // end constructor

	// compute the measures
	public void computeMeasures(Hashtable eg_measures) {

		// Routing mirrors the constructor, so each branch calls the helper the constructor built
		// for that mode; with "true" the sapcontrol helper exists from construction.
		if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true")) {

			jcoMode = false;
			sapcontrolWPTableTest.computeMeasures(eg_measures);
			measureHashtable = sapcontrolWPTableTest.getMeasureHashtable();
			sapcontrolWPTableTest.printOut("measureHashtable in AsAbapWorkTest==> " + measureHashtable);
			sapcontrolWPTableTest.printOut("JcoSupportMode Flag is " + jcoMode);

		} else if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("false")) {
			jcoMode = true;
			// With use_sapcontrol "false" and a version such as "4", neither branch runs, so
			// measureHashtable keeps whatever the previous call left, which is empty on the first
			// call.
			if (jcoVersion == null || jcoVersion.startsWith("2")) {
				jco2Support.printOut("JcoSupportMode Flag is " + jcoMode);
				jco2Support.computeMeasures(eg_measures);
				measureHashtable = jco2Support.getMeasureHashtable();
			} else if (jcoVersion.startsWith("3")) {
				jco3Support.printOut("JcoSupportMode Flag is " + jcoMode);
				jco3Support.printOut("Compute measure Calling 3 support ");
				jco3Support.computeMeasures(eg_measures);
				measureHashtable = jco3Support.getMeasureHashtable();
			}
		} else {

			// Connection state is checked again on each call rather than reading jcoMode, so
			// jcoMode is refreshed here. A connection lost after construction builds
			// sapcontrolWPTableTest on first need, because the constructor did not.
			if ((jco2Support != null && jco2Support.getConnection() != null) || (jco3Support != null && jco3Support.getConnection()) ){
				// Recording the outcome lets the getters and freeTest, which read jcoMode instead
				// of rechecking the connection, pick the same helper this call measured.
				jcoMode = true;
				if (jcoVersion == null || jcoVersion.startsWith("2")) {
					jco2Support.printOut("JcoSupportMode Flag is " + jcoMode);
					jco2Support.computeMeasures(eg_measures);
					measureHashtable = jco2Support.getMeasureHashtable();
				} else if (jcoVersion.startsWith("3")) {
					jco3Support.printOut("JcoSupportMode Flag is " + jcoMode);
					jco3Support.printOut("Compute measure Calling 3 support ");
					jco3Support.computeMeasures(eg_measures);
					measureHashtable = jco3Support.getMeasureHashtable();
				}
			} else {

				jcoMode = false;
				// The null check makes the fallback a single instance that later calls reuse,
				// instead of a new helper on each failed poll.
				if (sapcontrolWPTableTest == null) {
					sapcontrolWPTableTest = new AsAbapGetWPTableTest(ctorArgs);
				}
				sapcontrolWPTableTest.printOut("JcoSupportMode Flag is " + jcoMode);
				sapcontrolWPTableTest.computeMeasures(eg_measures);
				measureHashtable = sapcontrolWPTableTest.getMeasureHashtable();
				sapcontrolWPTableTest.printOut("measureHashtable in AsAbapWorkTest==> " + measureHashtable);
			}
		}

		// now add each info and its measure list
		Enumeration keys = measureHashtable.keys();

		// Each key must be a String and each value an ArrayList, or the casts throw
		// ClassCastException out of this method; an empty table adds nothing.
		while ((keys != null) && keys.hasMoreElements()) {
			String realInfo = (String) keys.nextElement();
			ArrayList currMeasureList = (ArrayList) measureHashtable.get(realInfo);
			System.out.println("Info  :" + realInfo + "  Measure ArrayList  :" + currMeasureList);
			addNewMeasure(realInfo, currMeasureList);
		}

	} // end computeMeasures

	/**
	 * Returns the active helper's on-hold table. In automatic mode it follows jcoMode as the
	 * constructor or the latest computeMeasures left it, so calling it after computeMeasures
	 * yields the table that call filled.
	 */
	public Hashtable getOnHoldTable() {

		if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true")) {
			return sapcontrolWPTableTest.onHoldDDHashtable;
		} else if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("false")) {
			if (jcoVersion == null || jcoVersion.startsWith("2")) {
				return jco2Support.onHoldDDHashtable;
			} else if (jcoVersion.startsWith("3")) {
				return jco3Support.onHoldDDHashtable;
			}

		} else {
			if (! jcoMode) {
				return sapcontrolWPTableTest.onHoldDDHashtable;
			} else {
				if (jcoVersion == null || jcoVersion.startsWith("2")) {
					return jco2Support.onHoldDDHashtable;
				} else if (jcoVersion.startsWith("3")) {
					return jco3Support.onHoldDDHashtable;
				}
			}

		}
		// Reached only with use_sapcontrol "false" and a version starting with neither "2" nor
		// "3", e.g. "4". In automatic mode, jcoMode is true only when a matching helper connected,
		// so that branch always returns.
		return null;
	}

	/**
	 * Same routing as getOnHoldTable, returning the long-running table, and null in the same case.
	 */
	public Hashtable getLongRunningTable() {

		if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true")) {
			return sapcontrolWPTableTest.longRunningDDHashtable;
		} else if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("false")) {

			if (jcoVersion == null || jcoVersion.startsWith("2")) {
				return jco2Support.longRunningDDHashtable;
			} else if (jcoVersion.startsWith("3")) {
				return jco3Support.longRunningDDHashtable;
			}

		} else {

			if (! jcoMode) {
				return sapcontrolWPTableTest.longRunningDDHashtable;
			} else {
				if (jcoVersion == null || jcoVersion.startsWith("2")) {
					return jco2Support.longRunningDDHashtable;
				} else if (jcoVersion.startsWith("3")) {
					return jco3Support.longRunningDDHashtable;
				}
			}

		}
		return null;
	}

	/**
	 * Same routing as getOnHoldTable, returning the stopped table.
	 */
	public Hashtable getStoppedTable() {

		if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true")) {
			return sapcontrolWPTableTest.stoppedDDHashtable;
		} else if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("false")) {

			if (jcoVersion == null || jcoVersion.startsWith("2")) {
				return jco2Support.stoppedDDHashtable;
			} else if (jcoVersion.startsWith("3")) {
				return jco3Support.stoppedDDHashtable;
			}

		} else {

			if (! jcoMode) {
				return sapcontrolWPTableTest.stoppedDDHashtable;
			} else {
				if (jcoVersion == null || jcoVersion.startsWith("2")) {
					return jco2Support.stoppedDDHashtable;
				} else if (jcoVersion.startsWith("3")) {
					return jco3Support.stoppedDDHashtable;
				}
			}

		}
		return null;
	}

	/**
	 * Same routing as getOnHoldTable, returning the total-dumps table.
	 */
	public Hashtable getTotalDumpsTable() {

		if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true")) {
			return sapcontrolWPTableTest.totalDumpsDDHashtable;
		} else if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("false")) {

			if (jcoVersion == null || jcoVersion.startsWith("2")) {
				return jco2Support.totalDumpsDDHashtable;
			} else if (jcoVersion.startsWith("3")) {
				return jco3Support.totalDumpsDDHashtable;
			}

		} else {

			if (! jcoMode) {
				return sapcontrolWPTableTest.totalDumpsDDHashtable;
			} else {
				if (jcoVersion == null || jcoVersion.startsWith("2")) {
					return jco2Support.totalDumpsDDHashtable;
				} else if (jcoVersion.startsWith("3")) {
					return jco3Support.totalDumpsDDHashtable;
				}
			}

		}

		return null;
	}

	/**
	 * Same routing as getOnHoldTable, returning the CPU table.
	 */
	public Hashtable getCPUTable() {

		if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true")) {
			return sapcontrolWPTableTest.cpuDDHashtable;
		} else if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("false")) {

			if (jcoVersion == null || jcoVersion.startsWith("2")) {
				return jco2Support.cpuDDHashtable;
			} else if (jcoVersion.startsWith("3")) {
				return jco3Support.cpuDDHashtable;
			}

		} else {

			if (! jcoMode) {
				return sapcontrolWPTableTest.cpuDDHashtable;
			} else {
				if (jcoVersion == null || jcoVersion.startsWith("2")) {
					return jco2Support.cpuDDHashtable;
				} else if (jcoVersion.startsWith("3")) {
					return jco3Support.cpuDDHashtable;
				}
			}

		}

		return null;
	}

	/**
	 * Same routing as getOnHoldTable; the automatic sapcontrol path also logs the flag through the
	 * helper's printOut.
	 */
	public Hashtable getRunningTable() {

		if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true")) {
			return sapcontrolWPTableTest.runningDDHashtable;
		} else if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("false")) {

			if (jcoVersion == null || jcoVersion.startsWith("2")) {
				return jco2Support.runningDDHashtable;
			} else if (jcoVersion.startsWith("3")) {
				return jco3Support.runningDDHashtable;
			}

		} else {

			if (! jcoMode) {
				sapcontrolWPTableTest.printOut("JcoSupportMode Flag is " + jcoMode);
				return sapcontrolWPTableTest.runningDDHashtable;
			} else {
				if (jcoVersion == null || jcoVersion.startsWith("2")) {
					return jco2Support.runningDDHashtable;
				} else if (jcoVersion.startsWith("3")) {
					return jco3Support.runningDDHashtable;
				}
			}

		}

		return null;
	}

	/**
	 * Same routing as getOnHoldTable; in automatic mode it prints jcoMode to standard output on
	 * every call.
	 */
	public Hashtable getPrivModeTable() {

		if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true")) {
			return sapcontrolWPTableTest.privmodeDDHashtable;
		} else if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("false")) {

			if (jcoVersion == null || jcoVersion.startsWith("2")) {
				return jco2Support.privmodeDDHashtable;
			} else if (jcoVersion.startsWith("3")) {
				return jco3Support.privmodeDDHashtable;
			}

		} else {

			System.out.println("JcoSupportMode Flag is " + jcoMode);

			if (! jcoMode) {
				return sapcontrolWPTableTest.privmodeDDHashtable;
			} else {
				if (jcoVersion == null || jcoVersion.startsWith("2")) {
					return jco2Support.privmodeDDHashtable;
				} else if (jcoVersion.startsWith("3")) {
					return jco3Support.privmodeDDHashtable;
				}
			}

		}

		return null;
	}

	/**
	 * Releases the active helper. In automatic mode it frees only the helper jcoMode points to,
	 * using the value left by the constructor or the latest computeMeasures.
	 */
	public void freeTest() {
		if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("true")) {
			sapcontrolWPTableTest.freeTest();
		} else if (isSapcontrol != null && isSapcontrol.equalsIgnoreCase("false")) {

			if (jcoVersion == null || jcoVersion.startsWith("2")) {
				jco2Support.freeTest();
			} else if (jcoVersion.startsWith("3")) {
				jco3Support.freeTest();
			}
		} else {

			if (jcoMode) {
			
				if (jcoVersion == null || jcoVersion.startsWith("2")) {
					jco2Support.freeTest();
				} else if (jcoVersion.startsWith("3")) {
					jco3Support.freeTest();
				}
			} else {
				sapcontrolWPTableTest.freeTest();
			}
		}
	}

	/**
	 * Runs from the command line. It decrypts the password argument in place, builds this object
	 * to read Jco_version, then passes the same arguments to the matching JCo helper's main.
	 */
	public static void main(String[] args) {

		for (int i = 0; i < args.length; i++) {

			// Only the first -password is handled; the value after it is replaced by
			// EgCrypt.decrypt's result before any test object reads args.
			if (args[i].equalsIgnoreCase("-password")) {
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}

		// Construction picks a helper and, in automatic mode, tries a connection; the instance is
		// used here only to read jcoVersion.
		AsAbapWorkTest at = new AsAbapWorkTest(args);

		// Delegation depends only on jcoVersion, not on use_sapcontrol; a version starting with
		// neither "2" nor "3" runs nothing further.
		if (at.jcoVersion == null || at.jcoVersion.startsWith("2")) {
			AsAbapWorkJco2Test.main(args);
		} else if (at.jcoVersion.startsWith("3")) {
			AsAbapWorkJco3Test.main(args);
		}

	}

} // end class
