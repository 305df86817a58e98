/*
 * Builds one output line from the dates and queue name that BgrfcMonitorOVTest.computeMeasures
 * stored in ddMeasList, then uploads the results. qrfcPerUnitCount_dd is the entry point and
 * passes its parameters to generic_dd.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BgrfcMonitorOVTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = this.getClass().getName();

	/**
	 * Constructor
	 * 
	 * @param argStudyPath
	 *            String
	 */
	public BgrfcMonitorOVTest_DD(String argStudyPath) {
		super(argStudyPath);
		System.out.println("Called : " + className);
	}

	/**
	 * Method which handles all the dd
	 * 
	 * @param argEgTest
	 *            EgTest
	 * @param testName
	 *            String
	 */
	private void generic_dd(String argsFrmInstStr, String argStatName,
			String argRepeatGrp, String eNumStr, String tScale,
			String spgPage, String spgType, String opGroup,
			String instKeyNameList, String udvVector, EgTest argEgTest,
			String testName) {

		try {
			BgrfcMonitorOVTest eTest = (BgrfcMonitorOVTest) argEgTest;
			ArrayList lineTemp = new ArrayList();
			String instanceName = "";
			// The lookup key is the page name without its leading "+", so "+Queue1" gives
			// "Queue1". A page ending in "*" or not starting with "+" leaves the key empty.
			if (spgPage.startsWith("+") && !spgPage.endsWith("*")) {
				instanceName = spgPage.substring(1, spgPage.length());
			}
			System.out.println("doDD : " + spgPage
					+ " : trying to get the DD for key : " + instanceName);

			if (eTest != null) {
				lineTemp = (ArrayList) eTest.ddMeasList.get(instanceName);
			}
			// Returning here also skips the upload below, so a page with no stored entry uploads
			// nothing.
			if (lineTemp == null || lineTemp.size() < 1) {
				return;
			}
			StringBuffer lineRtrn = new StringBuffer();
			for (int i = 0; i < lineTemp.size(); i++) {
				String tStr = String.valueOf(lineTemp.get(i));
				// handling of missing data , currently getting blank values
				if (tStr.equals("")) {
					tStr = "-";
				}
				// Positions 0 and 1, the two dates, are quoted unless they equal "-5.0", and every
				// other value is written raw. Each value is followed by fieldSep, so [15/03/2024
				// 09:30:45, 16/03/2024 10:00:00, Q1] gives both dates in quotes, then Q1, each
				// with a trailing separator.
				if (tStr.equalsIgnoreCase("-5.0") || i != 0 && i != 1 ) {
					lineRtrn.append(tStr).append(fieldSep);
				} else {
					lineRtrn.append("\"").append(tStr).append("\"" + fieldSep);
				}
			}
			System.out.println(className + "  " + lineRtrn.toString());
			addLine(lineRtrn.toString());
		} catch (Exception e) {
			System.out
					.println("Exception in " + className + testName + ":"
							+ e.toString());
			e.printStackTrace();
		}

		// Runs even when building the line threw, for example a ClassCastException when the test
		// passed in is not a BgrfcMonitorOVTest.
		try {
			uploadStatus = uploadResults(argsFrmInstStr, argStatName,
					eNumStr, tScale, spgPage, spgType, opGroup, instKeyNameList,
					udvVector);
			System.out.println(className + " uploadStatus: " + uploadStatus);

		} catch (Exception uploadE) {
			logToErrorFile("Error", "Exception while uploading " + className);
			uploadE.printStackTrace();
		}
	}

	/**
	 * DD method for the qrfcPerUnitCount measure
	 */
	public void qrfcPerUnitCount_dd(String formInstStr, String statName,
			String repeatGrp, String eNumStr, String tScale,
			String spgPage, String spgType, String opGroup,
			String keyLabels, String udv, EgTest argEgTest) {
		generic_dd(formInstStr, statName, repeatGrp, eNumStr, tScale, spgPage,
				spgType, opGroup, keyLabels, udv, argEgTest, "TotDDList");

	}

}
