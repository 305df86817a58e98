/*
 * Reads the dedicated IPMI link of each storage controller and reports two numbers per controller:
 * link connection state and port state. scIPMIdata fetches and parses the per-controller URL and
 * returns those two Doubles plus a reason string. The reason is kept as "-" unless the link state
 * is above zero. debugComputeMeasures stores the reason in xioSCIPMIDDHashtable only when it is
 * not "-", for XIOSCSIPMITest_DD to read. freeTest empties the table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XIOSCSIPMITest extends XtremIOBase {

	private static final int XTREM_IO_SC_IPMI_MEASURE_COUNT = 2;

	/**
	 * Maps a controller name to a one-element list holding its IPMI connection error reason. Only
	 * controllers with a real reason get an entry.
	 */
	public Hashtable xioSCIPMIDDHashtable = new Hashtable();

	/**
	 * Separator shared by all instances and loaded once, though scIPMIdata never uses it.
	 */
	private static String fieldSep = new String(""); // CAUTION:WILL BE GLOBAL
	private static String sync0 = new String("x");

	public XIOSCSIPMITest(String args[]) {
		super(args);
		try {
			setMeasureCount(XTREM_IO_SC_IPMI_MEASURE_COUNT);
			// Double-checked load: the inner test under sync0 stops two constructors from both
			// reading the separator.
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
		printOut("SC IPMI  :" + xtremIOSCList, debug);
		Enumeration scListEnum = xtremIOSCList.keys();
		while (scListEnum != null && scListEnum.hasMoreElements()) {
			String scName = (String) scListEnum.nextElement();
			String href = (String) xtremIOSCList.get(scName);
			// Rewrites the href into a query by controller name and cluster name, as in the other
			// controller tests.
			if (href.lastIndexOf("/") > -1 && xioAPIVersion > 1.0) {
				String tempHref = href;
				tempHref = tempHref.substring(0, tempHref.lastIndexOf("/"));
				printOut("Temp href :" + tempHref);
				href = tempHref + "?name=" + urlEncode(scName) + "&cluster-name="
						+ urlEncode(monitoredCluster);
			}

			printOut("SC IPMI Name  :" + scName + " href  :" + href);
			ArrayList psusData = scIPMIdata(href);
			if (psusData != null && !psusData.isEmpty() && psusData.size() > 0) {

				ArrayList measureArrayList = new ArrayList();
				ArrayList ddArrayList = new ArrayList();
				Double valueDouble = null;

				// Copies link state (index 0), then port state (index 1).
				for (int i = 0; i < XTREM_IO_SC_IPMI_MEASURE_COUNT; i++) {
					valueDouble = (Double) psusData.get(i);
					measureArrayList.add(valueDouble);
				}
				String dd = ((String) psusData.get(2));
				// With no reason, put is skipped, so an entry from an earlier run stays for this
				// controller until freeTest replaces the table.
				if (dd != null && !dd.equalsIgnoreCase("-")) {
					ddArrayList.add(dd);
					xioSCIPMIDDHashtable.put(scName, ddArrayList);
					printOut("SC IPMI Name  :" + scName + " ddArrayList  :"
							+ ddArrayList, true);
				}
				printOut("SC IPMI Name  :" + scName
						+ " measureArrayList  :" + measureArrayList, true);
				if (!isDebugMode) {
					addNewMeasure(scName, measureArrayList);
				}
			} else {
				// No data gives -5.0 for both measures.
				ArrayList mesasurelist = new ArrayList();
				for (int j = 0; j < XTREM_IO_SC_IPMI_MEASURE_COUNT; j++) {
					mesasurelist.add(new Double(-5.0));
				}
				if (!isDebugMode) {
					addNewMeasure(scName, mesasurelist);
				}
				printOut("SC IPMI Name  :" + scName
						+ " measureArrayList(Passing defaultvalues) :"
						+ mesasurelist, true);
			}
		}
	}

	/**
	 * Replaces the reason table, so old entries stop reaching the detail class.
	 */
	public void freeTest() {
		xioSCIPMIDDHashtable = new Hashtable();
	}

	public void computeMeasures(Hashtable Hashtable_p) {
		boolean isDebugMode = false;
		debugComputeMeasures(Hashtable_p, isDebugMode);

	}

	/**
	 * Runs one pass in debug mode, so measures are printed but not reported.
	 */
	public static void main(String[] args) {
		Hashtable Hashtable_p = new Hashtable();
		XIOSCSIPMITest testobj = new XIOSCSIPMITest(args);
		boolean isDebugMode = true;
		testobj.debugComputeMeasures(Hashtable_p, isDebugMode);
	}

	/**
	 * Returns [link state, port state, reason or "-"] for a body that parses, otherwise an empty
	 * list.
	 */
	private ArrayList scIPMIdata(String href) {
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
			// Both states and the reason come from the "content" object.
			JSONObject contentObj = (JSONObject) json.get("content");
			str = (String) contentObj.get("dedicated-ipmi-link-conn-state");

			double ipmiLinkConState = ipmiLinkConnectionState(str);
			scPSUSData.add(new Double(ipmiLinkConState));
			str = (String) contentObj.get("dedicated-ipmi-port-state");

			double ipmiPortState = ipmiPortState(str);
			scPSUSData.add(new Double(ipmiPortState));

			str = (String) contentObj.get("ipmi-conn-error-reason");
			// A missing, blank or literal "null" reason becomes "-".
			if (str == null || (str != null && str.trim().length() == 0)
					|| (str != null && str.equalsIgnoreCase("null"))) {
				str = "-";
			}

			String ipmiLinkError = str;
			printOut("IPMI connection error reason : " + ipmiLinkError);

			String ddString = "";
			StringBuffer buffer = new StringBuffer();
			buffer.append(ipmiLinkError);
			ddString = buffer.toString();
			// the error reason is only reported when the link is not ok
			if (ipmiLinkConState > 0)
				scPSUSData.add(ddString);
			else
				scPSUSData.add("-");
		}
		return scPSUSData;
	}

	// 0 = ok, 1 = invalid wiring, 2 = disconnected, -1 = other, -5 = missing
	private double ipmiLinkConnectionState(String enabled_state) {

		double result = -5.0;
		// Comparison ignores case, and whitespace counts as missing. For example, "Disconnected"
		// gives 2.0.
		if (enabled_state == null || enabled_state.trim().length() == 0) {
			result = -5.0;
		} else if (enabled_state.equalsIgnoreCase("ok")) {
			result = 0.0;
		} else if (enabled_state.equalsIgnoreCase("invalid_wiring")) {
			result = 1.0;
		} else if (enabled_state.equalsIgnoreCase("disconnected")) {
			result = 2.0;
		} else {
			result = -1.0;
		}
		return result;
	}

	/**
	 * Maps "up" to 0.0 and "down" to 1.0, ignoring case. Any other text gives -1.0, and null or
	 * blank gives -5.0.
	 */
	private double ipmiPortState(String enabled_state) {

		double result = -5.0;
		if (enabled_state == null || enabled_state.trim().length() == 0) {
			result = -5.0;

		} else if (enabled_state.equalsIgnoreCase("up")) {
			result = 0.0;

		} else if (enabled_state.equalsIgnoreCase("down")) {
			result = 1.0;
		}

		else {
			result = -1.0;
		}
		return result;
	}

}
