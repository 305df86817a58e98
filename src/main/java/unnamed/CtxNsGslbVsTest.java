/*
 * Turns the per-server readings that collectMetrics stores in gslbVServerHash under reportingName
 * into one measure row per server, dropping excluded servers and, if asked, servers that are not
 * UP. The constructor reads two parameters once. computeMeasures then runs each cycle: it maps the
 * state text to a number, converts twelve counters to doubles, and turns six of them into per-run
 * deltas against prevValueHash, which it replaces at the end of the run. Each server's fourteenth
 * list entry is kept in ddHash so that CtxNsGslbVsTest_DD can show it as detail text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxNsGslbVsTest extends CtxNsTestBase {

	/**
	 * Per-server detail text, keyed by the same server key as the measures and read by
	 * CtxNsGslbVsTest_DD. It is rebuilt on each run that finds data; a run with no data leaves the
	 * previous run's contents until freeTest replaces them.
	 */
	public Hashtable ddHash = new Hashtable();
	/**
	 * Last run's six cumulative counters per server, each stored as a six-entry list of Doubles; a
	 * server missing from it gets -1 deltas.
	 */
	private Hashtable prevValueHash = new Hashtable();
	/**
	 * When true, servers whose state maps above 0 are dropped; UNKNOWN (-1), unrecognised (-5) and
	 * null states still pass.
	 */
	private boolean isShowOnlyUpServer = false;
	/**
	 * Lower-cased, trimmed patterns from Exclude_servers, matched with isPatternMatch against
	 * lower-cased server keys.
	 */
	private ArrayList excludeServersList = new ArrayList();


	public CtxNsGslbVsTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);

		// Implies that the user requested for Measure or Dynamic info test
		isNewDynamicInfoTest = true;
        
		// Only True or Yes, in any case and ignoring surrounding spaces, turns the filter on; a
		// missing parameter leaves it false.
		String tmpResult = getValueForParam("Show_up_server_only");

		if(tmpResult != null) { 
			if(tmpResult.trim().equalsIgnoreCase("True") ||
				tmpResult.trim().equalsIgnoreCase("Yes")) {
	
				isShowOnlyUpServer = true;
			} else {
				isShowOnlyUpServer = false;
			}
		}
		

		tmpResult = getValueForParam("Exclude_servers");

		if((tmpResult == null) || (tmpResult.length() <= 0 ) ||
				(tmpResult.equalsIgnoreCase("none"))) {
			// Do nothing
		} else {
			// Now the processing begins

			excludeServersList = new ArrayList();

			// Example: "SrvA,none, SrvB " yields "srva" and "srvb"; a token equal to none,
			// ignoring case, is skipped.
			StringTokenizer st = new StringTokenizer(tmpResult, ",");
			int countTok = st.countTokens();

			if(countTok > 0) {

				while(st.hasMoreTokens()) {
					String eachToken = st.nextToken();
					if((eachToken != null) && (!eachToken.equalsIgnoreCase("none"))) {
						eachToken = eachToken.toLowerCase().trim();
						excludeServersList.add(eachToken);
					}
				}
			}
		}
	}

	/**
	 * Empties the detail text, so Server_state_dd finds an empty table and returns without
	 * uploading.
	 */
	public void freeTest() {

		ddHash = new Hashtable();
	}


	/**
	 * Each call refreshes the data through collectMetrics, then files one measure per kept server.
	 * Any exception ends the run and leaves prevValueHash unchanged, so the next run compares
	 * against older counters.
	 */
	public void computeMeasures(Hashtable thresholdHashtable) {

		try {

			// Collect metrics 
			collectMetrics();

			Hashtable hashValue = null;

			// Retrieve the vserver info 
			if((gslbVServerHash != null) && (gslbVServerHash.containsKey(reportingName))) {

				hashValue = (Hashtable)gslbVServerHash.get(reportingName);
			}

			// With no data the stored counters are cleared, so every delta on the next run is -1.
			if((hashValue == null) || (hashValue.size() == 0)) {

				prevValueHash = new Hashtable();
				return;
			}

			ddHash = new Hashtable();

			// Built fresh and swapped in at the end, so servers that vanish, are excluded or are
			// skipped drop out of the counter history.
			Hashtable valueHashForPrevCount = new Hashtable();

			// Measure processing begin 
			Enumeration keys = hashValue.keys();

			while(keys.hasMoreElements()) {

				String key = (String)keys.nextElement();

				ArrayList list = (ArrayList)hashValue.get(key);

				// Lists with fewer than 14 entries are skipped because indices 0 to 13 are read
				// below.
				if(list == null || list.size() < 14)
					continue;

				// exclude this server 
				boolean excludeServer = false;

				if((excludeServersList != null) && (excludeServersList.size() > 0) ) {

					String str1 = key.toLowerCase();
					String str2 = null;

					int count = excludeServersList.size();

					for(int i = 0; i < count; i++) {
		
						str2 = (String)excludeServersList.get(i);

						if(str2 != null) {

							// The first matching pattern excludes the server; an excluded server
							// gets no measure, no detail text and no stored counters.
							if(isPatternMatch(str1, str2)) {
								excludeServer = true;
								break;
							}
						}
					}
				}

				if(excludeServer == true) {

					System.out.println("[CtxNsGslbVsTest] This server is excluded " + key);
					continue;
				}

				String state = (String)list.get(0);

				Long val1 = (Long)list.get(1);
				Long val2 = (Long)list.get(2);
				Long val3 = (Long)list.get(3);
				Long val4 = (Long)list.get(4);
				Long val5 = (Long)list.get(5);
				Long val6 = (Long)list.get(6);
				Long val7 = (Long)list.get(7);
				Long val8 = (Long)list.get(8);
				Long val9 = (Long)list.get(9);
				Long val10 = (Long)list.get(10);
				Long val11 = (Long)list.get(11);
				Long val12 = (Long)list.get(12);

				// At 14th place we have the dd info 
				String dd = (String)list.get(13);


				// State values:
				// UP:0
				// DOWN:1
				// Out of Service (OFS):2
				// Transition Out of Service (TROFS):3
				// Down when going Out of Service (TROFS_DOWN):4
				// UNKNOWN:-1
				// Anything else:-5 

				double dblState = -5.0;

				// A null state keeps -5 and bypasses the UP-only filter. With the filter on, DOWN
				// (1) through TROFS_DOWN (4) are skipped, because only values above 0 are dropped.
				if(state != null) {

					if(state.equalsIgnoreCase("UP")) {

						dblState = 0.0;

					} else if(state.equalsIgnoreCase("DOWN")) {

						dblState = 1.0;

					} else if(state.equalsIgnoreCase("OFS") || state.equalsIgnoreCase("Out of Service")) {

						dblState = 2.0;

					} else if(state.equalsIgnoreCase("TROFS") || state.equalsIgnoreCase("Transition Out of Service")) {

						dblState = 3.0;

					} else if(state.equalsIgnoreCase("TROFS_DOWN") || state.equalsIgnoreCase("Down When going Out of Service")) {

						dblState = 4.0;

					} else if(state.equalsIgnoreCase("UNKNOWN")) {

						dblState = -1.0;
					}

					// Skip servers that are not UP when only UP servers are to be shown 
					if((isShowOnlyUpServer == true) && (dblState > 0.0)) {

						System.out.println("[CtxNsGslbVsTest] This server is not UP state " + key);
						continue;
					}
				}

				double dbl1 = (val1 != null) ? val1.doubleValue() : -5.0;
				double dbl2 = (val2 != null) ? val2.doubleValue() : -5.0;
				double dbl3 = (val3 != null) ? val3.doubleValue() : -5.0;
				double dbl4 = (val4 != null) ? val4.doubleValue() : -5.0;
				double dbl5 = (val5 != null) ? val5.doubleValue() : -5.0;
				double dbl6 = (val6 != null) ? val6.doubleValue() : -5.0;
				double dbl7 = (val7 != null) ? val7.doubleValue() : -5.0;
				double dbl8 = (val8 != null) ? val8.doubleValue() : -5.0;
				double dbl9 = (val9 != null) ? val9.doubleValue() : -5.0;
				// The readings are placed in a new order here: dbl10 and dbl11 come from indices
				// 11 and 12, and dbl12 comes from index 10, which is reported as is rather than as
				// a delta.
				double dbl10 = (val11 != null) ? val11.doubleValue() : -5.0;
				double dbl11 = (val12 != null) ? val12.doubleValue() : -5.0;
				double dbl12 = (val10 != null) ? val10.doubleValue() : -5.0;
				double dbl13 = -5.0;
				double dbl14 = -5.0;
				double dbl15 = -5.0;
				double dbl16 = -5.0;
				double dbl17 = -5.0;
				double dbl18 = -5.0;

				ArrayList prevValueList = null;

				if((prevValueHash != null) && (prevValueHash.containsKey(key))) {

					prevValueList = (ArrayList)prevValueHash.get(key);

					// Only a six-entry history is used; anything else leaves the previous values
					// at -5, which yields -1 deltas.
					if(prevValueList != null && prevValueList.size() == 6) {

						dbl13 = ((Double)prevValueList.get(0)).doubleValue();
						dbl14 = ((Double)prevValueList.get(1)).doubleValue();
						dbl15 = ((Double)prevValueList.get(2)).doubleValue();
						dbl16 = ((Double)prevValueList.get(3)).doubleValue();
						dbl17 = ((Double)prevValueList.get(4)).doubleValue();
						dbl18 = ((Double)prevValueList.get(5)).doubleValue();
					}
				}

				double dbltmp13 = -5.0;
				double dbltmp14 = -5.0;
				double dbltmp15 = -5.0;
				double dbltmp16 = -5.0;
				double dbltmp17 = -5.0;
				double dbltmp18 = -5.0;


				// A delta is -1 on the first run (negative timeSinceLastTest) or when the current or
				// previous reading was missing or negative. Example: 5000 now minus 3000 before gives 2000.
				// A counter reset can give a negative delta.
				dbltmp13 = ((timeSinceLastTest < 0.0) || (dbl13 < 0.0) || (dbl6 < 0.0)) ? -1.0 : (dbl6 - dbl13);
				dbltmp14 = ((timeSinceLastTest < 0.0) || (dbl14 < 0.0) || (dbl7 < 0.0)) ? -1.0 : (dbl7 - dbl14);
				dbltmp15 = ((timeSinceLastTest < 0.0) || (dbl15 < 0.0) || (dbl8 < 0.0)) ? -1.0 : (dbl8 - dbl15);
				dbltmp16 = ((timeSinceLastTest < 0.0) || (dbl16 < 0.0) || (dbl9 < 0.0)) ? -1.0 : (dbl9 - dbl16);
				dbltmp17 = ((timeSinceLastTest < 0.0) || (dbl17 < 0.0) || (dbl10 < 0.0)) ? -1.0 : (dbl10 - dbl17);
				dbltmp18 = ((timeSinceLastTest < 0.0) || (dbl18 < 0.0) || (dbl11 < 0.0)) ? -1.0 : (dbl11 - dbl18);

				// Scale the first two positive deltas by 1024 * 1024 
				if(dbltmp13 > 0.0) {

					// Example: a delta of 3145728 becomes 3.0. Zero and the -1 marker are left
					// unchanged.
					dbltmp13 = dbltmp13/(1024.0 * 1024.0);
				}

				if(dbltmp14 > 0.0) {

					dbltmp14 = dbltmp14/(1024.0 * 1024.0);
				}

				// Place the monotonically increasing counters in a list 
				ArrayList prevList = new ArrayList();

				// Raw readings, not deltas, are stored, in the order the next run reads them back:
				// dbl6 to dbl11 at indices 0 to 5.
				prevList.add(new Double(dbl6));
				prevList.add(new Double(dbl7));
				prevList.add(new Double(dbl8));
				prevList.add(new Double(dbl9));
				prevList.add(new Double(dbl10));
				prevList.add(new Double(dbl11));

				// And place this in the hashtable before adding this measure 
				valueHashForPrevCount.put(key, prevList);

				// Place the string value in the ddHash 
				ddHash.put(key, dd);

				// Total list is built 
				ArrayList list1 = new ArrayList();
			
				// Thirteen values in a fixed order: state, dbl1 to dbl5, four deltas, the raw
				// dbl12, then the last two deltas.
				list1.add(new Double(dblState));
				list1.add(new Double(dbl1));
				list1.add(new Double(dbl2));
				list1.add(new Double(dbl3));	
				list1.add(new Double(dbl4));
				list1.add(new Double(dbl5));
				list1.add(new Double(dbltmp13));
				list1.add(new Double(dbltmp14));
				list1.add(new Double(dbltmp15));
				list1.add(new Double(dbltmp16));
				list1.add(new Double(dbl12));
				list1.add(new Double(dbltmp17));
				list1.add(new Double(dbltmp18));

				// Then we are done 
				addNewMeasure(key, list1);
			}

			// Now set the valueHashForPrevCount in the global value 
			prevValueHash = valueHashForPrevCount;
				
			// Done 
		} catch (Exception e) {

			// The error is printed and logged, and the method returns normally without filing any
			// further measures.
			System.out.println("[CtxNsGslbVsTest] Exception occured while calling the computeMeasures method " + e);
			logToErrorFile("ERROR", "CtxNsGslbVsTest", EgInstallInfo.getStackTraceAsString(e));

			e.printStackTrace();
		}
	}
}
