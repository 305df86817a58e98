/*
 * Collects InfiniBand port measures for each storage controller of the monitored cluster from the
 * XtremIO REST API, version 2 and above only. debugComputeMeasures gets controller names and hrefs
 * from getStorageControllers and rewrites each href into a name-and-cluster query. It passes that
 * query to getSCIBsdata, which fetches and parses the JSON and turns nine fields per port into
 * Doubles, with text states mapped to numeric codes by the three mapping methods. The 18 values
 * are then split into two nine-value rows reported as "<controller>/ib1" and "<controller>/ib2". A
 * controller whose data cannot be fetched is skipped with a warning.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * This class parse the XtremeIO SC Node i.e each Infinibands data.
 * 
 */
public class XIOSCIBsTest extends XtremIOBase {
	/** Number of measures reported per InfiniBand port */
	private static final int XTREM_IO_STORAGE_CONTROLLERS_IB_MEASURE_COUNT = 9;

	/**
	 * Creates a new instance of XIOSCIBsTest
	 * 
	 */
	public XIOSCIBsTest(String argv[]) {
		// The base constructor runs first so that the base state exists before the measure count
		// is set.
		super(argv);
		// A failure in setMeasureCount is logged, not rethrown, so the object is still built.
		try {
			setMeasureCount(XTREM_IO_STORAGE_CONTROLLERS_IB_MEASURE_COUNT);
		} catch (Exception e) {
			printOut("Error in constructor " + e.toString());
			putErrorMessageToLogfile("Error in constructor " + e.toString());
		}
	}

	/** computes the InfiniBand measures for EMC XtremIO API version 2 and above */
	public void debugComputeMeasures(Hashtable curSum, boolean test) {
		// API version 1 and below stops here with a warning and reports no measures.
		if (xioAPIVersion <= 1.0) {
			printOut("This test supports EMC XtremIO API version 2 and above only ");
			putWarningMessageToLogfile("This test supports EMC XtremIO API version 2 and above only ");
			return;
		} else {
			// Getting the Storage Controllers which needs to be monitored

			Hashtable storagControllersHashTable = getStorageControllers();
			// Without any controllers there is nothing to query, so the run ends instead of
			// reporting empty rows.
			if ((storagControllersHashTable == null)
					|| (storagControllersHashTable.isEmpty())
					|| (storagControllersHashTable.size() == 0)) {
				printOut("Could not collect the  data ,so test returing ");
				putWarningMessageToLogfile("Could not collect the  data ,so test returing ");
				return;
			}
				
			printOut("Storage controrllers IBs "
					+ storagControllersHashTable, debug);
			
			// Hashtable keys come back in no set order, so controllers are processed and logged in
			// an arbitrary sequence.
			for (Enumeration storageContNames = storagControllersHashTable
					.keys(); storageContNames != null
					&& storageContNames.hasMoreElements();) {
				String storageCNTName = (String) storageContNames.nextElement();
				String storageContHREF = (String) storagControllersHashTable
						.get(storageCNTName);

				// For version 2 and above the href is cut at its last "/" and
				// queried as ?name=<controller>&cluster-name=<cluster>
				if ((storageContHREF.lastIndexOf("/") > -1)
						&& (xioAPIVersion > 1)) {
					// Only the part of the href up to its last "/" is kept. For example,
					// ".../storage-controllers/3" for controller "X1-SC1" in cluster "xbrick1"
					// becomes ".../storage-controllers?name=X1-SC1&cluster-name=xbrick1", with
					// both values passed through urlEncode.
					String hrefTemp = storageContHREF;
					hrefTemp = hrefTemp.substring(0, hrefTemp.lastIndexOf("/"));
					printOut("Temp href :" + hrefTemp);
					hrefTemp = hrefTemp + "?name=" + urlEncode(storageCNTName)
							+ "&cluster-name=" + urlEncode(monitoredCluster);
					storageContHREF = hrefTemp;
				}

				printOut("Storage controllers name  :" + storageCNTName
						+ " href  :" + storageContHREF);

				// Each port is reported as its own instance named after the controller, such as
				// "X1-SC1/ib1" and "X1-SC1/ib2".
				ArrayList dataArrayList = getSCIBsdata(storageContHREF);
				String curIb1Name = storageCNTName + "/" + "ib1";
				String curIb2Name = storageCNTName + "/" + "ib2";
				// An empty result means the fetch or parse failed; this controller is skipped and
				// no row is reported for either port.
				if ((dataArrayList == null) || (dataArrayList.isEmpty())
						|| (dataArrayList.size() <= 0)) {
					printOut("Could not get the Storage controller IBs data ");
					putWarningMessageToLogfile("Could not get the Storage controller IBs data ");
					continue;
				}
				// Indexes 0 to 8 go to ib1 and 9 to 17 to ib2. This split depends on getSCIBsdata
				// adding the nine ib1 values before the nine ib2 values, in the same field order.
				// Each row's length must also match the measure count of 9.
				ArrayList ib1ArrayList = new ArrayList();
				ArrayList ib2ArrayList = new ArrayList();
				for (int k = 0; k < 9; k++) {
					ib1ArrayList.add(dataArrayList.get(k));
				}
				for (int j = 9; j < 18; j++) {
					ib2ArrayList.add(dataArrayList.get(j));
				}
				// In test mode the rows are built and logged but not passed to addNewMeasure.
				if (!test) {
					addNewMeasure(curIb1Name, ib1ArrayList);
					addNewMeasure(curIb2Name, ib2ArrayList);
				}
			}

		}

	}

	/**
	 * The normal entry point runs the same collection with reporting turned on.
	 */
	public void computeMeasures(Hashtable curSum) {
		debugComputeMeasures(curSum, false);
	}

	// Test routine
	public static void main(String[] args) {
		// Runs one collection in test mode with the command-line arguments, so results are only
		// printed.
		XIOSCIBsTest testEntry = new XIOSCIBsTest(args);
		Hashtable curSum = new Hashtable();
		testEntry.debugComputeMeasures(curSum, true);
	}

	/**
	 * This method collects all the Storage controllers InfiniBands data per
	 * node
	 * 
	 * @param storContHREFStr
	 *            String containing HREF for individual storage controller for
	 *            getting IB details
	 * @return ArrayList contains all the Storage controllers InfiniBands data
	 *         per node
	 */
	private ArrayList getSCIBsdata(String storContHREFStr) {
		// Returned empty when no JSON text comes back or it does not parse, which the caller skips;
		// once text is parsed it always holds exactly 18 Doubles, nine for ib1 then nine for ib2.
		ArrayList retIBsdataArrayList = new ArrayList();

		// Getting JSON data from URL
		String jsonStr = getJSONDataFromURL(storContHREFStr);
		JSONObject jsonObject = null;
		// No response text gives an empty list, which makes the caller skip this controller.
		if ((jsonStr == null) || (jsonStr.length() <= 0)) {
			return retIBsdataArrayList;
		}

		// JSON Parsing
		JSONParser parse = new JSONParser();
		try {
			jsonObject = (JSONObject) parse.parse(jsonStr);
		} catch (ParseException e1) {
			// Malformed JSON is printed and an empty list is returned, so the caller skips the
			// controller instead of failing the run.
			e1.printStackTrace();
			return retIBsdataArrayList;
		}

		// A response with no "content" key leaves content null and throws NullPointerException on
		// the next get.
		JSONObject content = (JSONObject) jsonObject.get("content");
		// Parsing content to get various ib elements

		String ib1LinkHealthLevel = (String) content
				.get("ib1-link-health-level");
		// Text states are turned into numeric codes. The health level, port state and
		// misconnection fields fill the first three slots of each port's row.
		double healthVal = ibHealthLevel(ib1LinkHealthLevel);
		printOut("Storage controllers ib1 Link Health Level:" + healthVal);
		retIBsdataArrayList.add(new Double(healthVal));

		String ib1PortState = (String) content.get("ib1-port-state");
		double ibPortState = ibPortState(ib1PortState);
		printOut("Storage controllers ib1 Port State:" + ibPortState);
		retIBsdataArrayList.add(new Double(ibPortState));
		String ib1PortMisconnection = (String) content
				.get("ib1-port-misconnection");
		double ibPortMisconnection = ibPortConnection(ib1PortMisconnection);
		printOut("Storage controllers ib1 Port MisConnection:"
				+ ibPortMisconnection);
		retIBsdataArrayList.add(new Double(ibPortMisconnection));

		String ib1LinkDown = "ib1-link-downed";
		// The remaining six fields of each port are counters, read through getValueFromJSONObject.
		double ibLinkDown = getValueFromJSONObject(content, ib1LinkDown);
		printOut("Storage controllers ib1 Link Downed:" + ibLinkDown);
		retIBsdataArrayList.add(new Double(ibLinkDown));

		String ib1LinkErrRecovery = "ib1-link-error-recoveries";
		double ibLinkErrRecovery = getValueFromJSONObject(content,
				ib1LinkErrRecovery);
		printOut("Storage controllers ib1 Link Error Recovery:"
				+ ibLinkErrRecovery);
		retIBsdataArrayList.add(new Double(ibLinkErrRecovery));

		String ib1LocalLinkIntegrity = "ib1-local-link-integrity-errors";
		double ibLocalLinkIntegrity = getValueFromJSONObject(content,
				ib1LocalLinkIntegrity);
		printOut("Storage controllers ib1 Local Link Integrity Error:"
				+ ibLocalLinkIntegrity);
		retIBsdataArrayList.add(new Double(ibLocalLinkIntegrity));

		String ib1PortRcvErrors = "ib1-port-rcv-errors";
		double ibPortRcvErrors = getValueFromJSONObject(content,
				ib1PortRcvErrors);
		printOut("Storage controllers ib1 Port Rcv Error:" + ibPortRcvErrors);
		retIBsdataArrayList.add(new Double(ibPortRcvErrors));

		String ib1PortRcvRemotePhysicalErrors = "ib1-port-rcv-remote-physical-errors";
		double ibPortRcvRemotePhysicalErrors = getValueFromJSONObject(content,
				ib1PortRcvRemotePhysicalErrors);
		printOut("Storage controllers ib1 Port Rcv Remote Physical Errors:"
				+ ibPortRcvRemotePhysicalErrors);
		retIBsdataArrayList.add(new Double(ibPortRcvRemotePhysicalErrors));

		String ib1SymbolErrors = "ib1-symbol-errors";
		double ibSymbolErrors = getValueFromJSONObject(content,
				ib1SymbolErrors);
		printOut("Storage controllers ib1 Symbol Errors:" + ibSymbolErrors);
		retIBsdataArrayList.add(new Double(ibSymbolErrors));

		// The ib2 block repeats the ib1 fields in the same order, filling indexes 9 to 17.
		String ib2LinkHealthLevel = (String) content
				.get("ib2-link-health-level");
		double ib2healthVal = ibHealthLevel(ib2LinkHealthLevel);
		printOut("Storage controllers ib2 Link Health Level:" + ib2healthVal);
		retIBsdataArrayList.add(new Double(ib2healthVal));

		String ib2PortState = (String) content.get("ib2-port-state");
		double ib2PortState1 = ibPortState(ib2PortState);
		printOut("Storage controllers ib2 Port State:" + ib2PortState1);
		retIBsdataArrayList.add(new Double(ib2PortState1));

		String ib2PortMisconnection = (String) content
				.get("ib2-port-misconnection");
		double ib2PortMisconnection1 = ibPortConnection(ib2PortMisconnection);
		printOut("Storage controllers ib2 Port MisConnection:"
				+ ib2PortMisconnection1);
		retIBsdataArrayList.add(new Double(ib2PortMisconnection1));

		String ib2LinkDown = "ib2-link-downed";
		double ib2LinkDown1 = getValueFromJSONObject(content, ib2LinkDown);
		printOut("Storage controllers ib2 Link Downed:" + ib2LinkDown1);
		retIBsdataArrayList.add(new Double(ib2LinkDown1));

		String ib2LinkErrRecovery = "ib2-link-error-recoveries";
		double ib2LinkErrRecovery1 = getValueFromJSONObject(content,
				ib2LinkErrRecovery);
		printOut("Storage controllers ib2 Link Error Recovery:"
				+ ib2LinkErrRecovery1);
		retIBsdataArrayList.add(new Double(ib2LinkErrRecovery1));

		String ib2LocalLinkIntegrity = "ib2-local-link-integrity-errors";
		double ib2LocalLinkIntegrity1 = getValueFromJSONObject(content,
				ib2LocalLinkIntegrity);
		printOut("Storage controllers ib2 Local Link Integrity Error:"
				+ ib2LocalLinkIntegrity1);
		retIBsdataArrayList.add(new Double(ib2LocalLinkIntegrity1));

		String ib2PortRcvErrors = "ib2-port-rcv-errors";
		double ib2PortRcvErrors1 = getValueFromJSONObject(content,
				ib2PortRcvErrors);
		printOut("Storage controllers ib2 Port Rcv Error:" + ib2PortRcvErrors1);
		retIBsdataArrayList.add(new Double(ib2PortRcvErrors1));

		String ib2PortRcvRemotePhysicalErrors = "ib2-port-rcv-remote-physical-errors";
		double ib2PortRcvRemotePhysicalErrors1 = getValueFromJSONObject(
				content, ib2PortRcvRemotePhysicalErrors);
		printOut("Storage controllers ib2 Port Rcv Remote Physical Errors:"
				+ ib2PortRcvRemotePhysicalErrors1);
		retIBsdataArrayList.add(new Double(ib2PortRcvRemotePhysicalErrors1));

		String ib2SymbolErrors = "ib2-symbol-errors";
		double ib2SymbolErrors1 = getValueFromJSONObject(content,
				ib2SymbolErrors);
		printOut("Storage controllers ib2 Symbol Errors:" + ib2SymbolErrors1);
		retIBsdataArrayList.add(new Double(ib2SymbolErrors1));

		return retIBsdataArrayList;
	}

	/*
	 * function which does mapping between String and Double values for
	 * ib1-port-misconnection and ib2-port-misconnection
	 */
	private double ibPortConnection(String portConnection) {
		// A missing or blank value gives -5 and unrecognised text gives -1. Matching ignores case,
		// so "WRONG_PORT" gives 2.
		double doubleVal = -5;
		if ((portConnection == null) || (portConnection.trim().length() == 0)) {
			return doubleVal;
		}
		if (portConnection.equalsIgnoreCase("healthy")) {
			doubleVal = 0;
		} else if (portConnection.equalsIgnoreCase("not_node")) {
			doubleVal = 1;
		} else if (portConnection.equalsIgnoreCase("wrong_port")) {
			doubleVal = 2;
		}
		else {
			doubleVal = -1;
		}
		return doubleVal;
	}

	/*
	 * function which does mapping between String and Double values for
	 * ib1-port-state and ib2-port-state
	 */
	private double ibPortState(String portState) {
		// "up" is 0 and "down" is 1. "unknown" and any other text both give -1, while a missing or
		// blank value gives -5.
		double doubleVal = -5;
		if ((portState == null) || (portState.trim().length() == 0)) {
			return doubleVal;
		}
		if (portState.equalsIgnoreCase("up")) {
			doubleVal = 0;
		} else if (portState.equalsIgnoreCase("down")) {
			doubleVal = 1;
		} else if (portState.equalsIgnoreCase("unknown")) {
			doubleVal = -1;
		}
		else {
			doubleVal = -1;
		}
		return doubleVal;
	}

	/*
	 * function which does mapping between String and Double values for
	 * ib1-link-health-level and ib2-link-health-level
	 */

	private double ibHealthLevel(String healthLevel) {
		// The six levels map in order to 0 to 5, ignoring case, so "Level_4_Minor" gives 3.
		// Unrecognised text gives -1 and a missing or blank value gives -5.
		double doubleVal = -5;
		if ((healthLevel == null) || (healthLevel.trim().length() == 0)) {
			return doubleVal;
		}
		if (healthLevel.equalsIgnoreCase("level_1_clear")) {
			doubleVal = 0;
		} else if (healthLevel.equalsIgnoreCase("level_2_unknown")) {
			doubleVal = 1;
		} else if (healthLevel.equalsIgnoreCase("level_3_warning")) {
			doubleVal = 2;
		} else if (healthLevel.equalsIgnoreCase("level_4_minor")) {
			doubleVal = 3;
		} else if (healthLevel.equalsIgnoreCase("level_5_major")) {
			doubleVal = 4;
		} else if (healthLevel.equalsIgnoreCase("level_6_critical")) {
			doubleVal = 5;
		}else {
			doubleVal = -1;
		}
		return doubleVal;
	}
}
