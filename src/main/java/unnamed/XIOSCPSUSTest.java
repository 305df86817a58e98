/*
 * Reads the power supply state of each storage controller and reports two numbers per controller,
 * plus one text line of detail. debugComputeMeasures walks the controllers from
 * getStorageControllers and builds a query URL for each. scPSUSdata fetches and parses that URL
 * and returns [enabled state, lifecycle state, detail string]. The numbers go to addNewMeasure
 * under the controller name, and the detail string goes into xioSCPSUSDDHashtable, which
 * XIOSCPSUSTest_DD reads afterwards. freeTest empties that table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XIOSCPSUSTest extends XtremIOBase  {

	/**
	 * Number of numeric measures per controller. It sizes both the copy loop and the list of -5.0
	 * defaults, and it must match the count of Doubles at the head of the list from scPSUSdata.
	 */
	private static final int XTREM_IO_SC_PSUS_MEASURE_COUNT = 2;

	/**
	 * Maps a controller name to a one-element list holding its detail string. It is public because
	 * XIOSCPSUSTest_DD reads it directly from the test object.
	 */
	public Hashtable xioSCPSUSDDHashtable = new Hashtable();

	/**
	 * Separator that joins the four detail fields in scPSUSdata. It is static, so the first
	 * constructor to run sets it for every instance.
	 */
	private static String fieldSep = new String(""); // CAUTION:WILL BE GLOBAL
	private static String sync0 = new String("x");

	public XIOSCPSUSTest(String args[]) {
		super(args);
		try {
			setMeasureCount(XTREM_IO_SC_PSUS_MEASURE_COUNT);
			// Double-checked load: the outer test skips the lock once the separator is set, and
			// the inner test under sync0 stops a second constructor from loading it again.
			if (fieldSep.length() == 0) {
				synchronized (sync0) {
					if (fieldSep.length() == 0) {
						EgTesterInfo retObj = new EgTesterInfo("agent");
						fieldSep = retObj.getDDSeparator1();
					}
				}
			}
		} catch (Exception ee) {
			printOut("Error in constructor " + ee.toString());
			putErrorMessageToLogfile("Error in constructor " + ee.toString());
		}
	}

	public void debugComputeMeasures(Hashtable p0, boolean isDebugMode) {
		// API version 1 lacks the per-name controller query built below, so the test stops without
		// reporting anything.
		if (xioAPIVersion <= 1.0) {
			printOut("This test supports EMC XtremIO API version 2 and above only ");
			putWarningMessageToLogfile("This test supports EMC XtremIO API version 2 and above only ");
			return;
		}
		Hashtable xtremIOSCList = getStorageControllers();
		if (xtremIOSCList == null || xtremIOSCList.isEmpty()
				|| xtremIOSCList.size() == 0) {
			printOut("Could not collect the  data ,so test returing ");
			putWarningMessageToLogfile("Could not collect the  data ,so test returing ");
			return;
		}
		printOut("SC PSUS  : " + xtremIOSCList, debug);
		// Keys are controller names and values are their hrefs, so each pass handles one
		// controller.
		Enumeration scListEnum = xtremIOSCList.keys();
		while (scListEnum != null && scListEnum.hasMoreElements()) {
			String scName = (String) scListEnum.nextElement();
			String href = (String) xtremIOSCList.get(scName);
			// Drops the last path segment and queries by name instead. For example, "a/b/3" for
			// controller "sc1" becomes "a/b?name=sc1&cluster-name=" followed by the encoded
			// monitored cluster.
			if (href.lastIndexOf("/") > -1 && xioAPIVersion > 1.0) {
				String tempHref = href;
				tempHref = tempHref.substring(0, tempHref.lastIndexOf("/"));
				printOut("Temp href :" + tempHref);
				href = tempHref + "?name=" + urlEncode(scName) + "&cluster-name="
						+ urlEncode(monitoredCluster);
			}

			printOut("SC PSUS Name  :" + scName + " href  :" + href);
			ArrayList psusData = scPSUSdata(href);
			// An empty list means the request returned no body, or one that did not parse.
			if (psusData != null && !psusData.isEmpty() && psusData.size() > 0) {

				ArrayList measureArrayList = new ArrayList();
				ArrayList ddArrayList = new ArrayList();
				Double valueDouble = null;

				// Index 0 is the enabled state and index 1 is the lifecycle state, copied in that
				// order so the measure order stays fixed.
				for (int i = 0; i < XTREM_IO_SC_PSUS_MEASURE_COUNT; i++) {
					valueDouble = (Double) psusData.get(i);
					measureArrayList.add(valueDouble);
				}

				// Index 2 is the joined detail string. It is stored even when all four fields are
				// "-", unlike the IPMI test.
				ddArrayList.add(psusData.get(2));
				xioSCPSUSDDHashtable.put(scName, ddArrayList);
				printOut("SC PSUS Name  :" + scName
						+ " measureArrayList  :" + measureArrayList, true);
				printOut("SC PSUS Name  :" + scName + " ddArrayList  :"
						+ ddArrayList, true);
				// In debug mode the values are only printed, never reported.
				if (!isDebugMode) {
					addNewMeasure(scName, measureArrayList);
				}

			} else {
				// No data for this controller gives two measures of -5.0, the same code scPSUState
				// uses for a missing value.
				ArrayList mesasurelist = new ArrayList();
				for (int j = 0; j < XTREM_IO_SC_PSUS_MEASURE_COUNT; j++) {
					mesasurelist.add(new Double(-5.0));
				}
				if (!isDebugMode) {
					addNewMeasure(scName, mesasurelist);
				}
				printOut("SC PSUS Name  :" + scName
						+ " measureArrayList(Passing defaultvalues) :"
						+ mesasurelist, true);
			}
		}
	}

	/**
	 * Replaces the detail table, so later lookups by the detail class see only entries added by
	 * later runs.
	 */
	public void freeTest() {
		xioSCPSUSDDHashtable = new Hashtable();
	}

	public void computeMeasures(Hashtable Hashtable_p) {
		boolean isDebugMode = false;
		debugComputeMeasures(Hashtable_p, isDebugMode);

	}

	/**
	 * Runs one pass with isDebugMode true, so measures are printed and never passed to
	 * addNewMeasure.
	 */
	public static void main(String[] args) {
		Hashtable Hashtable_p = new Hashtable();
		XIOSCPSUSTest testobj = new XIOSCPSUSTest(args);
		boolean isDebugMode = true;
		testobj.debugComputeMeasures(Hashtable_p, isDebugMode);
	}

	/**
	 * Returns [enabled state, lifecycle state, detail string] when the body parses, otherwise an
	 * empty list.
	 */
	private ArrayList scPSUSdata(String href) {
		ArrayList scPSUSData = new ArrayList();
		String body = null;
		String str = null;
		body = getJSONDataFromURL(href);

		if (body != null && body.length() > 0) {
			JSONObject json = null;
			JSONParser parser = new JSONParser();
			try {
				json = (JSONObject) parser.parse(body);
			} catch (ParseException e) {
				e.printStackTrace();
				return scPSUSData;
			}
			// Every field below is read from the "content" object of the response.
			JSONObject contentObj = (JSONObject) json.get("content");
			str = (String) contentObj.get("enabled-state");

			double psusValue = scPSUState(str);
			scPSUSData.add(new Double(psusValue));
			str = (String) contentObj.get("fru-lifecycle-state");

			double frulifeCycleState = fruLifeCycleState(str);
			printOut("FRU Lifecycle state in string  :"+str + "   in number:"
					+ frulifeCycleState );
			scPSUSData.add(new Double(frulifeCycleState));

			str = (String) contentObj.get("fru-replace-failure-reason");
			// A missing reason or the literal text "null" becomes "-". A blank reason is kept as
			// it is, unlike the three fields below.
			if (str == null || (str != null && str.equalsIgnoreCase("null"))) {
				str = "-";
			}

			String frulyfailureReason = str;
			printOut("FRU replace failure reason :" + frulyfailureReason);

			str = (String) contentObj.get("status-led");
			if (str == null || (str != null && str.trim().length() == 0)
					|| (str != null && str.equalsIgnoreCase("null"))) {
				str = "-";
			}

			String psusStatusLed = str;
			printOut("Status LED  :" + psusStatusLed);

			str = (String) contentObj.get("fw-version-error");
			if (str == null || (str != null && str.trim().length() == 0)
					|| (str != null && str.equalsIgnoreCase("null"))) {
				str = "-";
			}
			String psusfwVersion = str;
			printOut("Firmware version error  :" + psusfwVersion);

			str = (String) contentObj.get("power-failure");
			if (str == null || (str != null && str.trim().length() == 0)
					|| (str != null && str.equalsIgnoreCase("null"))) {
				str = "-";
			}

			String scpsus_power_failure = str;
			printOut("Power failure reason   :" + scpsus_power_failure);

			String ddString = "";
			// Field order is status LED, failure reason, firmware version error, power failure.
			// The detail class adds this string as a single line.
			ddString = psusStatusLed + fieldSep + frulyfailureReason + fieldSep
					+ psusfwVersion + fieldSep + scpsus_power_failure;

			scPSUSData.add(ddString);
		}
		return scPSUSData;
	}

	// 0 = enabled, 1 = disabled, -1 = other, -5 = missing
	private double scPSUState(String enabled_state) {

		double result = -5.0;
		// Comparison ignores case, and whitespace counts as missing. For example, "ENABLED" gives
		// 0.0, "  " gives -5.0 and "degraded" gives -1.0.
		if (enabled_state == null || enabled_state.trim().length() == 0) {
			result = -5.0;
		} else if (enabled_state.equalsIgnoreCase("enabled")) {
			result = 0.0;
		} else if (enabled_state.equalsIgnoreCase("disabled")) {
			result = 1.0;
		}

		else {
			result = -1.0;
		}
		return result;
	}

}
