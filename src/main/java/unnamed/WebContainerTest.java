/*
 * Polls seven web container counters through the inherited storeMeasures and getMeasures calls and
 * turns each descriptor's values into the difference from the previous poll. The previous poll is
 * kept in prevHash, so the first call on a fresh instance only records a baseline and reports
 * nothing. computeMeasures adds each difference as a measure with addNewMeasure, while
 * displayMeasures computes and prints the same differences without adding them. Both advance
 * prevHash, so they share one baseline, and mixing calls to them changes what the next call
 * compares against.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class WebContainerTest extends SapWasGenericTest {

	ArrayList keysList;

	private static final String ALL_REQUESTS_COUNT 		= "\"/Services/Web Container/AllRequestsCount\"";
	private static final String CURRENT_HTTP_SESSIONS 	= "\"/Services/Web Container/CurrentHttpSessions\"";
	private static final String CURRENT_SECU_SESSIONS 	= "\"/Services/Web Container/CurrentSecuritySessions\"";
	private static final String HTTP_SESS_INV_APPL		= "\"/Services/Web Container/HttpSessionsInvalidatedApplication\"";
	private static final String SECU_SESS_INV_APPL		= "\"/Services/Web Container/SecuritySessionsInvalidatedByApplication\"";
	private static final String TIMED_OUT_HTTP_SESS		= "\"/Services/Web Container/TimedOutHttpSessions\"";
	private static final String TIMED_OUT_SECU_SESS		= "\"/Services/Web Container/TimedOutSecuritySessions\"";

	private ArrayList skippedIndicesList;

	private Hashtable prevHash = new Hashtable();

	public WebContainerTest(String[] args) {
		super(args);
		//Initialize measures count here.
		setMeasureCount(7);
		isDynamicInfoTest = true;
		//Add all the descriptors to the keys list
		if (keysList == null) {
			keysList = new ArrayList();
			keysList.add(ALL_REQUESTS_COUNT);
			keysList.add(CURRENT_HTTP_SESSIONS);
			keysList.add(CURRENT_SECU_SESSIONS);
			keysList.add(HTTP_SESS_INV_APPL);
			keysList.add(SECU_SESS_INV_APPL);
			keysList.add(TIMED_OUT_HTTP_SESS);
			keysList.add(TIMED_OUT_SECU_SESS);
		}

		// Indices 1 and 2 are handed to returnDiffMeasures with every pair of previous and current
		// lists.
		if (skippedIndicesList == null) {
			skippedIndicesList = new ArrayList();
			skippedIndicesList.add(new Integer(1));
			skippedIndicesList.add(new Integer(2));
		}
	}

	/**
	 * Collects the current values per descriptor and adds the difference
	 * to the previous collection as new measures.
	 */
	public void computeMeasures(Hashtable info) {
		try {
			storeMeasures();
			Hashtable rs = getMeasures(keysList, 2);
			procHash(rs);
			// An empty or missing baseline is replaced by this poll and no measures are added. If
			// getMeasures returns an empty table, prevHash stays empty and the next call seeds
			// again.
			if (prevHash == null || prevHash.size() == 0) {
				prevHash = rs;
				printOut("Set prevHash for first time. Returning.");
				return;
			}
			ArrayList measures = null;
			Enumeration enu = rs.keys();
			String nextDescriptor = null;
			while (enu.hasMoreElements()) {
				nextDescriptor = (String) enu.nextElement();
				ArrayList lastMeasures = (ArrayList) prevHash.get(nextDescriptor);
				ArrayList currMeasures = (ArrayList) rs.get(nextDescriptor);
				// A descriptor absent from the previous poll gets no measure this round, but it is
				// stored in prevHash below, so the next poll can diff it.
				if (lastMeasures == null) {
					printOut("Initialized first data for server " + nextDescriptor + " Measures : " + currMeasures);
					continue;
				}
				measures = returnDiffMeasures(lastMeasures, currMeasures, skippedIndicesList);
				addNewMeasure(nextDescriptor, measures);
				printOut("Added new measure for descriptor " + nextDescriptor + " measures : " + measures);
			}

			// The baseline moves only after the loop finishes. If an exception is thrown earlier,
			// prevHash keeps the older poll and the next call diffs against that.
			prevHash = rs;
		}
		catch(Exception e) {
			logToErrorFile("ERROR", entity, "Error in computeMeasures() : " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same steps as computeMeasures but never calls addNewMeasure, so nothing is
	 * reported even though the printed text says added.
	 */
	public void displayMeasures() {
		try {
			storeMeasures();
			Hashtable rs = getMeasures(keysList, 2);
			procHash(rs);
			if (prevHash == null || prevHash.size() == 0) {
				prevHash = rs;
				printOut("Set prevHash for first time. Returning.");
				return;
			}
			ArrayList measures = null;
			Enumeration enu = rs.keys();
			String nextDescriptor = null;
			while (enu.hasMoreElements()) {
				measures = new ArrayList();
				nextDescriptor = (String) enu.nextElement();
				ArrayList lastMeasures = (ArrayList) prevHash.get(nextDescriptor);
				ArrayList currMeasures = (ArrayList) rs.get(nextDescriptor);
				if (lastMeasures == null) {
					printOut("Initialized first data for server " + nextDescriptor + " Measures : " + currMeasures);
					continue;
				}
				measures = returnDiffMeasures(lastMeasures, currMeasures, skippedIndicesList);
				printOut("Added new measure for descriptor " + nextDescriptor + " measures : " + measures);
			}

			prevHash = rs;
		}
		catch(Exception e) {
			logToErrorFile("ERROR", entity, "Error in computeMeasures() : " + e.toString());
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		WebContainerTest spwtest = new WebContainerTest(args);
		spwtest.decryptPassword();
		int service = 0;
		String debug = "false";

		// Boolean.valueOf is true only for "true" in any case, so a missing or other value of the
		// debug parameter selects the normal path.
		boolean bDebug = Boolean.valueOf(spwtest.getValueForParam("debug")).booleanValue();
		spwtest.printOut("debug value is " + bDebug);
		if (bDebug) {
			//For testing measure collection, retrieval etc.
			spwtest.displayMeasures();
			spwtest.forceRepoll();
			spwtest.displayMeasures();
			spwtest.forceRepoll();
			spwtest.displayMeasures();
			spwtest.printOut("Keys : " + spwtest.keysList);
		}
		else {
			// On this fresh instance prevHash is still empty, so this single call only stores the
			// baseline and adds no measure.
			spwtest.computeMeasures(new Hashtable());
		}
	}

}
